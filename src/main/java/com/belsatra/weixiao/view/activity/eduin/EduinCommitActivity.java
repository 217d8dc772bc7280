/*
 * Sends a question typed by the user through EduinController.requestCommit, using the id taken
 * from the EXTRA_COMMIT_AID extra. A loading dialog covers the request. A null callback state
 * shows a network error toast and closes the dialog. Any other state records a usage hit and hands
 * the dialog and the state's text to CustomDialog.resultOk.
 */
package com.belsatra.weixiao.view.activity.eduin;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.belsatra.weixiao.R;
import com.belsatra.weixiao.controller.eduin.EduinController;
import com.belsatra.weixiao.controller.utils.SimpleCallback;
import com.belsatra.weixiao.controller.utils.ToastUtil;
import com.belsatra.weixiao.usage.UsageConstant;
import com.belsatra.weixiao.usage.UsageReportManager;
import com.belsatra.weixiao.view.activity.BaseActivity;
import com.belsatra.weixiao.view.customview.CustomDialog;

public class EduinCommitActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Callers must put the id under this constant's key, because onCreate reads it back with the
	 * same key.
	 */
	public static final String EXTRA_COMMIT_AID = "extra_commit_rid";

	private EditText mEtQuestion;

	private EduinController mController;

	private int mAid;
	private RelativeLayout rl_loading;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_eduin_commit);

		updateSubTitleBar("我要提问", -1, null);
	    rl_loading = (RelativeLayout) findViewById(R.id.rl_loading);
		findViewById(R.id.btn_req_question).setOnClickListener(this);

		mEtQuestion = (EditText) findViewById(R.id.et_reply_txt);

		mController = EduinController.getInstance();

		// Without the extra, the id sent with the question is 0.
		mAid = getIntent().getIntExtra(EXTRA_COMMIT_AID, 0);
	}

	private void showLoading(){
		if(rl_loading.getVisibility()!= View.VISIBLE){rl_loading.setVisibility(View.VISIBLE);}
	}

	private void dismissLoading(){
		if(rl_loading.getVisibility()!= View.GONE){rl_loading.setVisibility(View.GONE);}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_req_question:
				String question = mEtQuestion.getText().toString();
				// Input that is empty or contains only whitespace is rejected, but the untrimmed
				// text is what gets sent.
				if (TextUtils.isEmpty(question) || TextUtils.isEmpty(question.trim())) {
					ToastUtil.showLongToast("请输入问题");
				} else {
					hideSoftKeyBoard(this);
					// A new dialog is made for each send; it is final so the callback can close
					// it.
					final Dialog loadingDialog = CustomDialog.createCustomLoadingDialog(this);
					loadingDialog.show();
					mController.requestCommit(mAid, 0, question, new SimpleCallback() {

						@Override
						public void onCallback(Object state) {
							// The input box is cleared whether the request failed or succeeded.
							mEtQuestion.setText("");
							if (state == null) {
								ToastUtil.showLongToast(R.string.network_or_server_error);
								loadingDialog.dismiss();
							} else {

								UsageReportManager.getInstance().putHit(UsageConstant.ID_QUESTION_EDU);

								// On success the dialog is not dismissed here; it is passed to
								// resultOk with the state's text.
								CustomDialog.resultOk(loadingDialog, state.toString(), EduinCommitActivity.this);
							}
						}
					});
				}
				break;

			default:
				break;
		}
	}
}
