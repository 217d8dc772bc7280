/*
 * Edits one text field of the current user's profile. The title, the old value and the server
 * field name come from the intent, and the user id comes from ConfigDao. Saving sends the typed
 * text with that id through updateSingleProfile. On success the activity records a usage hit,
 * returns RESULT_OK, shows the server's message, hides the keyboard and finishes; on failure it
 * shows a toast and stays open.
 */
package com.belsatra.weixiao.view.activity.me;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.belsatra.weixiao.R;
import com.belsatra.weixiao.controller.eduin.EduinController;
import com.belsatra.weixiao.controller.utils.SimpleCallback;
import com.belsatra.weixiao.controller.utils.StringUtil;
import com.belsatra.weixiao.controller.utils.ToastUtil;
import com.belsatra.weixiao.model.dao.ConfigDao;
import com.belsatra.weixiao.model.jentity.ResultEntity;
import com.belsatra.weixiao.usage.UsageConstant;
import com.belsatra.weixiao.usage.UsageReportManager;
import com.belsatra.weixiao.view.activity.BaseActivity;

public class EditEduinInspectorTextActivity extends BaseActivity {

	private EditText et_single;
	/**
	 * title is used for the header, the hint and the empty-input toast; field is the server key;
	 * value holds the old text and later the typed text.
	 */
	private String title, value, field;

	/**
	 * Read once during setup and sent with every save.
	 */
	private long uid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		initUI();
	}

	private void initUI() {
		setContentView(R.layout.activity_edit_personal_info_text);
		et_single = (EditText) findViewById(R.id.et_single);

		uid = ConfigDao.getInstance().getUID();
		Intent intent = getIntent();
		title = intent.getStringExtra("title");
		value = intent.getStringExtra("value"); // 旧值
		field = intent.getStringExtra("field");

		updateSubTitleTextBar(title, getString(R.string.save), onClickListener);

		// For example, if the title is "昵称", the hint becomes "请输入昵称".
		et_single.setHint("请输入" + title);
		// Typed input is limited to 30 characters.
		et_single.setFilters(new InputFilter[]{new InputFilter.LengthFilter(30)});
		showSoftKeyBoard(this);

		// The field is pre-filled only when an old value was passed in, and the cursor goes after
		// its last character.
		if (!StringUtil.isEmpty(value)) {
			et_single.setText(value);
			et_single.setSelection(value.length()); //将光标移至文字末尾
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data){
		super.onActivityResult(requestCode, resultCode, data);
	}

	private View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			setSingleField();
		}
	};

	private void setSingleField() {
		// The typed text replaces the old value and is not trimmed before the check or the send.
		value = et_single.getText().toString();
		if (StringUtil.isEmpty(value)) {
			ToastUtil.showShortToast(getString(R.string.please_input) + title);
		} else {
			final RelativeLayout rl_loading = (RelativeLayout) findViewById(R.id.rl_loading);
			rl_loading.setVisibility(View.VISIBLE);
			EduinController.getInstance().updateSingleProfile(uid, field, value, new SimpleCallback() {
				@Override
				public void onCallback(Object data) {
					rl_loading.setVisibility(View.GONE);
					// A null result means a network or server error; any other result is cast to
					// ResultEntity.
					if (data != null) {
						ResultEntity entity = (ResultEntity) data;
						if (entity.isResult()) {
							UsageReportManager.getInstance().putHit(UsageConstant.ID_SET_EDU_PERSON);
							setResult(RESULT_OK);
							// On success the server's message is also shown, before the keyboard
							// is hidden and the screen finishes.
							ToastUtil.showShortToast(entity.getMessage());
							hideSoftKeyBoard(EditEduinInspectorTextActivity.this);
							finish();
						} else {
							ToastUtil.showShortToast(entity.getMessage());
						}
					}
					else {
						ToastUtil.showShortToast(R.string.network_or_server_error);
					}
				}
			});
		}
	}
}
