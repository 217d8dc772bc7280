/*
 * Composes and sends one post in one of three modes taken from the intent: a status with text and
 * photos, a shared link, or photos uploaded to a class album when sendType is 1. initView shows
 * either the share preview or the photo picker, and the album row, depending on the mode. For the
 * two circle modes, getPrivilege fetches the user's visibility setting in the background. send
 * checks the mode's inputs and shows the loading dialog, then either posts the link at once or
 * compresses the chosen photos off the main thread before upload calls the album or circle
 * endpoint. sendCallback closes the dialog and, on success, broadcasts a local change action, sets
 * RESULT_OK and finishes.
 */
package com.belsatra.weixiao.view.activity.circle;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belsatra.weixiao.R;
import com.belsatra.weixiao.controller.custom.BitmapController;
import com.belsatra.weixiao.controller.custom.CircleController;
import com.belsatra.weixiao.controller.custom.ClassPhotosController;
import com.belsatra.weixiao.controller.utils.SimpleCallback;
import com.belsatra.weixiao.controller.utils.StringUtil;
import com.belsatra.weixiao.controller.utils.ToastUtil;
import com.belsatra.weixiao.model.dao.ConfigDao;
import com.belsatra.weixiao.model.jentity.BrowserPrivilegeEntity;
import com.belsatra.weixiao.model.jentity.ResultEntity;
import com.belsatra.weixiao.view.activity.BaseActivity;
import com.belsatra.weixiao.view.activity.classphoto.ChooseAlbumsActivity;
import com.belsatra.weixiao.view.activity.classphoto.ClassPhotosActivity;
import com.belsatra.weixiao.view.customview.ChoosePhotosView;
import com.belsatra.weixiao.view.customview.CustomDialog;
import com.bumptech.glide.Glide;

/**
 * 发布到师生圈：type 0 发布动态（文字和图片），type 1 分享链接（shareContent、url、shareSnapshot）；
 * sendType 1 时为班级相册传照片（cid、aid、albumName，未指定相册时先选相册）。
 */
public class CirclePostActivity extends BaseActivity {

    public static final int TYPE_STATUS = 0;
    public static final int TYPE_SHARE_LINK = 1;
    /**
     * Compared with the sendType extra; class-album mode takes precedence over type, so a
     * share-link type with sendType 1 still shows the photo picker.
     */
    public static final int SEND_TYPE_CLASS_PHOTOS = 1;
    /**
     * Request code for the album chooser; other results go to choosePhotosView.
     */
    private static final int REQUEST_CHOOSE_ALBUM = 1001;
    // 相册照片的类型：0 图片
    private static final String PHOTO_TYPE_IMAGE = "0";

    private int type;
    private int sendType;
    /**
     * Class id, passed both to the album chooser and to the photo upload.
     */
    private long cid;
    /**
     * An aid of 0 or less counts as no album chosen, and send stops there.
     */
    private long aid;
    private String albumName;
    private String shareContent;
    private String url;
    private String shareSnapshot;
    // 默认所有人可见，取到用户的浏览权限设置后使用该设置
    private int privilege = BrowserPrivilegeEntity.OPEN;

    private EditText et_content;
    // 没有带链接进入“分享链接”时，由用户输入链接
    private EditText et_url;
    private ChoosePhotosView choosePhotosView;
    private TextView tv_album_name;
    private Dialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // Missing extras give a status post outside class-album mode.
        type = intent.getIntExtra("type", TYPE_STATUS);
        sendType = intent.getIntExtra("sendType", 0);
        cid = intent.getLongExtra("cid", 0);
        aid = intent.getLongExtra("aid", 0);
        albumName = intent.getStringExtra("albumName");
        shareContent = intent.getStringExtra("shareContent");
        url = intent.getStringExtra("url");
        shareSnapshot = intent.getStringExtra("shareSnapshot");
        initView(intent.getStringExtra("title"));
        // Class-album uploads send no privilege, so the request is skipped.
        if (sendType != SEND_TYPE_CLASS_PHOTOS) {
            getPrivilege();
        }
    }

    private void initView(String title) {
        setContentView(R.layout.activity_circle_post);
        if (StringUtil.isEmpty(title)) {
            // The default title follows type; a share-link intent without a title gets the share
            // label.
            title = type == TYPE_SHARE_LINK ? "分享链接" : "发布动态";
        }
        updateLeftSubTitleTextBar(title, "取消", "发送", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideSoftKeyBoard(CirclePostActivity.this);
                send();
            }
        });
        loadingDialog = CustomDialog.createCustomLoadingDialog(this);
        et_content = (EditText) findViewById(R.id.et_content);
        choosePhotosView = (ChoosePhotosView) findViewById(R.id.ll_choose_photos);
        LinearLayout ll_share = (LinearLayout) findViewById(R.id.ll_share);
        LinearLayout ll_album = (LinearLayout) findViewById(R.id.ll_album);
        tv_album_name = (TextView) findViewById(R.id.tv_album_name);

        if (type == TYPE_SHARE_LINK && sendType != SEND_TYPE_CLASS_PHOTOS) {
            // 分享链接：显示链接内容，不选图片
            choosePhotosView.setVisibility(View.GONE);
            ll_share.setVisibility(View.VISIBLE);
            et_url = (EditText) findViewById(R.id.et_url);
            // The URL field appears only when no url came with the intent, and send then reads the
            // link from it.
            et_url.setVisibility(StringUtil.isEmpty(url) ? View.VISIBLE : View.GONE);
            TextView tv_share_content = (TextView) findViewById(R.id.tv_share_content);
            // The preview text falls back to the url when no shareContent was given.
            tv_share_content.setText(StringUtil.isEmpty(shareContent) ? url : shareContent);
            ImageView iv_share_snapshot = (ImageView) findViewById(R.id.iv_share_snapshot);
            if (!StringUtil.isEmpty(shareSnapshot)) {
                Glide.with(this).load(shareSnapshot).centerCrop().into(iv_share_snapshot);
            }
        } else {
            ll_share.setVisibility(View.GONE);
            // The picker width is the screen width minus 20 scaled by density; for example, 1080
            // px at density 3 gives 1080 - 60 = 1020 px.
            int viewWidth = ConfigDao.getInstance().getScreenWidth() - (int) (20 * ConfigDao.getInstance().getDensity());
            choosePhotosView.initView(this, 4, 9, viewWidth);
        }

        if (sendType == SEND_TYPE_CLASS_PHOTOS) {
            ll_album.setVisibility(View.VISIBLE);
            setAlbumUI();
            ll_album.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(CirclePostActivity.this, ChooseAlbumsActivity.class);
                    intent.putExtra("cid", cid);
                    // The chosen album comes back in onActivityResult as the aid and title extras.
                    startActivityForResult(intent, REQUEST_CHOOSE_ALBUM);
                }
            });
        } else {
            ll_album.setVisibility(View.GONE);
        }
    }

    private void setAlbumUI() {
        tv_album_name.setText(StringUtil.isEmpty(albumName) ? "请选择相册" : albumName);
    }

    private void getPrivilege() {
        // privilege keeps its default until this reply arrives, so a post sent earlier uses the
        // default.
        CircleController controller = new CircleController();
        controller.getBrowserPrivilege(new SimpleCallback() {
            @Override
            public void onCallback(Object data) {
                if (data instanceof BrowserPrivilegeEntity) {
                    // A failed or unexpected reply leaves the default in place.
                    privilege = ((BrowserPrivilegeEntity) data).privilege;
                }
            }
        });
    }

    private void send() {
        // Trimmed, so text made only of whitespace counts as empty.
        final String content = et_content.getText().toString().trim();
        // The checks follow the same precedence as initView: class-album mode first, then link
        // sharing, then a plain status, which needs text or at least one photo.
        if (sendType == SEND_TYPE_CLASS_PHOTOS) {
            if (aid <= 0) {
                ToastUtil.showShortToast("请选择相册");
                return;
            }
            if (choosePhotosView.getPhotosSize() <= 0) {
                ToastUtil.showShortToast("上传照片不能为空");
                return;
            }
        } else if (type == TYPE_SHARE_LINK) {
            // et_url is looked up only in link mode and is visible only when no url was passed; in
            // that case the typed link replaces url.
            if (et_url != null && et_url.getVisibility() == View.VISIBLE) {
                url = et_url.getText().toString().trim();
            }
            if (StringUtil.isEmpty(url)) {
                ToastUtil.showShortToast("分享的链接为空");
                return;
            }
        } else if (StringUtil.isEmpty(content) && choosePhotosView.getPhotosSize() <= 0) {
            ToastUtil.showShortToast("请输入内容或选择图片");
            return;
        }

        // Dismissed in sendCallback.
        loadingDialog.show();
        if (type == TYPE_SHARE_LINK && sendType != SEND_TYPE_CLASS_PHOTOS) {
            // The message is the typed text, else shareContent, else an empty string, so null is
            // not sent.
            String message = StringUtil.isEmpty(content) ? (shareContent == null ? "" : shareContent) : content;
            new CircleController().updateStatusShareUrl(message, url, privilege, null, sendCallback);
        } else if (choosePhotosView.getPhotosSize() > 0) {
            // 压缩图片在子线程中完成，回到主线程再上传
            BitmapController.getInstance().handleBitmaps(choosePhotosView.getPhotos(), new SimpleCallback() {
                @Override
                public void onCallback(Object object) {
                    // A reply that is not a String array passes null paths, so only the text is
                    // uploaded.
                    final String[] paths = object instanceof String[] ? (String[]) object : null;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            upload(content, paths);
                        }
                    });
                }
            });
        } else {
            upload(content, null);
        }
    }

    private void upload(String content, String[] paths) {
        if (sendType == SEND_TYPE_CLASS_PHOTOS) {
            // Album uploads send cid, aid and the image type without privilege; circle posts send
            // privilege instead.
            ClassPhotosController.getInstance().updatePhotos(cid, content, paths, aid, null, PHOTO_TYPE_IMAGE, sendCallback);
        } else {
            new CircleController().updateStatus(content, paths, privilege, null, sendCallback);
        }
    }

    /**
     * Shared by all send paths. A ResultEntity is a server reply; anything else is shown as a
     * network or server error.
     */
    private SimpleCallback sendCallback = new SimpleCallback() {
        @Override
        public void onCallback(Object data) {
            loadingDialog.dismiss();
            if (data instanceof ResultEntity) {
                ResultEntity result = (ResultEntity) data;
                if (result.isResult()) {
                    // Album uploads broadcast ClassPhotosActivity's change action and circle posts
                    // broadcast new_circle, so receivers listening for either can refresh.
                    String action = sendType == SEND_TYPE_CLASS_PHOTOS ? ClassPhotosActivity.ACTION_PHOTOS_CHANGED : "new_circle";
                    LocalBroadcastManager.getInstance(CirclePostActivity.this).sendBroadcast(new Intent(action));
                    ToastUtil.showShortToast("发送成功");
                    // RESULT_OK tells the caller that something was posted.
                    setResult(RESULT_OK);
                    finish();
                } else {
                    ToastUtil.showShortToast(result.getMessage());
                }
            } else {
                ToastUtil.showShortToast(R.string.network_or_server_error);
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CHOOSE_ALBUM) {
            if (resultCode == RESULT_OK && data != null) {
                // Keeps the previous aid if the result lacks one; the album name is read from the
                // title extra.
                aid = data.getLongExtra("aid", aid);
                albumName = data.getStringExtra("title");
                setAlbumUI();
            }
        } else if (choosePhotosView != null) {
            // Every other request code is handed to the photo picker.
            choosePhotosView.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved so a recreated screen keeps the chosen album; without it, the intent extras would
        // bring back the original aid.
        outState.putLong("aid", aid);
        outState.putString("albumName", albumName);
        if (choosePhotosView != null) {
            choosePhotosView.onSaveInstanceState(outState);
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // Runs after onCreate, so these values overwrite what onCreate read from the intent
        // extras.
        super.onRestoreInstanceState(savedInstanceState);
        aid = savedInstanceState.getLong("aid", aid);
        albumName = savedInstanceState.getString("albumName");
        if (tv_album_name != null) {
            setAlbumUI();
        }
        if (choosePhotosView != null) {
            choosePhotosView.onRestoreInstanceState(savedInstanceState);
        }
    }
}
