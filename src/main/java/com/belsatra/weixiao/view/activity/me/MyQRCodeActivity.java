/*
 * Shows the user's contact QR code next to their avatar and lets them save the composed view as a
 * PNG. onCreate requests the code string, and on success setQRCodeUI loads or builds the avatar
 * and QR bitmaps on a worker thread, then posts to handler, which shows them and sets
 * hasQRCodeImage. The Save button runs saveBitmap, which snapshots the on-screen frame and writes
 * it from another thread, reporting back through saveHandler. The bitmaps and the flag are fields
 * shared between the worker threads and the main-thread handlers.
 */
package com.belsatra.weixiao.view.activity.me;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.belsatra.weixiao.MainConfig;
import com.belsatra.weixiao.R;
import com.belsatra.weixiao.controller.custom.QRCodeController;
import com.belsatra.weixiao.controller.utils.FileUtil;
import com.belsatra.weixiao.controller.utils.PictureTools;
import com.belsatra.weixiao.controller.utils.SimpleCallback;
import com.belsatra.weixiao.controller.utils.StringUtil;
import com.belsatra.weixiao.controller.utils.ToastUtil;
import com.belsatra.weixiao.model.dao.ConfigDao;
import com.belsatra.weixiao.model.jentity.QRCodeEntity;
import com.belsatra.weixiao.model.jentity.ResultEntity;
import com.belsatra.weixiao.usage.UsageConstant;
import com.belsatra.weixiao.usage.UsageReportManager;
import com.belsatra.weixiao.view.activity.BaseActivity;
import com.belsatra.weixiao.view.customview.CustomDialog;
import com.imitation.Zxing.CaptureActivity;

public class MyQRCodeActivity extends BaseActivity {

	private FrameLayout fl_qr_code;
	private ImageView iv_avatar;
	private RelativeLayout rl_loading;
	private ImageView iv_qrcode;

	private Bitmap bitmap;
	private Bitmap avatarBitmap;

	/**
	 * Set only after both bitmaps are on screen; saveBitmap writes nothing until then, so a
	 * half-loaded screen is never saved.
	 */
	private boolean hasQRCodeImage = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		UsageReportManager.getInstance().putHit(UsageConstant.ID_OPEN_MY_QRCODE);
		setContentView(R.layout.activity_my_qrcode);
		fl_qr_code = (FrameLayout)findViewById(R.id.fl_qr_code);
		iv_qrcode = (ImageView)findViewById(R.id.iv_qr_code);
		iv_avatar = (ImageView)findViewById(R.id.iv_avatar);
		rl_loading = (RelativeLayout)findViewById(R.id.rl_loading);
		updateSubTitleTextBar("我的二维码", " 保存 ", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				saveBitmap();
			}
		});
        
        getQRCode();
	}

	/**
	 * 请求二维码
	 */
	private void getQRCode() {
		QRCodeController.getInstance().getContactQRCode(ConfigDao.getInstance().getUID(), MainConfig.sid, new SimpleCallback() {
			@Override
			public void onCallback(Object data) {
				// A ResultEntity carries a server-side refusal, and its message is shown. Only a
				// QRCodeEntity leads on to image building, and in that case the loading view stays
				// up until handler hides it.
				if (data instanceof ResultEntity) {
					rl_loading.setVisibility(View.GONE);
					ResultEntity entity = (ResultEntity) data;
					ToastUtil.showShortToast(entity.getMessage());
        		} else if (data instanceof QRCodeEntity){
           		 	QRCodeEntity entity = (QRCodeEntity) data;
           		 	setQRCodeUI(entity.code);
           	 	} else {
           	 		ToastUtil.showShortToast(R.string.network_or_server_error);
           	 		rl_loading.setVisibility(View.GONE);
           		}
			}
		});
	}

	private void setQRCodeUI(final String QRCode) {
		final WindowManager wm = getWindowManager();
		new Thread(new Runnable() {
			@Override
			public void run() {
				int width = wm.getDefaultDisplay().getWidth();
				// Clamps the QR image to between 240 and 1000 pixels square: a 1080-wide display
				// gives 1000, and a 200-wide one gives 240.
				if (width < 240){
					width = 240;
				} else if (width > 1000) {
					width = 1000;
				}
				String url = ConfigDao.getInstance().getAvatarUrl();
				// Cached files are named by the MD5 of their source (the avatar URL or the code
				// string), so a changed avatar or code gets a new file instead of reusing an old
				// one.
				String url_md5 = StringUtil.getMD5Str(url);
				String fileName = url_md5 + "_avatar.et";
				String fileDir = FileUtil.getCommonFileDir();
				avatarBitmap = FileUtil.getBitmapFromSd(fileDir + fileName);
				if (avatarBitmap == null) {
					avatarBitmap = PictureTools.getBitmapFromInternetByUrl(url);
					PictureTools.saveBitmap(avatarBitmap, fileDir, fileName);
				}
				
				String qrcode_md5 = StringUtil.getMD5Str(QRCode);
				String qrcodeName = qrcode_md5 + "_qr_code.et";
				bitmap = FileUtil.getBitmapFromSd(fileDir + qrcodeName);
				if (bitmap == null) {
					bitmap = CaptureActivity.createImage(width, width, QRCode);
					PictureTools.saveBitmap(bitmap,fileDir,qrcodeName);
				}
				// handler is created in a field initializer on the main thread, so the view
				// updates run there rather than on this worker.
				handler.sendEmptyMessage(0);
			}
		}).start();
	}

	private Handler handler = new Handler(){
		@Override
		public void dispatchMessage(Message msg) {
			super.dispatchMessage(msg);
			rl_loading.setVisibility(View.GONE);
			iv_qrcode.setImageBitmap(bitmap);
			iv_avatar.setImageBitmap(avatarBitmap);
			hasQRCodeImage = true;
			rl_loading.setVisibility(View.GONE);
		}
	};

	Dialog loadingDialog;
	private Handler saveHandler = new Handler(){
		@Override
		public void dispatchMessage(Message msg) {
			super.dispatchMessage(msg);
			if(msg.what == 0) {
				ToastUtil.showLongToast(getString(R.string.tips_save_png));
			} else {
				ToastUtil.showLongToast("图片不存在");
			}
			loadingDialog.dismiss();
		};
    };

	private void saveBitmap() {
		if (loadingDialog == null) {
			loadingDialog = CustomDialog.createCustomLoadingDialog(this);
		}
		loadingDialog.show();
		fl_qr_code.setDrawingCacheEnabled(true);
		// The cache is copied while it is still enabled, because disabling it on the next lines
		// may release the cached bitmap; the copy is what the worker thread writes.
		Bitmap cache = fl_qr_code.getDrawingCache();
		final Bitmap snapshot = cache == null ? null : cache.copy(cache.getConfig(), false);
		fl_qr_code.setDrawingCacheEnabled(false);
		new Thread(new Runnable() {
			@Override
			public void run() {
				// The timestamped name gives each save its own file.
				String filePath = FileUtil.getBelsatraFile(System.currentTimeMillis() + ".png");
				Bitmap bitmap = snapshot;
				if (bitmap != null && hasQRCodeImage) {
					PictureTools.saveBitmap(bitmap,filePath);
					fileScan(filePath);//保存到相册
					// what 0 means the file was written; 1 means there was nothing to save (no
					// snapshot, or the QR code was not shown yet).
					saveHandler.sendEmptyMessage(0);
				} else {
					saveHandler.sendEmptyMessage(1);
				}
			}
		}).start();
	}

	public void fileScan(String file) {
		// The broadcast asks the media scanner to index the new file so it appears in the gallery.
		Uri data = Uri.parse("file://" + file);
		sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, data));
	}
}
