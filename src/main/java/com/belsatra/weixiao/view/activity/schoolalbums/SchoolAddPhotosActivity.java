/*
 * Uploads new photos to a school album. The album comes from the "aid" and "albumName" extras or
 * from ChooseSchoolAlbumsActivity, and the photos come from ChoosePhotosView. On upload, the
 * selected images are first processed by BitmapController, and the resulting paths are then sent
 * to SchoolAlbumsController together with the note text. On success, the screen broadcasts
 * SchoolAlbumsActivity.REFRESH_SCHOOL_ALBUM and closes. Album choice and the photo selection are
 * saved and restored across recreation.
 */
package com.belsatra.weixiao.view.activity.schoolalbums;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.belsatra.weixiao.R;
import com.belsatra.weixiao.controller.custom.BitmapController;
import com.belsatra.weixiao.controller.custom.SchoolAlbumsController;
import com.belsatra.weixiao.controller.utils.SimpleCallback;
import com.belsatra.weixiao.controller.utils.StringUtil;
import com.belsatra.weixiao.controller.utils.ToastUtil;
import com.belsatra.weixiao.model.dao.ConfigDao;
import com.belsatra.weixiao.model.jentity.ResultEntity;
import com.belsatra.weixiao.view.activity.BaseActivity;
import com.belsatra.weixiao.view.customview.ChoosePhotosView;
import com.belsatra.weixiao.view.customview.CustomDialog;

/**
 * 校园相册添加照片：选择相册（或由相册详情带入）、选照片、写说明后上传。
 */
public class SchoolAddPhotosActivity extends BaseActivity {

    /**
     * Marks results from the album chooser; onActivityResult passes every other request code to
     * ChoosePhotosView.
     */
    private static final int REQUEST_CHOOSE_ALBUM = 1001;
    // 照片类型：0 图片
    private static final String PHOTO_TYPE_IMAGE = "0";

    private long cid;
    private long aid;
    private String albumName;

    private EditText et_content;
    private TextView tv_album_name;
    private ChoosePhotosView choosePhotosView;
    private Dialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        cid = intent.getLongExtra("cid", 0);
        // 0 means no album has been chosen; send refuses to upload until aid is greater than 0.
        aid = intent.getLongExtra("aid", 0);
        albumName = intent.getStringExtra("albumName");
        setContentView(R.layout.activity_school_add_photos);
        updateLeftSubTitleTextBar("添加照片", "取消", "上传", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideSoftKeyBoard(SchoolAddPhotosActivity.this);
                send();
            }
        });
        loadingDialog = CustomDialog.createCustomLoadingDialog(this);
        et_content = (EditText) findViewById(R.id.et_content);
        tv_album_name = (TextView) findViewById(R.id.tv_album_name);
        setAlbumUI();
        findViewById(R.id.ll_album).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent choose = new Intent(SchoolAddPhotosActivity.this, ChooseSchoolAlbumsActivity.class);
                choose.putExtra("cid", cid);
                startActivityForResult(choose, REQUEST_CHOOSE_ALBUM);
            }
        });
        choosePhotosView = (ChoosePhotosView) findViewById(R.id.ll_choose_photos);
        // Screen width minus 20 dp converted to pixels, for example 1080 px at density 3 gives
        // 1080 − 60 = 1020.
        int viewWidth = ConfigDao.getInstance().getScreenWidth() - (int) (20 * ConfigDao.getInstance().getDensity());
        choosePhotosView.initView(this, 4, 9, viewWidth);
    }

    private void setAlbumUI() {
        tv_album_name.setText(StringUtil.isEmpty(albumName) ? "请选择相册" : albumName);
    }

    private void send() {
        // The album is checked before the photos, so with neither chosen the user is asked only
        // for the album.
        if (aid <= 0) {
            ToastUtil.showShortToast("请选择相册");
            return;
        }
        if (choosePhotosView.getPhotosSize() <= 0) {
            ToastUtil.showShortToast("上传照片不能为空");
            return;
        }
        // Final so that the callback can read it; an empty note is still uploaded.
        final String note = et_content.getText().toString().trim();
        loadingDialog.show();
        // 压缩图片在子线程中完成，回到主线程再上传
        BitmapController.getInstance().handleBitmaps(choosePhotosView.getPhotos(), new SimpleCallback() {
            @Override
            public void onCallback(Object object) {
                // Any other result type becomes null, and upload still runs with null paths.
                final String[] paths = object instanceof String[] ? (String[]) object : null;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        upload(note, paths);
                    }
                });
            }
        });
    }

    private void upload(String note, String[] paths) {
        // Sends the class id, note, image paths, album id, null for the next parameter and the
        // image type "0".
        SchoolAlbumsController.getInstance().updatePhotos(cid, note, paths, aid, null, PHOTO_TYPE_IMAGE, new SimpleCallback() {
            @Override
            public void onCallback(Object data) {
                loadingDialog.dismiss();
                if (data instanceof ResultEntity) {
                    ResultEntity result = (ResultEntity) data;
                    ToastUtil.showShortToast(result.getMessage());
                    if (result.isResult()) {
                        // The refresh broadcast is sent before finish, so an album screen
                        // listening for it can reload after the upload.
                        LocalBroadcastManager.getInstance(SchoolAddPhotosActivity.this)
                                .sendBroadcast(new Intent(SchoolAlbumsActivity.REFRESH_SCHOOL_ALBUM));
                        finish();
                    }
                } else {
                    ToastUtil.showShortToast(R.string.network_or_server_error);
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CHOOSE_ALBUM) {
            if (resultCode == RESULT_OK && data != null) {
                // Keeps the previous aid if the result has no "aid" extra; the album name is read
                // from the "title" extra.
                aid = data.getLongExtra("aid", aid);
                albumName = data.getStringExtra("title");
                setAlbumUI();
            }
        } else {
            choosePhotosView.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // aid and albumName are saved so that a chosen album survives recreation, and
        // ChoosePhotosView saves its own selection in the same Bundle.
        outState.putLong("aid", aid);
        outState.putString("albumName", albumName);
        choosePhotosView.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Falls back to the aid already read from the intent, then redraws the album label before
        // the photos are restored.
        aid = savedInstanceState.getLong("aid", aid);
        albumName = savedInstanceState.getString("albumName");
        setAlbumUI();
        choosePhotosView.onRestoreInstanceState(savedInstanceState);
    }
}
