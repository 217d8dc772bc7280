/*
 * Takes a binding code typed by the user and fetches the profile that belongs to it. On success it
 * opens UserProfileActivity with the profile and the code. If that screen returns RESULT_OK, this
 * one also sets RESULT_OK and finishes, passing the result back to its own caller. A server
 * message or a generic network error appears in a dialog that only its button can close.
 */
package com.belsatra.weixiao.view.activity.me;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.belsatra.weixiao.R;
import com.belsatra.weixiao.controller.custom.ParenthoodController;
import com.belsatra.weixiao.controller.utils.SimpleCallback;
import com.belsatra.weixiao.controller.utils.StringUtil;
import com.belsatra.weixiao.controller.utils.ToastUtil;
import com.belsatra.weixiao.model.jentity.ResultEntity;
import com.belsatra.weixiao.model.jentity.UserProfileEntity;
import com.belsatra.weixiao.view.activity.BaseActivity;
import com.belsatra.weixiao.view.customview.CustomDialog;

/**
 * 亲子关系绑定码输入界面
 */
public class CodeBindActivity extends BaseActivity {
	private EditText et_code;
	/**
	 * Holds the most recent profile fetched; it is only used to pass the profile on to the next
	 * screen.
	 */
	private UserProfileEntity entity;
	/**
	 * Created lazily on the first lookup and reused for every later lookup.
	 */
	private Dialog loadingDialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		initUI();
		initData();
	}
	
	private void initUI() {
		setContentView(R.layout.activity_code_bind);
		et_code = (EditText) findViewById(R.id.et_code);

		// The keyboard opens at once so the user can type the code immediately.
		showSoftKeyBoard(this);
	}
	
	private void initData() {
		updateSubTitleBar("亲子关系绑定", -1, null);
	}
	
	/**
	 * This class registers no listener for this method. The code is trimmed, so input made only of
	 * spaces counts as empty and shows a toast instead of sending a request.
	 */
	public void onClick(View view) {
		String code = et_code.getText().toString().trim();
		if (StringUtil.isEmpty(code)) {
			ToastUtil.showShortToast("请输入绑定码");
		} else {
			hideSoftKeyBoard(CodeBindActivity.this);
			getProfileByQRCode(code);
		}
	}
	
	private void getProfileByQRCode(final String QRCode) {
		if (loadingDialog == null) {
			loadingDialog = CustomDialog.createCustomLoadingDialog(this);
		}
		loadingDialog.show();
		ParenthoodController.getInstance().getProfileByQRCode(QRCode, new SimpleCallback() {
			@Override
			public void onCallback(Object data) {
				loadingDialog.dismiss();
				// The type of data picks the branch: a profile opens the next screen, a
				// ResultEntity shows the server's message, and anything else, including null,
				// shows the generic error.
				if (data instanceof UserProfileEntity) {
					entity = (UserProfileEntity) data;
					Intent intent = new Intent(CodeBindActivity.this, UserProfileActivity.class);
					intent.putExtra("entity", entity);
					intent.putExtra("QRCode", QRCode);
					// The request code is 0, and onActivityResult checks only resultCode.
					startActivityForResult(intent, 0);
				} else if (data instanceof ResultEntity) {
					ResultEntity resultEntity = (ResultEntity) data;
					showErrorDialog(resultEntity.getMessage());
				} else {
					showErrorDialog(getString(R.string.network_or_server_error));
				}
			}
		});
	}
	
	private void showErrorDialog(String error) {
		Dialog dialog = CustomDialog.createCustomDialogCommon(this, error, "确定",
				null,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialogInterface, int i) {
						dialogInterface.dismiss();
					}
				});
		// With both of these set, back presses and outside touches do not close the dialog; only
		// its button does.
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data){
		super.onActivityResult(requestCode, resultCode, data);
		// Any result other than OK leaves this screen open so the user can enter another code.
		if (resultCode == RESULT_OK){
			setResult(RESULT_OK);
			finish();
		}
	}
}
