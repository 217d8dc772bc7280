/*
 * Shows contact details. Tapping the phone entry asks for confirmation and then opens the dialer
 * with a fixed number. Tapping the email entry or any of the three QQ entries copies that view's
 * current text to the clipboard and shows a toast.
 */
package com.belsatra.weixiao.view.activity.me;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.belsatra.weixiao.R;
import com.belsatra.weixiao.controller.utils.ToastUtil;
import com.belsatra.weixiao.usage.UsageConstant;
import com.belsatra.weixiao.usage.UsageReportManager;
import com.belsatra.weixiao.view.activity.BaseActivity;
import com.belsatra.weixiao.view.customview.CustomDialog;

/**
 * 联系我们
 */
public class ContactUsActivity extends BaseActivity {
	private TextView tv_phone, tv_qq1, tv_qq2, tv_qq3, tv_email;
	/**
	 * Holds the phone confirmation dialog; a new one is built on every phone tap, and the field
	 * lets the button listener dismiss it.
	 */
	private Dialog dialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Opening this screen is recorded as a usage hit before the view is built.
		UsageReportManager.getInstance().putHit(UsageConstant.ID_OPEN_CONTACT_US);
		
		initView();
	}
	
	private void initView() {
		setContentView(R.layout.activity_contact_us);
		
		// 初始化数据
		tv_phone = (TextView) findViewById(R.id.tv_phone);
		tv_email = (TextView) findViewById(R.id.tv_email);
		tv_qq1 = (TextView) findViewById(R.id.tv_qq1);
		tv_qq2 = (TextView) findViewById(R.id.tv_qq2);
		tv_qq3 = (TextView) findViewById(R.id.tv_qq3);
		
		tv_phone.setOnClickListener(listener);
		tv_email.setOnClickListener(listener);
		tv_qq1.setOnClickListener(listener);
		tv_qq2.setOnClickListener(listener);
		tv_qq3.setOnClickListener(listener);
		
		String title = getIntent().getStringExtra("title");
		updateSubTitleBar(title, -1, null);
	}
	
	private View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			int id = view.getId();
			switch(id){
			case R.id.tv_phone:
				dialog = CustomDialog.createCustomDialogCommon(ContactUsActivity.this, "是否拨出该号码？", "确定", "取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialogInterface, int i) {
						// Only the first button dials. ACTION_DIAL opens the dialer with the
						// number filled in and does not place the call.
						if (i == CustomDialog.FIRST_BUTTON_CLICK) {
							Intent intent = new Intent(Intent.ACTION_DIAL);
							intent.setData(Uri.parse("tel:4000000000"));
							startActivity(intent);
						}

						// The dialog closes whichever button was pressed.
						dialog.dismiss();
					}
				});
				dialog.show();
				break;
			case R.id.tv_email:
			case R.id.tv_qq1:
			case R.id.tv_qq2:
			case R.id.tv_qq3:
				// The text is read from the tapped view through its id, so the copied text is
				// whatever the layout currently shows.
				String text = ((TextView)ContactUsActivity.this.findViewById(id)).getText().toString();
				setClipboard(text);
				ToastUtil.showShortToast("已复制");
				break;
			}
		}
	};
}
