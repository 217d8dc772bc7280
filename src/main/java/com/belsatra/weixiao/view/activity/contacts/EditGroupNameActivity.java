/*
 * Edits a group chat's name. It prefills the "name" extra, and on save sends the trimmed text for
 * the "gid" extra through GroupChatController. The screen closes with RESULT_OK only when the
 * server's ResultEntity reports success, and a loading dialog blocks input while the request runs.
 */
package com.belsatra.weixiao.view.activity.contacts;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.belsatra.weixiao.R;
import com.belsatra.weixiao.controller.custom.GroupChatController;
import com.belsatra.weixiao.controller.utils.SimpleCallback;
import com.belsatra.weixiao.controller.utils.StringUtil;
import com.belsatra.weixiao.controller.utils.ToastUtil;
import com.belsatra.weixiao.model.jentity.ResultEntity;
import com.belsatra.weixiao.view.activity.BaseActivity;
import com.belsatra.weixiao.view.customview.CustomDialog;

/**
 * 修改群聊名称，成功后以 RESULT_OK 返回。
 */
public class EditGroupNameActivity extends BaseActivity {

	private long gid;
	private EditText et_group_name;
	private Dialog loadingDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A missing "gid" extra falls back to 0.
		gid = getIntent().getLongExtra("gid", 0);
		String name = getIntent().getStringExtra("name");
		setContentView(R.layout.activity_edit_group_name);
		et_group_name = (EditText) findViewById(R.id.et_group_name);
		if (name != null) {
			et_group_name.setText(name);
			et_group_name.setSelection(name.length());// 光标设置到文字最后
		}
		updateSubTitleTextBar("群聊名称", getString(R.string.save), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				save();
			}
		});
		// One dialog is created here and reused by every save, so it must exist before the
		// title-bar button can be pressed.
		loadingDialog = CustomDialog.createCustomLoadingDialog(this);
	}

	private void save() {
		// Trimmed, so a name of only spaces is rejected below, and a name with spaces around it is
		// saved without them.
		String name = et_group_name.getText().toString().trim();
		if (StringUtil.isEmpty(name)) {
			ToastUtil.showShortToast("群聊名称不能为空");
			return;
		}
		hideSoftKeyBoard(this);
		loadingDialog.show();
		GroupChatController.getInstance().setGroupName(gid, name, new SimpleCallback() {
			@Override
			public void onCallback(Object data) {
				// Dismissed before the result is checked, so the dialog closes on success, on
				// failure and on an unexpected type.
				loadingDialog.dismiss();
				if (data instanceof ResultEntity) {
					ResultEntity result = (ResultEntity) data;
					if (result.isResult()) {
						// No data intent is attached; the caller learns only that the save
						// succeeded and must reload the name itself.
						setResult(RESULT_OK);
						finish();
					} else {
						ToastUtil.showShortToast(result.getMessage());
					}
				} else {
					ToastUtil.showShortToast(R.string.network_or_server_error);
				}
			}
		});
	}
}
