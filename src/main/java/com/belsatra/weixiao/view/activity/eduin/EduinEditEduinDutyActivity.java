/*
 * Edits a single profile field. The intent supplies the bar title, the current value, the field
 * key and a hint. Save sends the field and the new value, together with the UID stored in
 * ConfigDao, through updateSingleProfile. On success it records a usage hit, sets RESULT_OK,
 * toasts the server message and finishes. A false result toasts the message and stays open, and a
 * null state shows a network error.
 */
package com.belsatra.weixiao.view.activity.eduin;

import android.content.Intent;
import android.os.Bundle;
import android.text.Selection;
import android.text.Spannable;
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

public class EduinEditEduinDutyActivity extends BaseActivity {

	private String title;
	private String value;
	private String field;
	private long uid;
	private EditText editText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initUI();
	}

	private void initUI() {

		setContentView(R.layout.activity_eduin_edit_inspector_duty);
		editText = (EditText) findViewById(R.id.class_intro);
		uid = ConfigDao.getInstance().getUID();

		Intent intent = getIntent();

		title = intent.getStringExtra("title");
		value = intent.getStringExtra("value");
		field = intent.getStringExtra("field");
		String hint = intent.getStringExtra("hint");

		updateSubTitleTextBar(title, getString(R.string.save), onClickListener);
		editText.setHint(hint);
		showSoftKeyBoard(this);

		// A prefilled value puts the cursor at its end; for "abc" the selection goes to index 3.
		// The cast works because an EditText's text is an Editable, which is Spannable.
		if (!StringUtil.isEmpty(value)) {
			editText.setText(value);

			CharSequence text = editText.getText();

			Spannable spanText = (Spannable) text;
			Selection.setSelection(spanText, text.length());
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	private View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			setSingleField();
		}
	};

	private void setSingleField() {

		value = editText.getText().toString();
		// Empty input shows the "please input" string followed by the field's title and sends
		// nothing.
		if (StringUtil.isEmpty(value)) {
			ToastUtil.showShortToast(getString(R.string.please_input) + title);
			return;
		}

		// The overlay is final so the callback can hide it again.
		final RelativeLayout rl_loading = (RelativeLayout) findViewById(R.id.rl_loading);

		rl_loading.setVisibility(View.VISIBLE);
		EduinController.getInstance().updateSingleProfile(uid, field, value, new SimpleCallback() {
			
			@Override
			public void onCallback(Object state) {

				// The overlay is hidden before the result is examined, so it goes away in every
				// outcome.
				rl_loading.setVisibility(View.GONE);

				if (state != null) {
					// Any non-null state is assumed to be a ResultEntity.
					ResultEntity result = (ResultEntity) state;
					if (result.isResult()) {

						UsageReportManager.getInstance().putHit(UsageConstant.ID_SET_EDU_PERSON);

						setResult(RESULT_OK);
						ToastUtil.showShortToast(result.getMessage());
						hideSoftKeyBoard(EduinEditEduinDutyActivity.this);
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
