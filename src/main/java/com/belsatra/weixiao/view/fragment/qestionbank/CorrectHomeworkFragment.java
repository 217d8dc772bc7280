/*
 * Shows one question from the hosting activity's list during homework correcting, together with
 * the class-wide result summary for that question. onViewCreated binds the views and the click
 * listener, then getData picks the current question from the activity's shared list, renders its
 * stem, correct answer, analysis and options into web views, and calls the server. The server
 * callback hides the loading layout and fills the counts, accuracy rates, bar widths and the start
 * button. Tapping the button opens the correcting screen with request code 101, and a RESULT_OK
 * return reruns getData so the summary refreshes. The selected question lives in the entity field,
 * which every drawing method, the listener and the request read.
 */
package com.belsatra.weixiao.view.fragment.qestionbank;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.belsatra.weixiao.model.jentity.QuestionsByIdsEntity;
import com.belsatra.weixiao.model.jentity.SingleQuestionEntity;
import com.belsatra.weixiao.view.activity.classes.question_bank.CorrectHomeworkActivity;
import com.belsatra.weixiao.view.activity.classes.question_bank.CorrectQuestionActivity;
import com.belsatra.weixiao.view.fragment.BaseFragment;

import java.util.List;

public class CorrectHomeworkFragment extends BaseFragment {
    private final static String TAG = "CorrectHomeworkFragment";
    private MainApplication mApp;
    /**
     * The hosting activity; set by newInstance and refreshed from getActivity when the view is
     * created; every method here reads the question list, position and homework id through it.
     */
    private CorrectHomeworkActivity mActivity;
    /**
     * Reference to the activity's question list, re-read on every getData call rather than kept
     * from the first call.
     */
    private List<QuestionsByIdsEntity.DataBean> mEntities;
    private MaxHeightWebView mContentWv;
    private TextView mStartCorrectTv;
    private RelativeLayout mLoadingRl;
    private View mView;
    private TextView mPersonTv;
    private TextView mRightPersonTv;
    private TextView mRateTv;
  /**
   * Copied from the activity's curPos. It is used for the bounds check and, when isFirst is false,
   * to select the question.
   */
  private int position = 0;


    private LinearLayout mOptionsLayout;
    private WebView mAnswerAnalysisWv;
    private TextView mStatusRightTv;
    private TextView mStatusErrorTv;
    private TextView mStatusOtherTv;
    private TextView mStatusHalfTv;
    private Button mRightProcess;
    private Button mHalfProcess;
    private Button mErrorProcess;
    private Button mOtherProcess;
    private TextView mStatusRightRateTv;
    private TextView mStatusHalfRightRateTv;
    private TextView mStatusErrorRateTv;
    private TextView mStatusOtherRateTv;
    /**
     * The question chosen in getData. It must be set before setUI, setOptionsUI, the click
     * listener or getDataFromAPI read it.
     */
    private QuestionsByIdsEntity.DataBean entity;

    //判断题
    private LinearLayout mJudgementLayout;
    private ImageView mRightJudgementIv;
    private ImageView mWrongJudgementIv;
    private TextView mAnswerTv;

    /**
     * Plain-text correct answer, used only for question types 4 and 5 when the answer is shorter
     * than 10 characters.
     */
    private TextView mChooseQuestionAnswerTv;
    private WebView mAnswerWv;
    private TextView mAnswerTitleTv;


    public CorrectHomeworkFragment() {
    }

    /**
     * Stores the activity directly instead of in an arguments bundle. onCreateView replaces it
     * with getActivity(), so the host must be a CorrectHomeworkActivity or the cast there throws
     * ClassCastException.
     */
    public static CorrectHomeworkFragment newInstance(CorrectHomeworkActivity activity) {
        CorrectHomeworkFragment fragment = new CorrectHomeworkFragment();
        fragment.mActivity = activity;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mActivity = (CorrectHomeworkActivity) getActivity();
        mView = inflater.inflate(R.layout.fragment_correct_homework, container, false);
        return mView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // initView must come first because setUI and the server callback write into the views it
        // finds. The listener reads entity only when clicked, after getData has set it.
        initView(view);
        initListener();


        getData();

    }

    private void initListener() {

        mStartCorrectTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sends the currently shown question and the homework id to the correcting screen.
                Intent intent = new Intent(mActivity, CorrectQuestionActivity.class);
                intent.putExtra("questionEntity", entity);
                intent.putExtra("homeworkId", mActivity.homeworkId);
                // Request code 101 must match the check in onActivityResult, or the summary is not
                // reloaded after correcting.
                startActivityForResult(intent,101);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any other outcome, such as a cancelled correcting screen, leaves the shown summary as it
        // was.
        if (resultCode == Activity.RESULT_OK && requestCode == 101) {
            getData();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Selects the question and redraws it, then always requests the summary. Example: with curPos
     * 3, five questions and isFirst false, the element at index 3 is shown. With isFirst true and
     * index 1, the element at index 0 is shown. If curPos is not below the list size, nothing is
     * redrawn and entity keeps its previous value.
     */
    private void getData() {
        mEntities = mActivity.mEntities;
        position = mActivity.curPos;
        if (position < mEntities.size()) {
            if (mActivity.isFirst) {
                // index is treated as one-based here, so it must lie between 1 and the list size.
                // Only curPos is checked above.
                entity = mEntities.get(mActivity.index - 1);
            } else {
                entity = mEntities.get(position);
            }
            setUI();
        }
        // Runs whether or not setUI ran, so it relies on entity already holding a question.
        getDataFromAPI();

    }

    /**
     * 获取该题的汇总批改数据
     */
    private void getDataFromAPI() {
            // The request takes the class id from the application, the homework id from the
            // activity, and the question id turned into a string by concatenating it with "".
            mApp = (MainApplication) mActivity.getApplication();
            String cid = mApp.getCid();

      PigController.getInstance().getSingleQuestionResult(cid, mActivity.homeworkId, "" + entity.getId(), new SimpleCallback() {
                    @Override
                    public void onCallback(Object data) {
                        // Hidden before any branch, so the loading layout disappears on success,
                        // empty data and failure alike.
                        mLoadingRl.setVisibility(View.GONE);
                        // Null data is treated as a network or server error. Non-null data that
                        // fails to parse or carries result false shows "暂无数据" ("no data yet")
                        // instead.
                        if (data != null) {
                            Log.e(TAG, "onCallback: data is " + data.toString());
                            SingleQuestionEntity singleEntity = JsonUtils.jsonToBean(data.toString(), SingleQuestionEntity.class);
                            if (singleEntity != null && singleEntity.isResult()) {
                                setResultUI(singleEntity);
                                // The num value drives the button: 0 marks the question as fully
                                // corrected.
                                setButtonStatus(singleEntity.getMessage().getNum());
                            } else {
                                showTipsView(mView, "暂无数据");
                            }
                        } else {
                            showTipsView(mView, getResources().getString(R.string.network_or_server_error));
                        }
                    }
                });

    }

    /**
     * Fills the totals first: answered count, correct count, and overall accuracy times 100 with a
     * "%" sign. Unlike the per-status rates below, this value is not cast to int. Each detail
     * entry then fills one status row, chosen by its status code.
     */
    private void setResultUI(SingleQuestionEntity singleEntity) {
        if (singleEntity != null) {
            mPersonTv.setText(singleEntity.getMessage().getDone() + "");
            mRightPersonTv.setText(singleEntity.getMessage().getDoneTrue() + "");
            mRateTv.setText((singleEntity.getMessage().getAccuracy() * 100) + "%");
            // Entries with the same status overwrite each other, so the last one in the list wins.
            // A status with no entry keeps whatever its views showed before.
            for (int i = 0; i < singleEntity.getMessage().getDetail().size(); i++) {
                int number = singleEntity.getMessage().getDetail().get(i).getNumber();
                float rate = singleEntity.getMessage().getDetail().get(i).getAccuracies();
                // The cast truncates rather than rounds, so a rate of 0.456 becomes 45.
                int r = (int) (rate * 100);
                switch (singleEntity.getMessage().getDetail().get(i).getStatus()) {
                    case 1:
                        mStatusRightTv.setText(number + "人");
                        mStatusRightRateTv.setText("(" + r + "%" + ")");
                        int w;
                        // The bar width is twice the percentage in dp, so 45% gives 90 dp and 100%
                        // gives 200 dp. A zero rate gets a 2 dp bar so that it stays visible.
                        w = (r == 0 ? ScreenUtil.dp2px(2.0f) : ScreenUtil.dp2px(r * 2));
                        mRightProcess.getLayoutParams().width = w;
                        break;
                    case 2:
                        mStatusErrorTv.setText(number + "人");
                        mStatusErrorRateTv.setText("(" + (int) (rate * 100) + "%" + ")");
                        int w1;
                        w1 = (r == 0 ? ScreenUtil.dp2px(2.0f) : ScreenUtil.dp2px(r * 2));
                        mErrorProcess.getLayoutParams().width = w1;

                        break;
                    case 3:
                        mStatusHalfTv.setText(number + "人");
                        mStatusHalfRightRateTv.setText("(" + (int) (rate * 100) + "%" + ")");
                        int w2;
                        w2 = (r == 0 ? ScreenUtil.dp2px(2.0f) : ScreenUtil.dp2px(r * 2));
                        mHalfProcess.getLayoutParams().width = w2;
                        break;
                    case 4:
                    // Statuses 4 and 5 share the "other" row. If both appear, the later entry
                    // replaces the earlier one.
                    case 5:
                        mStatusOtherTv.setText(number + "人");
                        mStatusOtherRateTv.setText("(" + (int) (rate * 100) + "%" + ")");
                        int w3;

                        w3 = (r == 0 ? ScreenUtil.dp2px(2.0f) : ScreenUtil.dp2px(r * 2));

                        mOtherProcess.getLayoutParams().width = w3;
                        break;
                    default:
                        break;
                }
            }
        }

    }

    /**
     * Type 2 shows the judgement icons. Types 4 and 5 show a short answer as text and a long one
     * as HTML. All other types use the answer web view. The stem, analysis and options are
     * rendered for every type.
     */
    private void setUI() {
        if (entity.getQuestionType() == 2) {
            mJudgementLayout.setVisibility(View.VISIBLE);
            setJudgeUI();
        } else if (entity.getQuestionType() == 4 || entity.getQuestionType() == 5) {
            // Example: an answer "AB" has length 2, so it goes to the text view. This requires
            // getCorrectAnswer to be non-null.
            if (entity.getCorrectAnswer().length() < 10) {
                // The title is hidden because the text line carries its own "正确答案是：" ("the correct
                // answer is:") label.
                mAnswerTitleTv.setVisibility(View.GONE);
                mChooseQuestionAnswerTv.setVisibility(View.VISIBLE);
                mChooseQuestionAnswerTv.setText("正确答案是：" + entity.getCorrectAnswer());
            } else {
                mAnswerWv.setVisibility(View.VISIBLE);
                HtmlUtils.setWebViewByHardware(mAnswerWv, entity.getCorrectAnswer(), true, false, false);
            }
        } else {
            mAnswerWv.setVisibility(View.VISIBLE);
            HtmlUtils.setWebViewByHardware(mAnswerWv,entity.getCorrectAnswer(),true,false,false);
        }
        HtmlUtils.setWebViewByHardware(mContentWv, entity.getQuestionHtml(), true, false, false);
        HtmlUtils.setWebViewByHardware(mAnswerAnalysisWv, entity.getAnswerAnalys(), true, false, false);
        // The argument is never read; options are always styled from the correct answer.
        setOptionsUI(null);
    }

    private void setJudgeUI() {
        // Only the exact string "0" means false. Any other value, including null, which
        // TextUtils.equals accepts, selects the "right" icon and "对" ("true").
        if (TextUtils.equals(entity.getCorrectAnswer(), "0")) {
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
     * Status 0 shows "批改已完成" ("correcting finished"), disables clicks and greys the background.
     * Any other value sets only the text "开始批改" ("start correcting"), leaving clickability and
     * colour as they already are.
     */
    private void setButtonStatus(int status) {
        if (status == 0) {
            mStartCorrectTv.setText("批改已完成");
            mStartCorrectTv.setClickable(false);
            mStartCorrectTv.setBackgroundColor(0xff999999);
        } else {
            mStartCorrectTv.setText("开始批改");
        }
    }

    private void setOptionsUI(String optionValue) {
        mOptionsLayout.setVisibility(View.VISIBLE);
        // A null or empty option list hides the whole options area, for example for judgement
        // questions.
        if (entity.getOptionList() == null || entity.getOptionList().size() < 1) {
            Log.e(TAG, "---------->>>>>entity.optionList is null");
            mOptionsLayout.setVisibility(View.GONE);
            return;
        }
        // Clears rows from an earlier call so that reloading after correcting does not duplicate
        // the options.
        mOptionsLayout.removeAllViews();
        for (int i = 0; i < entity.getOptionList().size(); i++) {
            LinearLayout optSingleLL = new LinearLayout(getActivity());
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.setMargins(0, ScreenUtil.dp2px(10), 0, 0);
            optSingleLL.setLayoutParams(lp);
            optSingleLL.setOrientation(LinearLayout.HORIZONTAL);
            TextView tv = new TextView(getActivity());
            tv.setLayoutParams(new LinearLayout.LayoutParams(ScreenUtil.dp2px(47), ViewGroup.LayoutParams.MATCH_PARENT));
            tv.setGravity(Gravity.CENTER);
            // Both the label and the web view get the loop index as their id, so ids repeat across
            // the two views of a row.
            tv.setId(i);
            String name = entity.getOptionList().get(i).getOptionName();
            tv.setText(name);
            optSingleLL.addView(tv);

            LinearLayout wvLayout = new LinearLayout(getActivity());
            LinearLayout.LayoutParams lpLayout = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            wvLayout.setLayoutParams(lpLayout);
            WebView wv = new WebView(getActivity());
            LinearLayout.LayoutParams lpWV = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // These margins are in raw pixels, while the other sizes here go through dp2px.
            lpWV.setMargins(10, 20, 0, 20);
            wv.setLayoutParams(lpWV);
            wv.setId(i);
            if(entity.getCorrectAnswer()!=null){
                // The inner loop repeats the same containment test once per answer character, so
                // the outcome equals a single test. Example: for answer "AC", options A and C are
                // highlighted and B is not. An empty answer skips the loop, so the default look is
                // kept.
                for (int k=0;k<entity.getCorrectAnswer().length();k++) {
                    if(entity.getCorrectAnswer().contains(name)){
                        tv.setTextColor(getResources().getColor(R.color.white));
                        tv.setBackgroundDrawable(getResources().getDrawable(R.drawable.option_name_selected));
                        wvLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.option_content_selected_bg));
                    }else {
                        tv.setTextColor(getResources().getColor(R.color.qb_title_blue));
                        tv.setBackgroundDrawable(getResources().getDrawable(R.drawable.option_name_unselected));
                        wvLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.option_content_bg));
                    }
                }

            }

            // The option HTML is loaded before the null check below, so rows with null text are
            // built but never added.
            HtmlUtils.setWebViewByHardware(wv,entity.getOptionList().get(i).getText(), true, false, false);
            wv.setHorizontalScrollBarEnabled(false);
            wv.setVerticalScrollBarEnabled(false);
            wvLayout.addView(wv);
            optSingleLL.addView(wvLayout);
            // Only options with non-null text are appended to the options area.
            if (entity.getOptionList().get(i).getText() != null) {
                mOptionsLayout.addView(optSingleLL);

            }

        }
    }

    /**
     * Looks up every view from the inflated layout. This must run before any method that fills
     * data, since they write into these fields without null checks.
     */
    private void initView(View view) {
        mContentWv = (MaxHeightWebView) view.findViewById(R.id.wv_question_content);
        mLoadingRl = (RelativeLayout) view.findViewById(R.id.rl_loading);
        mStartCorrectTv = (TextView) view.findViewById(R.id.tv_button_in_center);
        mAnswerTv = (TextView) view.findViewById(R.id.tv_answer);
        mAnswerAnalysisWv = (WebView) view.findViewById(R.id.wv_answer_analysis);
        mPersonTv = (TextView) view.findViewById(R.id.tv_answer_number);
        mRightPersonTv = (TextView) view.findViewById(R.id.tv_answer_right_number);
        mRateTv = (TextView) view.findViewById(R.id.tv_answer_rate);
        mStatusRightTv = (TextView) view.findViewById(R.id.tv_right_number);
        mStatusHalfTv = (TextView) view.findViewById(R.id.tv_half_right_number);
        mStatusErrorTv = (TextView) view.findViewById(R.id.tv_error_number);
        mStatusOtherTv = (TextView) view.findViewById(R.id.tv_others_number);
        mRightProcess = (Button) view.findViewById(R.id.btn_process_right);
        mHalfProcess = (Button) view.findViewById(R.id.btn_process_half_right);
        mErrorProcess = (Button) view.findViewById(R.id.btn_process_error);
        mOtherProcess = (Button) view.findViewById(R.id.btn_process_other);

        mStatusRightRateTv = (TextView) view.findViewById(R.id.tv_status_right_rate);
        mStatusHalfRightRateTv = (TextView) view.findViewById(R.id.tv_status_half_right_rate);
        mStatusErrorRateTv = (TextView) view.findViewById(R.id.tv_status_error_rate);
        mStatusOtherRateTv = (TextView) view.findViewById(R.id.tv_status_other_rate);
        mJudgementLayout = (LinearLayout) view.findViewById(R.id.ll_judgement);
        mRightJudgementIv = (ImageView) view.findViewById(R.id.tv_right);
        mWrongJudgementIv = (ImageView) view.findViewById(R.id.tv_wrong);
        mChooseQuestionAnswerTv = (TextView) view.findViewById(R.id.tv_correct_answer);
        mAnswerWv = (WebView) view.findViewById(R.id.wv_answer);
        mAnswerTitleTv = (TextView) view.findViewById(R.id.tv_answer_title);
        // The options container is bound separately; setOptionsUI rebuilds its children on each
        // call.
        initOptionsView(view);
    }

    private void initOptionsView(View view) {
        mOptionsLayout = (LinearLayout) view.findViewById(R.id.ll_options);
    }

    /**
     * Left empty because view setup happens in onViewCreated through initView and initListener.
     */
    @Override
    protected void initUI(View view) {

    }

    /**
     * Left empty because data loading starts from onViewCreated through getData.
     */
    @Override
    protected void initData() {

    }
}
