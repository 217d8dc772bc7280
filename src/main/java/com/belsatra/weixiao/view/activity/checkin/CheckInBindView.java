/*
 * Card-binding form embedded in the check-in screen: init stores the activity and class id and
 * wires the button found in the given root view. A tap requires the input to be non-empty and
 * exactly 10 characters, then asks for confirmation and calls bind only for the first button. bind
 * shows a loading dialog and calls CheckInController.bind. On success it broadcasts
 * CheckInActivity.ACTION_CHECK_IN_STATUS_CHANGED, which makes that activity mark the card bound
 * and rebuild its layout; a failed result appears in a one-button dialog.
 */
package com.belsatra.weixiao.view.activity.checkin;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.belsatra.weixiao.R;
import com.belsatra.weixiao.controller.custom.CheckInController;
import com.belsatra.weixiao.controller.utils.SimpleCallback;
import com.belsatra.weixiao.controller.utils.StringUtil;
import com.belsatra.weixiao.controller.utils.ToastUtil;
import com.belsatra.weixiao.model.jentity.ResultEntity;
import com.belsatra.weixiao.view.customview.CustomDialog;

public class CheckInBindView {
	private Activity activity;
	private EditText et_card;
	private Button btn_bind;

	private Dialog loadingDialog;

	private long cid;

	public void init(Activity activity, View contextView, long cid) {
		this.activity = activity;
		this.cid = cid;

		et_card = (EditText)contextView.findViewById(R.id.et_card);
		et_card.requestFocus();

		btn_bind = (Button)contextView.findViewById(R.id.btn_bind);
		btn_bind.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				showDialog();
			}
		});
	}

	private void showDialog() {
		// Declared final so the confirmation listener can pass this exact text to bind.
		final String card = et_card.getText().toString();
		if (StringUtil.isEmpty(card)) {
			ToastUtil.showShortToast("请输入考勤卡ID");
		} else if (card.length() != 10) {
			ToastUtil.showShortToast("请您输入正确的十位卡号");
		} else {
			String message = "确认将您的账号与ID号为" + card + "的考勤卡绑定?";
			CustomDialog.createCustomDialogCommon(activity, message, "确定", "取消", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialogInterface, int i) {
					// 12345 is the confirm button of the custom dialog
					if (i == CustomDialog.FIRST_BUTTON_CLICK) {
						bind(cid, card);
					}
					// The dialog is dismissed whichever button is pressed, after bind has started.
					dialogInterface.dismiss();
				}
			}).show();
		}
	}

	/**
	 * The cid parameter receives the field value passed from showDialog.
	 */
	private void bind(long cid, final String card) {
		if (loadingDialog == null) {
			loadingDialog = CustomDialog.createCustomLoadingDialog(activity);
		}
		loadingDialog.show();
		CheckInController.getInstance().bind(cid, card, new SimpleCallback() {
			@Override
			public void onCallback(Object obj) {
				if (obj instanceof ResultEntity) {
					loadingDialog.dismiss();
					ResultEntity resultEntity = (ResultEntity)obj;
					if (resultEntity.isResult()) {
						ToastUtil.showShortToast(resultEntity.getMessage());

						Intent intent = new Intent(CheckInActivity.ACTION_CHECK_IN_STATUS_CHANGED);
						LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);
					} else {
						CustomDialog.createCustomDialogCommon(activity, resultEntity.getMessage(), "确定", null, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialogInterface, int i) {
								dialogInterface.dismiss();
							}
						}).show();
					}
				} else {
					// Any non-ResultEntity value is reported as a network or server error, and the
					// form stays unbound.
					loadingDialog.dismiss();
					ToastUtil.showShortToast(R.string.network_or_server_error);
				}
			}
		});

	}

}
