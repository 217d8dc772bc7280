/*
 * Edits one profile field as a single line of text; the intent supplies the title, field name,
 * current value and hint. Save sends the text through RegisterController.updateSingleField, and on
 * success returns RESULT_OK and closes.
 */
package com.belsatra.weixiao.view.activity.me;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.belsatra.weixiao.R;
import com.belsatra.weixiao.controller.custom.RegisterController;
import com.belsatra.weixiao.controller.utils.SimpleCallback;
import com.belsatra.weixiao.controller.utils.StringUtil;
import com.belsatra.weixiao.controller.utils.ToastUtil;
import com.belsatra.weixiao.model.jentity.ResultEntity;
import com.belsatra.weixiao.usage.UsageConstant;
import com.belsatra.weixiao.usage.UsageReportManager;
import com.belsatra.weixiao.view.activity.BaseActivity;

public class EditPersonalInfoTextActivity extends BaseActivity {

	private String value;
	/**
	 * Field name sent to the server. It is also dereferenced in initUI, so the intent must always
	 * carry it.
	 */
	private String field;
	/**
	 * Shown as the input hint, and reused as the error toast when the user tries to save empty
	 * text.
	 */
	private String hint;
	private EditText et_single;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initUI();
	}

	private void initUI() {
		setContentView(R.layout.activity_edit_personal_info_text);
		et_single = (EditText) findViewById(R.id.et_single);

		Intent intent = getIntent();
		String title = intent.getStringExtra("title");
		value = intent.getStringExtra("value");
		field = intent.getStringExtra("field");
		hint = intent.getStringExtra("hint");

		updateSubTitleTextBar(title, getString(R.string.save), onClickListener);
		et_single.setHint(hint);
		showSoftKeyBoard(this);

		// Only the "name" field gets a length cap, at 8 characters.
		if (field.equals("name")) {
			et_single.setFilters(new InputFilter[] {new InputFilter.LengthFilter(8)});
		}

		if (!StringUtil.isEmpty(value)) {
			et_single.setText(value);
			// Moves the cursor to the end of the prefilled text.
			et_single.setSelection(et_single.getText().length());
		}
	}


	private View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			setSingleField();
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	private void setSingleField() {
		value = et_single.getText().toString();
		// Empty input is blocked only when a hint exists, for example a blank entry with hint
		// "Enter name" toasts "Enter name" and sends nothing. With no hint, the empty string is
		// sent.
		if (StringUtil.isEmpty(value) && !StringUtil.isEmpty(hint)) {
			ToastUtil.showShortToast(hint);
		} else {
			final RelativeLayout rl_loading = (RelativeLayout) findViewById(R.id.rl_loading);
			rl_loading.setVisibility(View.VISIBLE);
			// The keyboard is hidden before the request so the loading overlay is visible.
			hideSoftKeyBoard(this);
			RegisterController.getInstance().updateSingleField(field, value, new SimpleCallback() {

				@Override
				public void onCallback(Object data) {
					rl_loading.setVisibility(View.GONE);
					// Null data is a network or server failure; a false result shows the server
					// message and keeps the screen open for another try.
					if (data != null) {
						ResultEntity entity = (ResultEntity) data;
						if (entity.isResult()) {
							UsageReportManager.getInstance().putHit(UsageConstant.ID_SET_PERSON_INFO);
							setResult(Activity.RESULT_OK);
							BaseActivity.hideSoftKeyBoard(EditPersonalInfoTextActivity.this);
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
