/*
 * Sends a recorded video with a caption either to a class photo album or to the circle feed,
 * chosen by the sendType extra. readIntent takes path, sendType, cid and tag from the launching
 * intent in onCreate, and again in onNewIntent, which also redraws the thumbnail. In album mode
 * the user picks an album through ChooseAlbumsActivity, whose result sets aid and albumName.
 * Otherwise the circle browse privilege is fetched at start and used when sending. send validates
 * the input, shows the loading dialog and passes the shared callback to a controller. On success
 * the callback broadcasts the refresh action that matches the target and finishes.
 */
package com.belsatra.weixiao.view.activity.smallvideo;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belsatra.weixiao.R;
import com.belsatra.weixiao.controller.custom.AccountController;
import com.belsatra.weixiao.controller.custom.CircleController;
import com.belsatra.weixiao.controller.custom.ClassPhotosController;
import com.belsatra.weixiao.controller.utils.SimpleCallback;
import com.belsatra.weixiao.controller.utils.StringUtil;
import com.belsatra.weixiao.controller.utils.ToastUtil;
import com.belsatra.weixiao.model.jentity.BrowserPrivilegeEntity;
import com.belsatra.weixiao.model.jentity.ResultEntity;
import com.belsatra.weixiao.view.activity.BaseActivity;
import com.belsatra.weixiao.view.activity.classphoto.ChooseAlbumsActivity;
import com.belsatra.weixiao.view.activity.classphoto.ClassPhotosActivity;
import com.belsatra.weixiao.view.customview.CustomDialog;

/**
 * 发送小视频：拍摄完成后填写说明并上传。sendType 1 传到班级相册（需选相册），否则发到圈子（cid、tag）。
 */
public class VideoUploadActivity extends BaseActivity {

    /**
     * sendType value for album upload; any other value, including the default 0, posts to the
     * circle.
     */
    private static final int SEND_TYPE_CLASS_PHOTOS = 1;
    /**
     * Request code matched in onActivityResult for the album picker.
     */
    private static final int REQUEST_CHOOSE_ALBUM = 1001;
    // 图片、视频的类型：1 视频
    private static final String TYPE_VIDEO = "1";

    /**
     * Local file path of the video; when it is null, showThumbnail does nothing, and when null or
     * empty, send refuses.
     */
    private String path;
    private int sendType;
    private long cid;
    /**
     * Sent to the circle as its decimal string, e.g. tag 3 becomes "3".
     */
    private int tag;
    /**
     * Stays 0 until the album picker returns; album-mode send requires it to be positive.
     */
    private long aid;
    private String albumName;
    /**
     * Starts as OPEN and is replaced only when getBrowserPrivilege answers with a
     * BrowserPrivilegeEntity; a send before that reply uses OPEN.
     */
    private int privilege = BrowserPrivilegeEntity.OPEN;

    private EditText et_content;
    private TextView tv_album_name;
    private Dialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_upload);
        // Must run before the title bar and album row are set up, since both depend on the extras
        // it reads.
        readIntent(getIntent());
        String title = getIntent().getStringExtra("title");
        // Uses the default title when the title extra is missing or empty; the right-hand button
        // sends.
        updateLeftSubTitleTextBar(StringUtil.isEmpty(title) ? "小视频" : title, "取消", "发送", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideSoftKeyBoard(VideoUploadActivity.this);
                send();
            }
        });
        loadingDialog = CustomDialog.createCustomLoadingDialog(this);
        et_content = (EditText) findViewById(R.id.et_content);
        tv_album_name = (TextView) findViewById(R.id.tv_album_name);
        LinearLayout ll_album = (LinearLayout) findViewById(R.id.ll_album);
        if (sendType == SEND_TYPE_CLASS_PHOTOS) {
            ll_album.setVisibility(View.VISIBLE);
            setAlbumUI();
            ll_album.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(VideoUploadActivity.this, ChooseAlbumsActivity.class);
                    intent.putExtra("cid", cid);
                    startActivityForResult(intent, REQUEST_CHOOSE_ALBUM);
                }
            });
        } else {
            ll_album.setVisibility(View.GONE);
            // Circle mode only; the privilege arrives asynchronously and just updates the field.
            new CircleController().getBrowserPrivilege(new SimpleCallback() {
                @Override
                public void onCallback(Object data) {
                    if (data instanceof BrowserPrivilegeEntity) {
                        privilege = ((BrowserPrivilegeEntity) data).privilege;
                    }
                }
            });
        }
        showThumbnail();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // 重新拍摄后带着新视频回到本页（SINGLE_TOP）
        setIntent(intent);
        // Only path, sendType, cid and tag are re-read; aid, albumName, privilege and the album
        // row's visibility keep what onCreate set.
        readIntent(intent);
        showThumbnail();
    }

    private void readIntent(Intent intent) {
        path = intent.getStringExtra("path");
        sendType = intent.getIntExtra("sendType", 0);
        cid = intent.getLongExtra("cid", 0);
        tag = intent.getIntExtra("tag", 0);
    }

    private void showThumbnail() {
        ImageView iv_video = (ImageView) findViewById(R.id.iv_video);
        if (iv_video != null && path != null) {
            // createVideoThumbnail may return null, in which case the image view keeps whatever it
            // showed before.
            Bitmap thumb = ThumbnailUtils.createVideoThumbnail(path, MediaStore.Images.Thumbnails.MINI_KIND);
            if (thumb != null) {
                iv_video.setImageBitmap(thumb);
            }
        }
    }

    private void setAlbumUI() {
        // Shows a prompt instead of a name until an album has been picked.
        tv_album_name.setText(StringUtil.isEmpty(albumName) ? "请选择相册" : albumName);
    }

    private void send() {
        if (StringUtil.isEmpty(path)) {
            ToastUtil.showShortToast("视频不存在，请重新拍摄");
            return;
        }
        // The caption is trimmed and may be empty; only the video path is required.
        String content = et_content.getText().toString().trim();
        if (sendType == SEND_TYPE_CLASS_PHOTOS) {
            if (aid <= 0) {
                ToastUtil.showShortToast("请选择相册");
                return;
            }
            loadingDialog.show();
            // Album upload with no image list; TYPE_VIDEO marks the file as a video.
            ClassPhotosController.getInstance().updatePhotos(cid, content, null, aid, path, TYPE_VIDEO, callback);
        } else {
            loadingDialog.show();
            // Circle post sending the account-type flag, cid, privilege, caption, tag and the
            // video path, with the three image-related arguments left null.
            new CircleController().updateCircle(AccountController.isParentOrStudent(), cid, privilege, content, null, null,
                    null, String.valueOf(tag), path, TYPE_VIDEO, callback);
        }
    }

    /**
     * Shared by both send paths; it reads sendType when the reply arrives to choose which list to
     * refresh.
     */
    private SimpleCallback callback = new SimpleCallback() {
        @Override
        public void onCallback(Object data) {
            // Dismissed first, so the dialog closes on success, on a refused result and on a
            // failed request.
            loadingDialog.dismiss();
            if (data instanceof ResultEntity) {
                ResultEntity result = (ResultEntity) data;
                if (result.isResult()) {
                    String action = sendType == SEND_TYPE_CLASS_PHOTOS ? ClassPhotosActivity.ACTION_PHOTOS_CHANGED : "new_circle";
                    LocalBroadcastManager.getInstance(VideoUploadActivity.this).sendBroadcast(new Intent(action));
                    ToastUtil.showShortToast("发送成功");
                    finish();
                } else {
                    ToastUtil.showShortToast(result.getMessage());
                }
            } else {
                // Any reply that is not a ResultEntity is reported as a network or server error.
                ToastUtil.showShortToast(R.string.network_or_server_error);
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CHOOSE_ALBUM && resultCode == RESULT_OK && data != null) {
            // Keeps the current aid if the result has no aid extra; the returned title becomes the
            // shown album name.
            aid = data.getLongExtra("aid", aid);
            albumName = data.getStringExtra("title");
            setAlbumUI();
        }
    }
}
