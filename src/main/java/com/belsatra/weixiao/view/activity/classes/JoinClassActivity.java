/*
 * Lets the user submit a join text for the class given by cid. onCreate builds the input and its
 * button, then initData sets the title and reads cid, closing the screen when it is missing. The
 * button runs joinClass, which rejects empty input, shows a loading dialog and calls
 * teacherJoinClass; on a positive result the caller receives cid with RESULT_OK.
 */
package com.belsatra.weixiao.view.activity.classes;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.belsatra.weixiao.R;
import com.belsatra.weixiao.controller.custom.ClassController;
import com.belsatra.weixiao.controller.utils.SimpleCallback;
import com.belsatra.weixiao.controller.utils.StringUtil;
import com.belsatra.weixiao.controller.utils.ToastUtil;
import com.belsatra.weixiao.model.jentity.JoinClassResultEntity;
import com.belsatra.weixiao.usage.UsageConstant;
import com.belsatra.weixiao.usage.UsageReportManager;
import com.belsatra.weixiao.view.activity.BaseActivity;
import com.belsatra.weixiao.view.customview.CustomDialog;

public class JoinClassActivity extends BaseActivity {
	private EditText et_join;
	private long cid;
	private Dialog loadingDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initUI();
		initData();
	}

	private void initUI() {
		setContentView(R.layout.activity_class_join);
		et_join = (EditText) findViewById(R.id.et_join);
		Button btn_join = (Button) findViewById(R.id.btn_join);
		btn_join.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				joinClass();
			}
		});
	}

	private void initData() {
		String title = getString(R.string.join_class_commit);
		updateSubTitleBar(title, -1, null);
		// -1 marks a missing extra; finish() closes the screen once onCreate returns, before any
		// join can be sent.
		cid = getIntent().getLongExtra("cid", -1);
		if (cid == -1) {
			finish();
		}
	}

	private void joinClass() {
		String join = et_join.getText().toString();
		if (StringUtil.isEmpty(join)) {
			ToastUtil.showShortToast(getString(R.string.tip_please_set_join));
		} else {
			// The dialog is created on the first submit and reused for later attempts.
			if (loadingDialog == null) {
				loadingDialog = CustomDialog.createCustomLoadingDialog(this);
			}
			loadingDialog.show();
			ClassController.getInstance().teacherJoinClass(cid, join, new SimpleCallback() {
				@Override
				public void onCallback(Object obj) {
					loadingDialog.dismiss();
					// Null means a network or server failure; any other result is treated as a
					// JoinClassResultEntity. The screen closes whether or not the join succeeded,
					// but only success sets RESULT_OK with cid, so otherwise the caller gets the
					// default result.
					if (obj != null) {
						JoinClassResultEntity jcr = (JoinClassResultEntity) obj;
						if (jcr.result) {
							UsageReportManager.getInstance().putHit(UsageConstant.ID_JOIN_CLASS);
							Intent data = new Intent();
							data.putExtra("cid", cid);
							setResult(RESULT_OK, data);
						}
						finish();
						ToastUtil.showShortToast(jcr.message.message);
					} else {
						ToastUtil.showShortToast(R.string.network_or_server_error);
					}
				}
			});
		}
	}
}
