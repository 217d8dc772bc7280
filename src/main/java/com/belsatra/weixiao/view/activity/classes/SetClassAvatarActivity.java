/*
 * Lets the user pick a new class avatar from the camera or a gallery, crop it square and upload
 * it. Results come back through onActivityResult, which starts a 500×500 crop whose destination
 * Uri is kept in output. The crop result makes handleBitmap decode that image on a worker thread,
 * save it to a temporary file whose path is stored in path, and post the bitmap to handler for the
 * preview. The done button uploads only once path is set, and on success it returns RESULT_OK and
 * closes.
 */
package com.belsatra.weixiao.view.activity.classes;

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

import com.bumptech.glide.Glide;
import com.belsatra.weixiao.MainConfig;
import com.belsatra.weixiao.R;
import com.belsatra.weixiao.controller.custom.ClassController;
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

import java.io.InputStream;

/**
 * Description : 修改头像
 */
public class SetClassAvatarActivity extends BaseActivity {

    private static final String TAG = "SetClassAvatarActivity";
    /**
     * Class id from the "cid" extra, or -1 when the extra is absent; it is passed unchanged to the
     * upload.
     */
    private long cid;
    private ImageView iv_avatar;
    private Dialog loadingDialog;
    /**
     * Source image for cropping, set by checkPermissions or by the branch that reads the picked
     * image from the result data.
     */
    private Uri mUri;
    /**
     * Local file of the cropped avatar, written by saveBitmap on the worker thread; it stays null
     * until a crop has been decoded and saved, and until then the done button will not upload.
     */
    private String path;
    /**
     * Destination Uri handed to the crop step and later decoded by handleBitmap.
     */
    private Uri output;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    private void initView() {
        Intent intent = getIntent();
        cid = intent.getLongExtra("cid", -1);
        String pic = intent.getStringExtra("pic");

        View view = LayoutInflater.from(this).inflate(R.layout.activity_eduin_set_avatar, null);
        setContentView(view);
        String title = getIntent().getStringExtra("title");
        updateSubTitleBar(title, -1, null);

        view.findViewById(R.id.btn_done).setOnClickListener(listener);//设置头像

        iv_avatar = (ImageView) view.findViewById(R.id.iv_avatar);
        // Shows the current avatar from the "pic" extra as a centre-cropped circle; the default
        // class icon is shown while loading and if the load fails.
        Glide.with(this).load(pic).error(R.drawable.icon_class_avatar_defalt).placeholder(R.drawable.icon_class_avatar_defalt).centerCrop().transform(new GlideCircleTransform(this)).crossFade().into(iv_avatar);

        view.findViewById(R.id.tv_avatar_tip).setVisibility(View.GONE);
        view.findViewById(R.id.tv_out).setVisibility(View.GONE);
        Button btn_camera = (Button) view.findViewById(R.id.btn_camera);//拍照
        Button btn_photo = (Button) view.findViewById(R.id.btn_photo);//从相册选择
        btn_camera.setOnClickListener(listener);
        btn_photo.setOnClickListener(listener);

        /**  loadingDialog  */
        loadingDialog = CustomDialog.createCustomLoadingDialog(this);
    }

    View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.btn_camera) {
                // The camera is started only when takePicturePermissionCheck from the base class
                // allows it.
                checkPermissions();
            } else if (id == R.id.btn_photo) {
                PictureTools.customGallery(SetClassAvatarActivity.this);// 从相册中
            } else if (id == R.id.btn_done) {
                // There is nothing to upload until a cropped image has been saved.
                if (path == null) {
                    ToastUtil.showShortToast(R.string.tip_please_set_logo);
                } else {
                    loadingDialog.show();
                    // Uploads the saved file for this class under the current user id; the loading
                    // dialog stays up until the callback runs.
                    ClassController.getInstance().setClassAvatar(cid, ConfigDao.getInstance().getUID(), path, new SimpleCallback() {
                        @Override
                        public void onCallback(Object data) {
                            loadingDialog.dismiss();
                            // A null result is treated as a network or server failure; otherwise
                            // isResult chooses between success and showing the server's message.
                            if (data != null) {
                                ResultEntity entity = (ResultEntity) data;
                                if (entity.isResult()) {
                                    // On success the usage counter is bumped and RESULT_OK tells
                                    // the caller the avatar changed before the activity closes.
                                    UsageReportManager.getInstance().putHit(UsageConstant.ID_SET_MY_CLASS_ACCOUNT); //使用次数统计
                                    setResult(RESULT_OK);
                                    ToastUtil.showShortToast(R.string.tip_set_avatar_ok);
                                    finish();
                                } else {
                                    ToastUtil.showShortToast(entity.getMessage());
                                }
                            } else {
                                ToastUtil.showShortToast(R.string.network_or_server_error);
                            }
                        }
                    });
                }
            }
        }
    };

    /**
     * 检查权限
     */
    private void checkPermissions() {
        if (takePicturePermissionCheck()) {
            // Keeps the Uri returned for the camera capture, so a later crop branch can read the
            // image from mUri.
            mUri = PictureTools.taskCameraPhoto2(SetClassAvatarActivity.this, 12);
        }
    }

    /**
     * 基于content协议，处理Bitmap
     *
     * @param uri
     */
    private void handleBitmap(final Uri uri) {
        // Decoding and file writing run off the main thread; any exception, including an
        // unreadable Uri, is only logged, so path keeps its old value and no preview is posted.
        new Thread(new Runnable() {

            @Override
            public void run() {
                boolean util_bitmap = false;
                Bitmap headBitmap = null;
                try {
                    if (!util_bitmap) {
                        // Reads the whole image through the content resolver into bytes, then
                        // decodes them with PictureTools.
                        Uri contentUri = Uri.parse(uri.toString());
                        InputStream inputStream = getContentResolver().openInputStream(contentUri);
                        byte[] cameraByte = PictureTools.streamToByteArray(inputStream);
                        headBitmap = PictureTools.bytesToBitmap(cameraByte);
                    }
                    // The file is saved before the message is posted, so path is already set when
                    // the preview appears.
                    saveBitmap(headBitmap);
                    Message msg = new Message();
                    msg.obj = headBitmap;
                    handler.sendMessage(msg);
                } catch (Exception e) {
                    Log.d("Exception", e.toString());
                }
            }
        }).start();
    }

    /**
     * This handler is created while the activity is constructed on the main thread, so its
     * messages are handled there and the ImageView update runs on the UI thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            iv_avatar.setImageBitmap((Bitmap) msg.obj);
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            if (resultCode == RESULT_OK) {
                // Both crop branches request a square 500×500 output with a 1:1 aspect ratio;
                // crop_type comes from PictureTools.currentType.
                int avatarSize = 500;
                int type;
                Bundle bundle;
                switch (requestCode) {
                    case 1005:
                        // This branch takes the source image from the returned data and a fresh
                        // output Uri, then starts the crop.
                        mUri = SendImageUtil.getUri(data);
                        output = PictureTools.getUri(); // 保存压缩后照片的地址
                        // 图片选择好后进行限制大小
                        type = PictureTools.currentType;
                        //参数设置
                        bundle = new Bundle();
                        bundle.putInt("outputX", avatarSize);
                        bundle.putInt("outputY", avatarSize);
                        bundle.putInt("aspectX", 1);
                        bundle.putInt("aspectY", 1);
                        bundle.putInt("crop_type", type);
                        //启动剪切程序进行剪切
                        PictureTools.doCropPhoto(mUri, this, bundle, output);
                        break;
                    case 1001:
                        //设置输出图片宽高和压缩后的路径
                        output = PictureTools.getUri();
                        type = PictureTools.currentType;
                        //参数设置
                        bundle = new Bundle();
                        bundle.putInt("outputX", avatarSize);
                        bundle.putInt("outputY", avatarSize);
                        bundle.putInt("aspectX", 1);
                        bundle.putInt("aspectY", 1);
                        bundle.putInt("crop_type", type);
                        //启动剪切程序进行剪切
                        PictureTools.doCropPhoto(mUri, this, bundle, output);
                        break;
                    case 1006:
                        // Decodes the cropped image from output, the Uri set when the crop was
                        // started; if no crop was started in this instance, output is null and the
                        // worker only logs the resulting exception.
                        handleBitmap(output);
                        break;
                }
            }
            // Runs for every result, including ones that are not OK, so the base class still
            // receives them.
            super.onActivityResult(requestCode, resultCode, data);
        } catch (Exception e) {
            Log.d("Exception", e.toString());
        }
    }

    /**
     * 保存bitmap
     *
     * @param bitmap
     */
    private void saveBitmap(Bitmap bitmap) {
        path = saveAvatarTempBitmap(bitmap);
    }

    /**
     * Builds the temp file name from MainConfig.sid and the current user id. For example, sid 7
     * and uid 42 give "7_42_class_avatar_temp.et". It writes the bitmap into the common file
     * directory and returns the directory and name joined as plain strings, so every save for the
     * same sid and user reuses one name.
     */
    public static String saveAvatarTempBitmap(Bitmap bitmap) {
        String dir1 = FileUtil.getCommonFileDir();// 获取目录
        String name1 = MainConfig.sid + "_" + ConfigDao.getInstance().getUID() + "_class_avatar_temp.et";
        PictureTools.saveBitmap(bitmap, dir1, name1);
        return dir1 + name1;
    }

}
