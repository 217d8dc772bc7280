/*
 * Shows one question-bank item fetched by the id passed in the intent. It renders the stem, answer
 * and analysis as HTML in web views, plus either option rows or a true/false pair depending on the
 * question type. onCreate reads the extras, starts the request, then binds the layout; the
 * response callback fills mEntity and calls showUI, which branches to setOptionsUI or setJudgeUI.
 * The title-bar favourite icon adds or removes the question from the collection and reloads the
 * data on success, so the icon follows the server state. When opened with isManual equal to 1, a
 * checkbox is shown and its state is returned with the list position when leaving.
 */
package com.belsatra.weixiao.view.activity.classes.question_bank;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belsatra.weixiao.MainApplication;
import com.belsatra.weixiao.R;
import com.belsatra.weixiao.controller.custom.PigController;
import com.belsatra.weixiao.controller.utils.HtmlUtils;
import com.belsatra.weixiao.controller.utils.JsonUtils;
import com.belsatra.weixiao.controller.utils.MaxHeightWebView;
import com.belsatra.weixiao.controller.utils.ScreenUtil;
import com.belsatra.weixiao.controller.utils.SimpleCallback;
import com.belsatra.weixiao.controller.utils.ToastUtil;
import com.belsatra.weixiao.model.jentity.CollectResultEntity;
import com.belsatra.weixiao.model.jentity.QuestionsByIdsEntity;
import com.belsatra.weixiao.view.activity.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 题目详情页面
 */
public class QuestionDetailActivity extends BaseActivity{
	private static final String TAG = "QuestionDetailActivity";
	private MaxHeightWebView mQuestionDetailWv;
	private MaxHeightWebView mAnswerWv;
	private MaxHeightWebView mAnswerAnalysisWv;
	private ImageView mCheckBoxIv;
	private RelativeLayout mLoadingRl;
	private LinearLayout mOptionsLayout;
	private ImageView mRightJudgementIv;
	private ImageView mWrongJudgementIv;
	private LinearLayout mJudgementLayout;
	private ImageView backIv;
	private String mId;
	/**
	 * Copy of the isManual extra; only the value 1 turns on the checkbox and the result sent back
	 * on exit.
	 */
	private int flag;
	/**
	 * Checkbox state, seeded from the isSelected extra and flipped on each tap; returned to the
	 * caller as isSelected.
	 */
	private boolean IsSelected ;
	private TextView mAnswerTv;
	private ImageView mFavorIv;
	private PopupWindow mWindow;
	/**
	 * First item of the latest response, or null before a load or when the list is empty; the
	 * click handlers and render methods read it.
	 */
	private QuestionsByIdsEntity.DataBean mEntity;
	private List<TextView> mOptionsTvList;
	private List<LinearLayout> mOptionsWvList;
	/**
	 * Data list of the last successful response; only its first element is displayed.
	 */
	private List<QuestionsByIdsEntity.DataBean> list = new ArrayList<QuestionsByIdsEntity.DataBean>();
	/**
	 * Index passed in as pos and handed back unchanged so the caller can update that row; -1 when
	 * the extra is absent.
	 */
	private int position = -1;
	private boolean isFavorIn = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The request starts before initView sets the content view, and its callback writes to
		// mLoadingRl and mFavorIv, which are bound only in initView, so the layout must be in
		// place before the response is handled.
		initData();
		getDataFromAPI();
		initView();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	private void initData() {
		Intent intent = getIntent();
		// Missing extras fall back to a null id, flag -1, no selection, position -1 and false for
		// isFavor.
		mId = intent.getStringExtra("id");
		flag = intent.getIntExtra("isManual",-1);
		IsSelected = intent.getBooleanExtra("isSelected",false);
		position = intent.getIntExtra("pos", -1);
		isFavorIn = intent.getBooleanExtra("isFavor", false);
	}

	/**
	 * Loads the question by mId and dispatches on the result code: 0 shows the data, 1 toasts the
	 * server message, 2 toasts a login failure, and any other code toasts a generic network or
	 * server error. A null response or unparsable JSON hides the spinner and changes nothing else.
	 * It is called again after each successful collect or uncollect to refresh the state.
	 */
	private void getDataFromAPI() {
		String url = "chosenQuestionList";
		PigController.getInstance().getQuestionsByIds(url, mId, new SimpleCallback() {
			@Override
			public void onCallback(Object data) {
				mLoadingRl.setVisibility(View.GONE);

				if (data != null) {
					Log.e(TAG, "onCallback: data is " + data.toString());
					QuestionsByIdsEntity entity = JsonUtils.jsonToBean(data.toString(), QuestionsByIdsEntity.class);
					if (entity != null) {
						if (entity.getResult() == 0) {
							list = entity.getData();
							// An empty or null list leaves mEntity null, which shows the no-data
							// tip and makes the favourite click do nothing.
							mEntity = (list != null && !list.isEmpty()) ? list.get(0) : null;
							// The icon is set before the null check below, so an empty result
							// shows the uncollected icon.
							if (mEntity != null && mEntity.isIsCollected()) {
								mFavorIv.setImageResource(R.drawable.pig_teacher_collection);
								//收藏
							} else {
								//未收藏
								mFavorIv.setImageResource(R.drawable.pig_teacher_uncollect);
							}


							if (mEntity == null){
								showTipsView("抱歉，此页没有数据");
							} else {
								showUI();
							}
						} else if (entity.getResult() == 1) {
							ToastUtil.showShortToast(entity.getMsg());
						} else if (entity.getResult() == 2) {
							ToastUtil.showShortToast("登录失败，稍后重新再试");
						} else {
							ToastUtil.showShortToast(getResources().getString(R.string.network_or_server_error));
						}
					}
				}
			}
		});
	}

	/**
	 * A correct answer of exactly "0" marks the statement false, highlighting the wrong icon and
	 * showing 错; any other value, null included, highlights the right icon and shows 对.
	 */
	private void setJudgeUI() {

		if (TextUtils.equals(mEntity.getCorrectAnswer(), "0")){
			mWrongJudgementIv.setImageResource(R.drawable.pig_judgement_wrong_selected);
			mRightJudgementIv.setImageResource(R.drawable.pig_judgement_right_normal);

			mAnswerTv.setText("错");
		} else {

			mWrongJudgementIv.setImageResource(R.drawable.pig_judgement_wrong_normal);
			mRightJudgementIv.setImageResource(R.drawable.pig_judgement_right_selected);

			mAnswerTv.setText("对");
		}
	}

	/**
	 * Chooses the highlighting source in setOptionsUI: when true, the option whose name equals the
	 * passed optionValue is highlighted; when false, options are matched against the correct
	 * answer.
	 */
	private boolean hasCache = false;

	private void initView() {
		setContentView(R.layout.activity_question_detail);
		mQuestionDetailWv = (MaxHeightWebView) findViewById(R.id.wv_question_detail);
		mAnswerWv = (MaxHeightWebView) findViewById(R.id.wv_answer);
		mAnswerAnalysisWv = (MaxHeightWebView) findViewById(R.id.wv_answer_analysis);
		mCheckBoxIv = (ImageView) findViewById(R.id.iv_choose_box);
		backIv = (ImageView) findViewById(R.id.sub_title_bar_img_left);
		mLoadingRl = (RelativeLayout) findViewById(R.id.rl_loading);
		mOptionsLayout = (LinearLayout) findViewById(R.id.ll_options);
		mJudgementLayout = (LinearLayout) findViewById(R.id.ll_judgement);
		mRightJudgementIv = (ImageView) findViewById(R.id.tv_right);
		mWrongJudgementIv = (ImageView) findViewById(R.id.tv_wrong);
		mAnswerTv = (TextView) findViewById(R.id.tv_answer);
		mFavorIv = (ImageView) findViewById(R.id.sub_title_bar_img_right);



		// The checkbox appears only in manual selection mode (flag 1), and its first image mirrors
		// IsSelected.
		if (flag == 1){
			mCheckBoxIv.setVisibility(View.VISIBLE);
			if (IsSelected) {
				mCheckBoxIv.setImageResource(R.drawable.pig_question_choose);
			} else {
				mCheckBoxIv.setImageResource(R.drawable.pig_question_unchoose);
			}
		} else {
			mCheckBoxIv.setVisibility(View.GONE);

		}

		updateSubTitleBar("题目详情",R.drawable.pig_teacher_uncollect, new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Ignores taps until a response has set mEntity; the current isCollected flag
				// decides between adding and removing.
				if (mEntity == null) {
					return;
				}
				if (mEntity.isIsCollected()) {
					uncollectQuestion();
				} else {
					collectQuestion();
				}
			}
		});



		mCheckBoxIv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				IsSelected = !IsSelected;
				if (IsSelected) {
					mCheckBoxIv.setImageResource(R.drawable.pig_question_choose);
				} else {
					mCheckBoxIv.setImageResource(R.drawable.pig_question_unchoose);
				}
			}
		});




		// Same result contract as onBackPressed: in selection mode the caller gets isSelected and
		// pos with RESULT_OK; otherwise the activity finishes with no result set.
		backIv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (flag == 1){
					Intent intent = new Intent();
					intent.putExtra("isSelected",IsSelected);
					intent.putExtra("pos", position);
					setResult(RESULT_OK,intent);
				}
				finish();
			}
		});


	}

	//添加收藏
	private void collectQuestion() {
		// Adding and removing both call the collectQuestion endpoint: the favourite id goes in the
		// third argument to add and the fourth to remove, with the other left empty. On result 0
		// the question is fetched again so isIsCollected and the icon reflect the change; other
		// results only hide the spinner.
		String url = "collectQuestion";
		mLoadingRl.setVisibility(View.VISIBLE);
		MainApplication app = (MainApplication)getApplication();
		int favorId = app.getFavorId();

		PigController.getInstance().collectQuestion(url, mId, favorId + "", "", new SimpleCallback() {
			@Override
			public void onCallback(Object data) {
				mLoadingRl.setVisibility(View.GONE);
				if (data != null) {
					Log.e(TAG, "onCallback: data is " + data.toString());
					CollectResultEntity entity = JsonUtils.jsonToBean(data.toString(), CollectResultEntity.class);
					if (entity != null) {
						if (entity.getResult() == 0) {
							getDataFromAPI();
							ToastUtil.showShortToast("添加收藏");
						}
					}
				}
			}
		});
	}

	// 取消收藏
	private void uncollectQuestion() {
		String url = "collectQuestion";
		mLoadingRl.setVisibility(View.VISIBLE);
		MainApplication app = (MainApplication)getApplication();
		int favorId = app.getFavorId();
		// The favourite id moves to the remove slot here; for favorId 7 the call sends "" and "7".
		PigController.getInstance().collectQuestion(url, mId, "", favorId + "", new SimpleCallback() {
			@Override
			public void onCallback(Object data) {
				mLoadingRl.setVisibility(View.GONE);
				if (data != null) {
					Log.e(TAG, "onCallback: data is " + data.toString());
					CollectResultEntity entity = JsonUtils.jsonToBean(data.toString(), CollectResultEntity.class);
					if (entity != null) {
						if (entity.getResult() == 0) {
							getDataFromAPI();
							ToastUtil.showShortToast("取消收藏");
						}
					}
				}
			}
		});
	}

	private void showUI() {

		// Stem, answer and analysis are always loaded into their web views; the type branch below
		// only adds option rows or the true/false pair.
		HtmlUtils.setWebViewByHardware(mQuestionDetailWv, mEntity.getQuestionHtml(), false, false,false);
		HtmlUtils.setWebViewByHardware(mAnswerWv, mEntity.getCorrectAnswer(), false, false,false);
		HtmlUtils.setWebViewByHardware(mAnswerAnalysisWv, mEntity.getAnswerAnalys(), false, false,false);

		// Types 4 and 5 get option rows and type 2 gets the true/false pair; other types show only
		// the three web views. The first option's value is passed along for the hasCache
		// highlighting path.
		if (mEntity.getQuestionType() == 4 || mEntity.getQuestionType() == 5){
			// 单选/ 多选
			String optionValue = (mEntity.getOptionList() != null && !mEntity.getOptionList().isEmpty()) ? mEntity.getOptionList().get(0).getValue() : null;
			setOptionsUI(optionValue);
		} else if (mEntity.getQuestionType() == 2){
			// 判断
			mJudgementLayout.setVisibility(View.VISIBLE);
			mAnswerTv.setVisibility(View.VISIBLE);
			// For true/false questions the answer web view is hidden, and the text label filled by
			// setJudgeUI shows the answer instead.
			mAnswerWv.setVisibility(View.GONE);
			setJudgeUI();
		}
	}

	private void setOptionsUI(String optionValue) {
		mOptionsLayout.setVisibility(View.VISIBLE);
		if (mEntity.getOptionList() != null && mEntity.getOptionList().size() >= 1) {
			mOptionsTvList = new ArrayList<TextView>();
			mOptionsWvList = new ArrayList<LinearLayout>();
			// Clearing first keeps a reload after collect or uncollect from stacking a second copy
			// of the rows.
			mOptionsLayout.removeAllViews();
			for (int i = 0; i < mEntity.getOptionList().size(); i++) {
				LinearLayout optSingleLL = new LinearLayout(QuestionDetailActivity.this);
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				lp.setMargins(0, ScreenUtil.dp2px(10), 0, 0);
				optSingleLL.setLayoutParams(lp);
				optSingleLL.setOrientation(LinearLayout.HORIZONTAL);
				TextView tv = new TextView(QuestionDetailActivity.this);
				// Each row is a 47dp-wide option label followed by a container holding the
				// option's web view.
				tv.setLayoutParams(new ViewGroup.LayoutParams(ScreenUtil.dp2px(47), ViewGroup.LayoutParams.MATCH_PARENT));
				tv.setGravity(Gravity.CENTER);
				// The label and the web view both get id i, each in a different parent.
				tv.setId(i);
				String name = mEntity.getOptionList().get(i).getOptionName();
				tv.setText(name);
				optSingleLL.addView(tv);
				LinearLayout wvLayout = new LinearLayout(QuestionDetailActivity.this);
				LinearLayout.LayoutParams lpLayout = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				wvLayout.setLayoutParams(lpLayout);
				WebView wv = new WebView(QuestionDetailActivity.this);
				LinearLayout.LayoutParams lpWV = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				lpWV.setMargins(10, 20, 0, 20);
				wv.setLayoutParams(lpWV);
				wv.setId(i);
				// 设置颜色
				if (hasCache){
					if (TextUtils.equals(optionValue, name)) {
						tv.setTextColor(getResources().getColor(R.color.white));
						tv.setBackgroundDrawable(getResources().getDrawable(R.drawable.option_name_selected));
						wvLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.option_content_selected_bg));
					} else {
						tv.setTextColor(getResources().getColor(R.color.qb_title_blue));
						tv.setBackgroundDrawable(getResources().getDrawable(R.drawable.option_name_unselected));
						wvLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.option_content_bg));
					}
				} else {
					// An option is highlighted when its name equals the correct answer string
					// exactly: a correct answer of "B" highlights only the row named "B", while a
					// multi-choice answer such as "AB" matches no single name.
					if (TextUtils.equals(mEntity.getCorrectAnswer(),name)){
						tv.setTextColor(getResources().getColor(R.color.white));
						tv.setBackgroundDrawable(getResources().getDrawable(R.drawable.option_name_selected));
						wvLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.option_content_selected_bg));
					} else {
						tv.setTextColor(getResources().getColor(R.color.qb_title_blue));
						tv.setBackgroundDrawable(getResources().getDrawable(R.drawable.option_name_unselected));
						wvLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.option_content_bg));
					}
				}




				HtmlUtils.setWebViewByHardware(wv, mEntity.getOptionList().get(i).getText(), true, false, false);
				wv.setHorizontalScrollBarEnabled(false);
				wv.setVerticalScrollBarEnabled(false);
				wvLayout.addView(wv);
				optSingleLL.addView(wvLayout);
				// Rows whose option text is null are built but not attached, yet they are still
				// added to both lists, so list index i keeps matching option index i.
				if (mEntity.getOptionList().get(i).getText() != null){
					mOptionsLayout.addView(optSingleLL);
				}
				mOptionsTvList.add(tv);
				mOptionsWvList.add(wvLayout);
			}
		} else {
			// A null or empty option list hides the options area.
			Log.e(TAG, "---------->>>>>entity.optionList is null");
			mOptionsLayout.setVisibility(View.GONE);

		}
	}

	@Override
	public void onBackPressed() {
		// Mirrors the back icon handler: with flag 1 the selection and position are returned with
		// RESULT_OK before the default back handling finishes the activity.
		Intent intent = new Intent();
		if (flag == 1){
			intent.putExtra("isSelected",IsSelected);
			intent.putExtra("pos", position);
			setResult(RESULT_OK,intent);
		}
		super.onBackPressed();
	}


}
