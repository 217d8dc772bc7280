/*
 * Edits either a class introduction or a class name in a single EditText, chosen by the "type"
 * extra: 2 for the intro and 3 for the name. initUI sets the hint, length limit and starting text
 * for that mode, and the save button calls the matching ClassController method. On success it sets
 * RESULT_OK and finishes; otherwise it shows the server message or a network error as a toast.
 */
package com.belsatra.weixiao.view.activity.classes;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.belsatra.weixiao.R;
import com.belsatra.weixiao.controller.custom.ClassController;
import com.belsatra.weixiao.controller.utils.SimpleCallback;
import com.belsatra.weixiao.controller.utils.StringUtil;
import com.belsatra.weixiao.controller.utils.ToastUtil;
import com.belsatra.weixiao.model.dao.ConfigDao;
import com.belsatra.weixiao.model.jentity.ResultEntity;
import com.belsatra.weixiao.usage.UsageConstant;
import com.belsatra.weixiao.usage.UsageReportManager;
import com.belsatra.weixiao.view.activity.BaseActivity;

public class EditClassIntroActivity extends BaseActivity {
	private long cid;
	private String intro;
	private String name;
	private EditText class_intro;
	private int type;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initUI();
	}

	private void initUI() {
		setContentView(R.layout.activity_edit_class_intro);
		class_intro = (EditText) findViewById(R.id.class_intro);
		Intent intent = getIntent();
		// -1 is the fallback when no "cid" extra was passed, and it is sent to the server as is.
		cid = intent.getLongExtra("cid", -1);
		//type==2--简介；type==3--名字
		type = intent.getIntExtra("type", 0);
		String title = getIntent().getStringExtra("title");

		updateSubTitleTextBar(title, getString(R.string.save), onClickListener);
		// The keyboard opens at once; hideSoftKeyBoard is called only after a successful save.
		showSoftKeyBoard(this);
		// Any type other than 2 or 3 leaves the field with no hint, filter or text, and save then
		// does nothing.
		if(type == 2){
			intro = intent.getStringExtra("intro");
			class_intro.setHint(R.string.tip_please_input_class_intro);
			// LengthFilter caps the field at 50 characters, including text typed or pasted later.
			class_intro.setFilters(new InputFilter[] { new InputFilter.LengthFilter(50) });
			if (!StringUtil.isEmpty(intro)) {
				class_intro.setText(intro);
				Spannable spanText = class_intro.getText();
				// Moves the cursor to the end of the prefilled text so typing continues after it.
				Selection.setSelection(spanText, spanText.length());
			}
		}else if(type == 3){
			name = intent.getStringExtra("name");
			class_intro.setHint("请填写名称，最多支持20个字");
			class_intro.setFilters(new InputFilter[] { new InputFilter.LengthFilter(20) });
			if(!StringUtil.isEmpty(name)){
				class_intro.setText(name);
				Spannable spanText = class_intro.getText();
				Selection.setSelection(spanText, spanText.length());
			}
			class_intro.setMinLines(1);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	private View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if(type == 2){
				setClassIntro();
			}else if(type == 3){
				setClassName();
			}
		}
	};

	private void setClassIntro() {
		intro = class_intro.getText().toString();
		// An empty intro is allowed and is sent as an empty string, whereas an empty name is
		// rejected.
		if (StringUtil.isEmpty(intro)) {
			intro = "";
		}
		ClassController.getInstance().setClassIntro(cid, ConfigDao.getInstance().getUID(), intro, new SimpleCallback() {

			@Override
			public void onCallback(Object data) {
				if (data != null) {
					ResultEntity entity = (ResultEntity) data;
					if (entity.isResult()) {
						// 添加统计上报
						UsageReportManager.getInstance().putHit(UsageConstant.ID_SET_MY_CLASS_ACCOUNT);
						setResult(RESULT_OK);
						ToastUtil.showShortToast(R.string.save_success);
						hideSoftKeyBoard(EditClassIntroActivity.this);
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
	
	private void setClassName(){
		// The name is trimmed first, so input made only of spaces counts as empty and is rejected
		// before any request is sent.
		name = class_intro.getText().toString().trim();
		if(TextUtils.isEmpty(name)){
			ToastUtil.showShortToast("名称不能为空");
			return;
		}
		// Unlike the intro request, this one carries no user id and records no usage hit.
		ClassController.getInstance().setClassName(cid, name, new SimpleCallback() {

			@Override
			public void onCallback(Object data) {
				if (data != null) {
					ResultEntity entity = (ResultEntity) data;
					if (entity.isResult()) {
						setResult(RESULT_OK);
						ToastUtil.showShortToast(R.string.save_success);
						hideSoftKeyBoard(EditClassIntroActivity.this);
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
