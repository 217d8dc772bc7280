/*
 * Shows the QR code of the user's school, or of the bureau for bureau accounts, and lets the user
 * share its link or save it as an image. getQRCode asks the QR controller for the school entity.
 * On success, setQRCodeUI loads a cached QR bitmap from storage on a worker thread, or generates
 * and caches one, then signals the main-thread handler, which fills the logo, name and code. The
 * title-bar menu stays hidden until then. The menu either sends the entity URL as text or
 * snapshots the on-screen layout to a PNG on a worker thread, reporting through a second handler.
 * Two flags coordinate the threads: one gates saving until the code is shown, the other stops UI
 * updates after destruction.
 */
package com.belsatra.weixiao.view.activity.me;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.belsatra.weixiao.R;
import com.belsatra.weixiao.controller.custom.QRCodeController;
import com.belsatra.weixiao.controller.custom.RegisterController;
import com.belsatra.weixiao.controller.utils.FileUtil;
import com.belsatra.weixiao.controller.utils.PictureTools;
import com.belsatra.weixiao.controller.utils.SimpleCallback;
import com.belsatra.weixiao.controller.utils.StringUtil;
import com.belsatra.weixiao.controller.utils.ToastUtil;
import com.belsatra.weixiao.model.jentity.ResultEntity;
import com.belsatra.weixiao.model.jentity.SchoolQRCodeEntity;
import com.belsatra.weixiao.usage.UsageConstant;
import com.belsatra.weixiao.usage.UsageReportManager;
import com.belsatra.weixiao.view.activity.BaseActivity;
import com.belsatra.weixiao.view.customview.CustomDialog;
import com.imitation.Zxing.CaptureActivity;

public class SchoolQRCodeActivity extends BaseActivity {

    private ImageView niv_logo;
    private TextView tv_name;
    private ImageView iv_qr_code;
    private TextView tv_qcrode_tip;
    private RelativeLayout rightButton;
    private PopupWindow popup;
    private SchoolQRCodeEntity entity;
    private Bitmap bitmap;
    private RelativeLayout rl_loading;
    private LinearLayout ll_to_save;
    /**
     * Becomes true only once the handler has put the QR bitmap on screen; saveBitmap reports
     * "image missing" until then.
     */
    private boolean hasQRCodeImage = false;
    private String title;
    /**
     * Set in onDestroy and checked by the handler, so a message that arrives late from the
     * generation thread never touches views of a destroyed activity.
     */
    private boolean qrActivityDestroyed = false;
    Dialog loadingDialog;

    /**
     * Created during activity construction on the main thread, so its messages run there; it reads
     * entity and bitmap, which the worker thread wrote before sending.
     */
    private Handler handler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            if (qrActivityDestroyed) {
                return;
            }
            // The default icon serves as both placeholder and error image, so a missing or failed
            // logo URL still shows something.
            Glide.with(SchoolQRCodeActivity.this).load(entity.pic).error(R.drawable.icon).placeholder(R.drawable.icon).centerCrop().into(niv_logo);
            tv_name.setText(entity.name);
            iv_qr_code.setImageBitmap(bitmap);
            hideTipsView();
            setRightTitleBarBtnVisable(View.VISIBLE);
            rl_loading.setVisibility(View.GONE);
            hasQRCodeImage = true;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UsageReportManager.getInstance().putHit(UsageConstant.ID_OPEN_MY_QRCODE);

        setContentView(R.layout.activity_school_qrcode);
        rightButton = (RelativeLayout) findViewById(R.id.sub_title_bar_ll_right);
        ll_to_save = (LinearLayout) findViewById(R.id.ll_to_save);
        niv_logo = (ImageView) findViewById(R.id.niv_logo);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_qcrode_tip = (TextView) findViewById(R.id.tv_qcrode_tip);
        iv_qr_code = (ImageView) findViewById(R.id.iv_qr_code);
        rl_loading = (RelativeLayout) findViewById(R.id.rl_loading);

        if (RegisterController.getInstance().isBureau()) {
            title = "教育局二维码";
        } else {
            title = "学校二维码";
        }
        updateSubTitleBar(title, R.drawable.icon_more,
                new View.OnClickListener() {
                    public void onClick(View view) {
                        showPopup();
                    }
                });
        // Keeps the menu hidden until the QR code is ready, because sharing reads entity.url and
        // saving needs the rendered code.
        setRightTitleBarBtnVisable(View.GONE);
        getQRCode();
    }

    @Override
    protected void onDestroy() {
        qrActivityDestroyed = true;
        // Drops any queued message; the flag above still covers a message sent after this removal.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    private void getQRCode() {
        QRCodeController.getInstance().getSchoolQRCode(
                new SimpleCallback() {
                    public void onCallback(Object data) {
                        // A ResultEntity carries a server error message and a SchoolQRCodeEntity
                        // is success; anything else, null included, is shown as a network error.
                        // On success the loading view stays until the handler hides it.
                        if (data instanceof ResultEntity) {
                            rl_loading.setVisibility(View.GONE);
                            ResultEntity entity = (ResultEntity) data;
                            showTipsView(entity.getMessage());
                            setRightTitleBarBtnVisable(View.GONE);
                        } else if (data instanceof SchoolQRCodeEntity) {
                            entity = (SchoolQRCodeEntity) data;
                            setQRCodeUI();
                        } else {
                            showTipsView(getString(R.string.network_or_server_error));
                            setRightTitleBarBtnVisable(View.GONE);
                            rl_loading.setVisibility(View.GONE);
                        }
                    }
                });
    }

    private void setQRCodeUI() {

        final WindowManager wm = getWindowManager();
        if (RegisterController.getInstance().isBureau()) {
            tv_qcrode_tip.setText("扫一扫上面的二维码查看教育局");

        } else {
            tv_qcrode_tip.setText("扫一扫上面的二维码查看我的学校");
        }

        new Thread(new Runnable() {
            @Override
            public void run() {
                // The side is clamped to 240–1000 px: a 720 px display gives 720, 200 gives 240,
                // and 1440 gives 1000. The code is square.
                int width = wm.getDefaultDisplay().getWidth();
                if (width < 240) {
                    width = 240;
                } else if (width > 1000) {
                    width = 1000;
                }
                String fileDir = FileUtil.getCommonFileDir();
                // The cache file is keyed on the MD5 of the URL, so the same URL reuses its file
                // at whatever size it was first generated, while a new URL produces a new file.
                String qrcode_md5 = StringUtil.getMD5Str(entity.url);
                String qrcodeName = qrcode_md5 + "_school_qrcode" + ".et";
                bitmap = FileUtil.getBitmapFromSd(fileDir + qrcodeName);
                if (bitmap == null) {
                    bitmap = CaptureActivity.createImage(width, width,
                            entity.url);
                    PictureTools.saveBitmap(bitmap, fileDir, qrcodeName);
                }
                // Sent only after bitmap is assigned, so the handler always sees the finished
                // image.
                handler.sendEmptyMessage(0);
            }
        }).start();

    }

    /**
     * Message 0 means the file was written and anything else means nothing was saved; the loading
     * dialog is dismissed in either case.
     */
    private Handler saveHandler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            if (msg.what == 0) {
                ToastUtil.showLongToast(getString(R.string.tips_save_png));
            } else {
                ToastUtil.showLongToast("图片不存在");
            }
            loadingDialog.dismiss();
        }
    };

    private void saveBitmap() {
        if (loadingDialog == null) {
            loadingDialog = CustomDialog.createCustomLoadingDialog(this);
        }
        loadingDialog.show();
        // The drawing cache is copied with createBitmap before being disabled, because disabling
        // it can recycle the cached bitmap; a null cache leaves nothing to save.
        ll_to_save.setDrawingCacheEnabled(true);
        Bitmap cache = ll_to_save.getDrawingCache();
        final Bitmap bitmap = cache == null ? null : Bitmap.createBitmap(cache);
        ll_to_save.setDrawingCacheEnabled(false);
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The file is named by the current time in milliseconds, so repeated saves do not
                // overwrite each other.
                String filePath = FileUtil.getBelsatraFile(System
                        .currentTimeMillis() + ".png");
                if (bitmap != null && hasQRCodeImage) {
                    PictureTools.saveBitmap(bitmap, filePath);
                    // The media scan broadcast lets gallery apps index the new PNG.
                    fileScan(filePath);
                    saveHandler.sendEmptyMessage(0);
                } else {
                    saveHandler.sendEmptyMessage(1);
                }
            }
        }).start();
    }

    private void showPopup() {
        if (popup == null) {
            View view = LayoutInflater.from(this).inflate(
                    R.layout.layout_school_qrcode_popup, null);
            // The popup is built once and reused; passing true makes it focusable, so it takes key
            // and touch input while shown.
            popup = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, true);
            popup.setTouchable(true);
            popup.setOutsideTouchable(true);
            // 设置背景后点击外部可以消失
            popup.setBackgroundDrawable(new BitmapDrawable(getResources(),
                    (Bitmap) null));
            view.findViewById(R.id.ll_share).setOnClickListener(
                    popupOnClickListener);
            view.findViewById(R.id.ll_save).setOnClickListener(
                    popupOnClickListener);
        }
        popup.showAsDropDown(rightButton);
    }

    View.OnClickListener popupOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.ll_share:
                    Intent intent = new Intent(Intent.ACTION_SEND);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra(Intent.EXTRA_TEXT,
                            "你可以通过这个地址查看我的学校：" + entity.url);
                    intent.setType("text/plain");
                    startActivity(Intent.createChooser(intent, "分享我的学校到"));
                    break;
                case R.id.ll_save:
                    saveBitmap();
                    break;
                default:
                    break;
            }
            // The popup closes after any click, including an id that matches no case.
            popup.dismiss();
        }
    };

    public void fileScan(String file) {
        Uri data = Uri.parse("file://" + file);
        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, data));

    }
}
