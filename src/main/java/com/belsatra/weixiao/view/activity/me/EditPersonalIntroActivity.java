/*
 * Edits a longer intro text on the class intro layout and sends it as a single profile field. On
 * success it also stores the text locally through ConfigDao.setWhatsUp, returns RESULT_OK and
 * closes.
 */
package com.belsatra.weixiao.view.activity.me;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Selection;
import android.text.Spannable;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.belsatra.weixiao.R;
import com.belsatra.weixiao.controller.custom.RegisterController;
import com.belsatra.weixiao.controller.utils.SimpleCallback;
import com.belsatra.weixiao.controller.utils.StringUtil;
import com.belsatra.weixiao.controller.utils.ToastUtil;
import com.belsatra.weixiao.model.dao.ConfigDao;
import com.belsatra.weixiao.model.jentity.ResultEntity;
import com.belsatra.weixiao.usage.UsageConstant;
import com.belsatra.weixiao.usage.UsageReportManager;
import com.belsatra.weixiao.view.activity.BaseActivity;

public class EditPersonalIntroActivity extends BaseActivity {

	private String value;
	/**
	 * Field name sent to updateSingleField; it comes from the intent, so one screen can serve any
	 * text field.
	 */
	private String field;
	private EditText editText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initUI();
	}

	private void initUI() {
		setContentView(R.layout.activity_edit_class_intro);
		editText = (EditText) findViewById(R.id.class_intro);

		Intent intent = getIntent();
		String title = intent.getStringExtra("title");
		value = intent.getStringExtra("value");
		field = intent.getStringExtra("field");
		String hint = intent.getStringExtra("hint");

		updateSubTitleTextBar(title, getString(R.string.save), onClickListener);

		editText.setHint(hint);
		showSoftKeyBoard(this);

		// Prefills the current value and places the cursor after its last character.
		if (!StringUtil.isEmpty(value)) {
			editText.setText(value);
			Spannable text = (Spannable) editText.getText();
			Selection.setSelection(text, text.length());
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
		value = editText.getText().toString();
		// Unlike the single-line editor, empty input is allowed and normalized to "", so saving
		// blank text clears the intro.
		if (StringUtil.isEmpty(value)) {
			value = "";
		}
		// The overlay covers the screen until the callback hides it, whatever the outcome.
		final RelativeLayout rl_loading = (RelativeLayout) findViewById(R.id.rl_loading);
		rl_loading.setVisibility(View.VISIBLE);
		RegisterController.getInstance().updateSingleField(field, value, new SimpleCallback() {

			@Override
			public void onCallback(Object data) {
				rl_loading.setVisibility(View.GONE);
				if (data != null) {
					ResultEntity entity = (ResultEntity) data;

					if (entity.isResult()) {
						UsageReportManager.getInstance().putHit(UsageConstant.ID_SET_PERSON_INFO);
						setResult(Activity.RESULT_OK);
						// The local copy is updated only after the server accepts the value, so it
						// never holds text the server rejected.
						ConfigDao.getInstance().setWhatsUp(value);
						BaseActivity.hideSoftKeyBoard(EditPersonalIntroActivity.this);
						finish();
					} else {
						// On rejection the screen stays open with the user's text kept for
						// editing.
						ToastUtil.showShortToast(entity.getMessage());
					}
				} else {
					ToastUtil.showShortToast(R.string.network_or_server_error);
				}
			}
		});
	}
}
