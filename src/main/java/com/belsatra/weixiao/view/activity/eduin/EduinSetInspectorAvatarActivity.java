/*
 * Lets the inspector pick a new avatar from the camera or the gallery, crop it to a square,
 * preview it as a circle and upload it. The current avatar arrives in the "value" extra and is
 * only displayed. Both buttons start other activities, and their results come back through
 * onActivityResult. A picked or captured image goes to a crop step whose destination is the output
 * Uri, and the request-code-1006 result is then decoded by handleBitmap, which stores the saved
 * file's location in path. The done button uploads that file with the uid read at startup and, on
 * success, finishes with RESULT_OK through the handler.
 */
package com.belsatra.weixiao.view.activity.eduin;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.belsatra.weixiao.MainApplication;
import com.belsatra.weixiao.MainConfig;
import com.belsatra.weixiao.R;
import com.belsatra.weixiao.controller.eduin.EduinController;
import com.belsatra.weixiao.controller.utils.FileUtil;
import com.belsatra.weixiao.controller.utils.Log;
import com.belsatra.weixiao.controller.utils.PictureTools;
import com.belsatra.weixiao.controller.utils.SimpleCallback;
import com.belsatra.weixiao.controller.utils.ToastUtil;
import com.belsatra.weixiao.controller.utils.album.SendImageUtil;
import com.belsatra.weixiao.model.dao.ConfigDao;
import com.belsatra.weixiao.model.jentity.ResultEntity;
import com.belsatra.weixiao.usage.UsageConstant;
import com.belsatra.weixiao.usage.UsageReportManager;
import com.belsatra.weixiao.view.activity.BaseActivity;
import com.belsatra.weixiao.view.customview.CustomDialog;
import com.belsatra.weixiao.view.customview.glide.GlideCircleTransform;

public class EduinSetInspectorAvatarActivity extends BaseActivity {
    private ImageView iv_avatar;
    private Dialog loadingDialog;
    /**
     * Source image for the crop step, set either by the camera button or, for request code 1005,
     * from the returned Intent.
     */
    private Uri mUri;
    /**
     * Local file of the last saved bitmap. It stays null until handleBitmap succeeds, and the done
     * button refuses to upload while it is null.
     */
    private String path;
    /**
     * Destination Uri handed to the crop step and read back for request code 1006.
     */
    private Uri output;
    /**
     * Captured once in initView and passed to setAvatar on upload.
     */
    private long uid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    private void initView() {
        uid = ConfigDao.getInstance().getUID();

        View view = LayoutInflater.from(this).inflate(R.layout.activity_eduin_set_avatar, null);
        setContentView(view);

        updateSubTitleBar(
                (String) MainApplication.getContext().getText(R.string.set_inspector_avatar), -1,
                null);

        findViewById(R.id.btn_done).setOnClickListener(listener);

        iv_avatar = (ImageView) findViewById(R.id.iv_avatar);

        // The caller's current avatar is only displayed. path stays null, so tapping done without
        // choosing a new image shows a tip instead of uploading anything.
        String inspector_avatar = getIntent().getStringExtra("value");
        Glide.with(this).load(inspector_avatar).centerCrop()
                .transform(new GlideCircleTransform(this)).into(iv_avatar);
        ((TextView) findViewById(R.id.tv_avatar_tip)).setVisibility(View.GONE);

        Button btn_camera = (Button) findViewById(R.id.btn_camera);
        Button btn_photo = (Button) findViewById(R.id.btn_photo);
        btn_camera.setOnClickListener(listener);
        btn_photo.setOnClickListener(listener);

        // Created once and shown before an upload; every callback outcome (success, failure, null)
        // ends up dismissing it.
        loadingDialog = CustomDialog.createCustomLoadingDialog(this);
    }


    View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_camera:
                    // The camera is launched only when the permission check passes; otherwise
                    // nothing happens and mUri keeps its previous value.
                    if (takePicturePermissionCheck()) {
                        mUri = PictureTools.taskCameraPhoto2(EduinSetInspectorAvatarActivity.this, 12);
                    }
                    break;
                case R.id.btn_photo:
                    PictureTools.customGallery(EduinSetInspectorAvatarActivity.this);
                    break;
                case R.id.btn_done:
                    if (path == null) {
                        ToastUtil.showShortToast(R.string.tip_please_set_avatar);
                    } else {
                        loadingDialog.show();
                        // Callback data is either null, which is treated as a network or server
                        // failure, or a ResultEntity whose message is toasted for both success and
                        // failure.
                        EduinController.getInstance().setAvatar(uid, path, new SimpleCallback() {
                            @Override
                            public void onCallback(Object data) {
                                if (data != null) {
                                    ResultEntity resultEntity = (ResultEntity) data;
                                    ToastUtil.showShortToast(resultEntity.getMessage());
                                    // Only success goes through handleResult, which leaves
                                    // dismissing the dialog to the handler so it happens together
                                    // with finish.
                                    if (resultEntity.isResult()) {
                                        handleResult();
                                    } else {
                                        loadingDialog.dismiss();
                                    }
                                } else {
                                    loadingDialog.dismiss();
                                    ToastUtil.showShortToast(R.string.network_or_server_error);
                                }
                            }
                        });
                    }
                    break;
            }
        }
    };

    private void handleResult() {
        // Records a usage hit, then posts an empty message so that dismiss and finish run on the
        // handler's looper rather than directly inside the controller callback.
        UsageReportManager.getInstance().putHit(UsageConstant.ID_SET_EDU_PERSON);
        handler.sendEmptyMessage(0);
    }

    /**
     * Built during activity construction, so it is bound to the main thread's looper. Every
     * message, whatever its what value, dismisses the loading dialog, reports RESULT_OK and closes
     * the screen.
     */
    private Handler handler = new Handler() {
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            loadingDialog.dismiss();
            setResult(RESULT_OK);
            finish();
        }
    };

    /**
     * Reads the whole image behind the Uri into memory and decodes it. It shows a rounded copy in
     * iv_avatar but saves the decoded bitmap, not the rounded preview. Any failure is only
     * printed, leaving path at its previous value (null if nothing was saved yet).
     */
    private void handleBitmap(Uri mUri) {
        Bitmap bitmap = null;
        if (bitmap == null) {
            try {
                byte[] cameraByte = PictureTools.streamToByteArray(getContentResolver().openInputStream(Uri.parse(mUri.toString())));
                Bitmap b = PictureTools.bytesToBitmap(cameraByte);
                bitmap = PictureTools.getRoundedBitmap(b);
                iv_avatar.setImageBitmap(bitmap);

                saveBitmap(b);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            // Non-OK results skip all handling but still reach super.onActivityResult; any
            // exception, including one from super, is only logged.
            if (resultCode == RESULT_OK) {
                switch (requestCode) {
                    // 1006 decodes the image at output, which is the Uri the 1005/1001 branch
                    // hands to doCropPhoto as its destination.
                    case 1006:
                        handleBitmap(output);
                        break;
                    case 1005:
                        // No break here: after taking the gallery Uri from the Intent, 1005
                        // continues into the 1001 code and starts the same crop.
                        mUri = SendImageUtil.getUri(data);
                    // Reached directly for 1001, this branch crops the mUri already stored by the
                    // camera button.
                    case 1001:
                        // A 1:1 aspect with 500 x 500 output asks the crop step for a square
                        // 500-pixel image; crop_type passes PictureTools.currentType on unchanged.
                        int px = 500;
                        output = PictureTools.getUri();
                        int type = PictureTools.currentType;
                        Bundle bundle = new Bundle();
                        bundle.putInt("outputX", px);
                        bundle.putInt("outputY", px);
                        bundle.putInt("aspectX", 1);
                        bundle.putInt("aspectY", 1);
                        bundle.putInt("crop_type", type);
                        PictureTools.doCropPhoto(mUri, this, bundle, output);
                        break;
                    default:
                        break;
                }
            }

            super.onActivityResult(requestCode, resultCode, data);
        } catch (Exception e) {
            Log.d("Exception", e.toString());
        }
    }

    /**
     * Overwrites path each time an image is decoded, so done uploads only the most recent choice.
     */
    private void saveBitmap(Bitmap b) {
        path = saveAvatarTempBitmap(b);
    }

    /**
     * Writes the bitmap to the common file directory under a name built from MainConfig.sid and
     * the current UID. For example, sid S and UID 42 give "S_42_inspector_avatar_temp.et", so each
     * new avatar replaces that user's previous temp file. The returned path joins directory and
     * name directly, with no separator inserted.
     */
    public static String saveAvatarTempBitmap(Bitmap avatarBitmap) {
        String sdRootPath = FileUtil.getCommonFileDir();
        String fileName = MainConfig.sid + "_" + ConfigDao.getInstance().getUID()
                + "_inspector_avatar_temp.et";
        PictureTools.saveBitmap(avatarBitmap, sdRootPath, fileName);
        return sdRootPath + fileName;
    }
}
