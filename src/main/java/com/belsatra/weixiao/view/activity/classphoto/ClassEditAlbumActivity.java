/*
 * Edits one class album, identified by the cid and aid extras, starting from the name and cover
 * url passed in. The cover url lives in a field that ChoosePhotoActivity's result replaces; save
 * sends that url to the server together with the typed name. delete asks for confirmation first.
 * Both server calls show one shared loading dialog and toast the server's message. On success they
 * send local broadcasts and finish.
 */
package com.belsatra.weixiao.view.activity.classphoto;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.belsatra.weixiao.R;
import com.belsatra.weixiao.controller.custom.ClassPhotosController;
import com.belsatra.weixiao.controller.utils.SimpleCallback;
import com.belsatra.weixiao.controller.utils.StringUtil;
import com.belsatra.weixiao.controller.utils.ToastUtil;
import com.belsatra.weixiao.model.jentity.ResultEntity;
import com.belsatra.weixiao.view.activity.BaseActivity;
import com.belsatra.weixiao.view.customview.CustomDialog;
import com.bumptech.glide.Glide;

/**
 * 编辑班级相册：修改相册名称、从相册照片中选封面，或删除相册。
 */
public class ClassEditAlbumActivity extends BaseActivity {

    /** 相册被删除，ClassPhotoAlbumActivity 收到后关闭 */
    public static final String DELETE_PHOTO_ALBUM = "DELETE_PHOTO_ALBUM";
    /**
     * Request code that onActivityResult checks to recognise the cover picker's answer.
     */
    private static final int REQUEST_CHOOSE_COVER = 1001;

    /**
     * Class and album ids from the intent. They are 0 when the extra is missing and are sent to
     * the server as they are.
     */
    private long cid;
    private long aid;
    private String name;
    /**
     * Current cover url. It starts as the intent's value, changes when a cover is picked, and is
     * sent as an empty string when null.
     */
    private String url;

    private EditText et_album_name;
    private ImageView iv_album_cover;
    private Dialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        cid = intent.getLongExtra("cid", 0);
        aid = intent.getLongExtra("aid", 0);
        name = intent.getStringExtra("name");
        url = intent.getStringExtra("url");
        setContentView(R.layout.activity_class_edit_album);
        // Created once and shared by save and delete.
        loadingDialog = CustomDialog.createCustomLoadingDialog(this);
        et_album_name = (EditText) findViewById(R.id.et_album_name);
        iv_album_cover = (ImageView) findViewById(R.id.iv_album_cover);
        updateLeftSubTitleTextBar("编辑相册", "取消", "保存", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
        et_album_name.setText(name);
        // Skipped for a null name, where the field is left empty.
        if (name != null) {
            et_album_name.setSelection(et_album_name.getText().length());// 光标设置到文字最后
        }
        // Shows the passed-in cover. An empty url leaves the layout's own image in place.
        showCover();
        findViewById(R.id.rl_album_cover).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent choose = new Intent(ClassEditAlbumActivity.this, ChoosePhotoActivity.class);
                // The picker is given this screen's class and album ids.
                choose.putExtra("cid", cid);
                choose.putExtra("aid", aid);
                startActivityForResult(choose, REQUEST_CHOOSE_COVER);
            }
        });
        findViewById(R.id.rl_delete_photo_album).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CustomDialog.createCustomDialogCommon(ClassEditAlbumActivity.this, "删除相册", "本相册和照片删除后无法恢复", "确定",
                        "取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The dialog closes on either button; only FIRST_BUTTON_CLICK goes
                                // on to delete.
                                dialog.dismiss();
                                // 12345 为确定按钮
                                if (which == CustomDialog.FIRST_BUTTON_CLICK) {
                                    delete();
                                }
                            }
                        }).show();
            }
        });
    }

    private void showCover() {
        if (!StringUtil.isEmpty(url)) {
            // centerCrop fills the view, cutting off whatever of the image overflows it.
            Glide.with(this).load(url).centerCrop().into(iv_album_cover);
        }
    }

    private void save() {
        // The field is copied into name at save time, so name holds the edited text even if the
        // save then fails.
        name = et_album_name.getText().toString();
        // An empty name stops here, before the keyboard is hidden or the server is called.
        if (StringUtil.isEmpty(name)) {
            ToastUtil.showShortToast("相册名称不能为空");
            return;
        }
        hideSoftKeyBoard(this);
        loadingDialog.show();
        // A null cover url is sent as an empty string; the name is sent as typed.
        ClassPhotosController.getInstance().getClassEditAlbum(cid, aid, name, url == null ? "" : url, new SimpleCallback() {
            @Override
            public void onCallback(Object data) {
                loadingDialog.dismiss();
                // Anything other than a ResultEntity, null included, is treated as a network or
                // server error.
                if (data instanceof ResultEntity) {
                    ResultEntity resultEntity = (ResultEntity) data;
                    ToastUtil.showShortToast(resultEntity.getMessage());
                    // A false result toasts the server's message and keeps the screen open, so the
                    // user can try again.
                    if (resultEntity.isResult()) {
                        // 相册名称或封面改了，相册和照片列表刷新
                        LocalBroadcastManager.getInstance(ClassEditAlbumActivity.this)
                                .sendBroadcast(new Intent(ClassPhotosActivity.ACTION_PHOTOS_CHANGED));
                        finish();
                    }
                } else {
                    ToastUtil.showShortToast(R.string.network_or_server_error);
                }
            }
        });
    }

    private void delete() {
        loadingDialog.show();
        ClassPhotosController.getInstance().deletePhotoAlbum(cid, aid, new SimpleCallback() {
            @Override
            public void onCallback(Object data) {
                loadingDialog.dismiss();
                if (data instanceof ResultEntity) {
                    ResultEntity resultEntity = (ResultEntity) data;
                    ToastUtil.showShortToast(resultEntity.getMessage());
                    if (resultEntity.isResult()) {
                        LocalBroadcastManager manager = LocalBroadcastManager.getInstance(ClassEditAlbumActivity.this);
                        // DELETE_PHOTO_ALBUM goes out first, then the literal ACTION_ADD_ALBUM
                        // action, before the screen finishes.
                        manager.sendBroadcast(new Intent(DELETE_PHOTO_ALBUM));
                        manager.sendBroadcast(new Intent("ACTION_ADD_ALBUM"));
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
        // All three must hold: the matching request code, RESULT_OK and a data intent. A cancelled
        // picker leaves the old cover.
        if (requestCode == REQUEST_CHOOSE_COVER && resultCode == RESULT_OK && data != null) {
            String pic = data.getStringExtra("data_return");
            // An empty data_return is ignored and the current url is kept.
            if (!StringUtil.isEmpty(pic)) {
                url = pic;
                showCover();
            }
        }
    }
}
