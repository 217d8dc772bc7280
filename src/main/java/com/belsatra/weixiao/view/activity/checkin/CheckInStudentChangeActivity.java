/*
 * Lets the user type a new check-in card number, confirm it, and send it to the server as a
 * replacement for the card passed in by the calling screen. The bind button calls showDialog,
 * which checks the input and opens a confirmation dialog. Only the confirm button calls bind,
 * which shows a loading dialog and calls changeCard with the class id, the old card and the new
 * card. On success it sets RESULT_OK, which is how CheckInStudentManageActivity knows to reload
 * the card number.
 */
package com.belsatra.weixiao.view.activity.checkin;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.belsatra.weixiao.R;
import com.belsatra.weixiao.controller.custom.CheckInController;
import com.belsatra.weixiao.controller.utils.SimpleCallback;
import com.belsatra.weixiao.controller.utils.StringUtil;
import com.belsatra.weixiao.controller.utils.ToastUtil;
import com.belsatra.weixiao.model.jentity.ResultEntity;
import com.belsatra.weixiao.view.activity.BaseActivity;
import com.belsatra.weixiao.view.customview.CustomDialog;

public class CheckInStudentChangeActivity extends BaseActivity {

	private Button btn_bind;
	private EditText et_card;
	private long cid;
	private String oldCard;
	private Dialog loadingDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
	}

	private void initView() {
		// cid falls back to 0 and oldCard to null when the starting intent does not carry them;
		// both are forwarded unchanged to changeCard.
		cid = getIntent().getLongExtra("cid", 0);
		oldCard = getIntent().getStringExtra("oldCard");
		setContentView(R.layout.activity_check_in_student_change);
		updateSubTitleBar("管理", -1, null);

		et_card = (EditText) findViewById(R.id.et_card);
		btn_bind = (Button) findViewById(R.id.btn_bind);

		btn_bind.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showDialog();
			}
		});

	}

	private void showDialog() {
		final String card = et_card.getText().toString();
		if (StringUtil.isEmpty(card)) {
			ToastUtil.showShortToast("请输入新的考勤卡的号码");
			return;
		}

		// Only inputs shorter than 10 characters are rejected here; for example "12345" stops with
		// a toast, while any entry of 10 or more characters goes on to the dialog.
		if (card.length() < 10) {
			ToastUtil.showShortToast("请输入正确的10位卡号");
			return;
		}


		String messsage = "确定将您的考勤卡改为卡号为" + card + "的考勤卡?";
		Dialog dialog = CustomDialog.createCustomDialogCommon(CheckInStudentChangeActivity.this, messsage, "确定", "取消", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// bind runs only for the first (confirm) button, but the dialog is dismissed for
				// any button.
				if (which == CustomDialog.FIRST_BUTTON_CLICK) {
					bind(card);
				}
				dialog.dismiss();
			}
		});

		dialog.show();
	}

	private void bind(String card) {
		// The loading dialog is created on the first submit and reused by later submits on the
		// same screen.
		if (loadingDialog == null)
			loadingDialog = CustomDialog.createCustomLoadingDialog(this);
		loadingDialog.show();

		CheckInController.getInstance().changeCard(cid, oldCard,card, new SimpleCallback() {
			@Override
			public void onCallback(Object object) {
				// A null callback object is treated as a network or server failure; otherwise it
				// is read as a ResultEntity.
				if (object != null) {
					ResultEntity ret = (ResultEntity) object;
					if (ret.isResult()) {
						CustomDialog.resultOk(loadingDialog, ret.getMessage(), CheckInStudentChangeActivity.this);
						// RESULT_OK is set only on success, so a failed or cancelled change leaves
						// the caller's data as it is.
						setResult(Activity.RESULT_OK);
					} else {
						loadingDialog.dismiss();
						// The server's message is shown only when it is non-empty, so a failure
						// with no message just closes the loading dialog.
						if (!StringUtil.isEmpty(ret.getMessage()))
							ToastUtil.showShortToast(ret.getMessage());
					}
				} else {
					loadingDialog.dismiss();
					ToastUtil.showShortToast(getString(R.string.network_or_server_error));
				}

			}
		});

	}

}
