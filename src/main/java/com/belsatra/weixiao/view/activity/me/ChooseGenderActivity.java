/*
 * Lets the user choose male or female and saves the choice to the server. gender starts from the
 * "gender" extra and the radio listener keeps it in step with the checked button, using 1 for male
 * and 2 for female. The save button in the title bar sends gender as the "sex" field. On success
 * the activity records a usage hit, returns RESULT_OK, stores the value locally and finishes; on
 * failure it shows a toast and stays open.
 */
package com.belsatra.weixiao.view.activity.me;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.belsatra.weixiao.R;
import com.belsatra.weixiao.controller.custom.RegisterController;
import com.belsatra.weixiao.controller.utils.SimpleCallback;
import com.belsatra.weixiao.controller.utils.ToastUtil;
import com.belsatra.weixiao.model.dao.ConfigDao;
import com.belsatra.weixiao.model.jentity.ResultEntity;
import com.belsatra.weixiao.usage.UsageConstant;
import com.belsatra.weixiao.usage.UsageReportManager;
import com.belsatra.weixiao.view.activity.BaseActivity;

/**
 * 选择性别
 */
public class ChooseGenderActivity extends BaseActivity {
	
	/**
	 * Gender code sent to the server: 1 means male, 2 means female. After initUI it only ever
	 * holds one of these two values.
	 */
	private int gender;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		initUI();
	}
	
	private void initUI() {
		setContentView(R.layout.activity_choose_gender);
		
		RadioGroup rg_gender = (RadioGroup) findViewById(R.id.rg_gender);
		
		Intent intent = getIntent();
		String title = intent.getStringExtra("title");
		// A missing extra gives -1, which is not 1, so the female button is checked and gender
		// is set to 2 to match it.
		gender = intent.getIntExtra("gender", -1);
		// The title bar's text button reads "save" and calls setGender through onClickListener.
		updateSubTitleTextBar(title, getString(R.string.save), onClickListener);
		
		if (gender == 1) {
			rg_gender.check(R.id.rb_male);
		} else {
			rg_gender.check(R.id.rb_female);
			gender = 2;
		}
		
		// The listener is attached after the initial check() call, so setting the starting button
		// does not fire it.
		rg_gender.setOnCheckedChangeListener(onCheckedChangeListener);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data){
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	private RadioGroup.OnCheckedChangeListener onCheckedChangeListener = new RadioGroup.OnCheckedChangeListener() {
		
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			// An id other than the two buttons leaves gender unchanged.
			if (checkedId == R.id.rb_female) {
				gender = 2;
			} else if (checkedId == R.id.rb_male) {
				gender = 1;
			}
		}
	};
	
	private View.OnClickListener onClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			setGender();
		}
	};
	
	private void setGender() {
		// The loading overlay stays visible until the callback runs, which hides it before looking
		// at the result.
		final RelativeLayout rl_loading = (RelativeLayout) findViewById(R.id.rl_loading);
		rl_loading.setVisibility(View.VISIBLE);
		// gender goes out as a decimal string; for example, 2 becomes "2".
		RegisterController.getInstance().updateSingleField("sex", gender+"", new SimpleCallback() {
			@Override
			public void onCallback(Object data) {
				rl_loading.setVisibility(View.GONE);
				// A null result is treated as a network or server error, and any other result is
				// cast to ResultEntity.
				if (data != null) {
					ResultEntity entity = (ResultEntity) data;
					if (entity.isResult()) {
						UsageReportManager.getInstance().putHit(UsageConstant.ID_SET_PERSON_INFO);
						// RESULT_OK is set before finish so the caller receives it. The local copy
						// is only updated once the server has accepted the change.
						setResult(RESULT_OK);
						ConfigDao.getInstance().setGander(gender);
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
