/*
 * Renders one page of a homework mistake review. The page is either a single question or a
 * numbered answer card for jumping to questions. A question page shows its options and the
 * student's result, plus the correct answer and analysis once they are published. The host
 * activity supplies the shared question list, the current page index, the publish flag and the
 * view pager. onCreateView captures the host, then onViewCreated binds views in initView and lets
 * getData pick the page to draw. For a question, setUI fills the stem and images, then
 * setOptionsUI, showStatusUI and showUnPublishView style the options, the status label and the
 * answer section. Option rows and card cells are built in code rather than inflated.
 */
package com.belsatra.weixiao.view.fragment.qestionbank;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.belsatra.weixiao.R;
import com.belsatra.weixiao.controller.utils.HtmlUtils;
import com.belsatra.weixiao.controller.utils.MaxHeightWebView;
import com.belsatra.weixiao.controller.utils.ScreenUtil;
import com.belsatra.weixiao.model.jentity.QuestionsByIdsEntity;
import com.belsatra.weixiao.view.activity.classes.question_bank.MistakeAnalysisActivity;
import com.belsatra.weixiao.view.fragment.BaseFragment;

import java.util.List;

/**
 * One instance per pager page; which page it shows is fixed by the host's curPos at the moment its
 * view is created.
 */
public class MistakeAnalysisFragment extends BaseFragment {

    private static final String TAG = "MistakeAnalysisFragment";
    private View mView;

    private TextView mSubjectTv;    //作业名称
    private TextView mSumTv;    //题目总数
    private TextView mCurPagerTv;   //第几题
    private TextView mQuestionTypeTv;   //题型
    private MaxHeightWebView mContentWv; //题目内容
    private LinearLayout mCardLL;   //答题卡
    private FrameLayout mCardFl;    //答题卡
    private RelativeLayout mCardBottomRl;
    private RelativeLayout mIndicateRl;
    private TextView mSubmitTv;
    private LinearLayout mPicLayout;
    private LinearLayout mOptionsLayout;    //选择题选项布局
    private TextView mOptionAnswerTv;    // 选择题正确答案
    private LinearLayout mAnswerLl;  //答案解析布局
    private WebView mAnswerAnalysisWv;
    private LinearLayout mAnswerInnerLl;
    private WebView mAnswerWv;  //答案
    private TextView mAnswerTv;
    private ImageView mRightJudgementIv;      //正确
    private ImageView mWrongJudgementIv;        //错误
    private LinearLayout mJudgementLayout;
    private LinearLayout mNoPublishLayout;      //未发布答案
    private TextView mStatusTv;     //答题状态 正确、错误、半对、待批

    /**
     * Zero-based index into mEntities; a value equal to the list size marks the answer card page.
     */
    private int position = 0;       //第几题
    /**
     * Holds the host's list reference rather than a copy; entity is the element at position and
     * stays null on the card page.
     */
    private List<QuestionsByIdsEntity.DataBean> mEntities;   //题目的实体
    private QuestionsByIdsEntity.DataBean entity; // 题目的实体

    private int tid;
    private int questionId;
    private int questionType;

    /**
     * The hosting activity; set by newInstance and refreshed from getActivity when the view is
     * created, so all data reads below go through the current host.
     */
    private MistakeAnalysisActivity mActivity;

    public static MistakeAnalysisFragment newInstance(MistakeAnalysisActivity activity) {
        MistakeAnalysisFragment fragment = new MistakeAnalysisFragment();
        fragment.mActivity = activity;
        return fragment;
    }

    /**
     * Takes mActivity from the live host, so a fragment recreated by the system without
     * newInstance still has one; the cast throws ClassCastException if another activity hosts it.
     */
    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mActivity = (MistakeAnalysisActivity) getActivity();
        mView = inflater.inflate(R.layout.fragment_mistake_analysis, container, false);
        return mView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        getData();
    }

    /**
     * Reads the host's list and current index once, at view creation. Example: with 10 questions,
     * pager indexes 0 to 9 show questions and index 10 takes the setCardUI branch.
     */
    private void getData() {
        mEntities = mActivity.mEntities;
        position = mActivity.curPos;
        if(position == mEntities.size()) {
            setCardUI();
        }else {
            entity = mEntities.get(position);
            questionId = entity.getId();
            questionType = entity.getQuestionType();
            tid = 0;
            setUI();
        }
    }

    /**
     * The position is shown 1-based next to the total, so index 2 of 10 reads 3 and 10. Images are
     * only appended, never cleared, so the picture strip relies on this running once per created
     * view.
     */
    private void setUI() {
        HtmlUtils.setWebViewByHardware(mContentWv, entity.getQuestionHtml(), true, false, false);
        mCurPagerTv.setText("" + (position + 1));
        mSumTv.setText("" + mEntities.size());
        mQuestionTypeTv.setText("[" + entity.getTypeName() + "]");
        Log.e(TAG, "-----setUI imgUrlList is " + entity.getImageList());
        // With no images the picture layout keeps whatever visibility the layout gives it.
        if (entity.getImageList() != null && entity.getImageList().size() > 0) {
            mPicLayout.setVisibility(View.VISIBLE);
            for (int i = 0; i < entity.getImageList().size(); i++) {
                addPicView(entity.getImageList().get(i).getImg());
            }
        }
        setOptionsUI();
        showStatusUI();
        showUnPublishView();
    }

    /**
     * Maps the numeric status string to a label and color: 1 correct, 2 wrong, 3 half right, 4
     * awaiting grading. A null or empty status leaves the label's visibility untouched. Any other
     * number shows the label without setting its text, and a non-numeric string makes
     * Integer.valueOf throw NumberFormatException.
     */
    private void showStatusUI() {
        String status = entity.getStatus();
        if (!TextUtils.isEmpty(status)) {
            mStatusTv.setVisibility(View.VISIBLE);
            switch (Integer.valueOf(status)) {
            case 1:
                mStatusTv.setText("正确");
                mStatusTv.setBackgroundColor(getResources().getColor(R.color.qb_title_blue));
                break;
            case 2:
                mStatusTv.setText("错误");
                mStatusTv.setBackgroundColor(getResources().getColor(R.color.red_1_ff6459));
                break;
            case 3:
                mStatusTv.setText("半对");
                mStatusTv.setBackgroundColor(getResources().getColor(R.color.yellow_1_ffe932));
                break;
            case 4:
                mStatusTv.setText("待批");
                mStatusTv.setBackgroundColor(getResources().getColor(R.color.gray_1_b8c6d5));
                break;
            }
        }
    }

    /**
     * Each image gets a full-width slot with 15dp side margins and a 16:9 height computed from the
     * screen width minus those margins. Example: on a 1080 px screen where 30dp is 90 px, height
     * is 990 * 9 / 16 = 556 px after integer division. FIT_XY stretches the bitmap to exactly that
     * box.
     */
    private void addPicView(String url) {
        ImageView iv = new ImageView(mActivity);
        int screenW = ScreenUtil.getScreenWidth(getActivity());
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (screenW - ScreenUtil.dp2px(30.0)) * 9 / 16);
        lp.setMargins(ScreenUtil.dp2px(15.0), ScreenUtil.dp2px(10.0), ScreenUtil.dp2px(15.0), 0);
        iv.setLayoutParams(lp);
        iv.setScaleType(ImageView.ScaleType.FIT_XY);

        // Glide loads asynchronously under the activity's lifecycle, so the view is added empty
        // and filled in later.
        Glide.with(mActivity)
                .load(url)
                .into(iv);
        mPicLayout.addView(iv);
    }

    /**
     * Shows the options container only when options exist, and clears rows from any earlier build
     * before choosing a style. Unpublished answers (host mStatus "0") take precedence over the
     * question's own status, and status "1" or "2" draws graded styles. Any other status, such as
     * half right or pending, leaves the container visible and empty.
     */
    private void setOptionsUI() {
        mOptionsLayout.setVisibility(View.VISIBLE);
        if (entity.getOptionList() == null || entity.getOptionList().size() < 1) {
            Log.e(TAG, "---------->>>>>entity.optionList is null");
            mOptionsLayout.setVisibility(View.GONE);
            return;
        }
        mOptionsLayout.removeAllViews();
        Log.e(TAG, "setOptionsUI: selectedList is " + entity.getSelectedList());
        Log.e(TAG, "setOptionsUI: QuestionType is " + entity.getQuestionType());
        String status = entity.getStatus();

        if (TextUtils.equals(mActivity.mStatus, "0")) {
            setUnPublishUI();
        } else if (TextUtils.equals(status, "1")) {
            setAnalysisUi(1);
        } else if (TextUtils.equals(status, "2")) {
            setAnalysisUi(2);
        }
    }

    /**
     * Builds one horizontal row per option: a 47dp name cell, plus a container holding a WebView
     * with the option HTML. Only the student's selections are marked, so the correct answer is not
     * revealed here. Both views in a row take the option index as id.
     */
    private void setUnPublishUI() {
        for (int i = 0; i < entity.getOptionList().size(); i++) {
            LinearLayout optSingleLL = new LinearLayout(getActivity());
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            lp.setMargins(0, ScreenUtil.dp2px(10.0), 0, 0);
            optSingleLL.setLayoutParams(lp);
            optSingleLL.setOrientation(LinearLayout.HORIZONTAL);

            TextView option_name_ll = new TextView(getActivity());
            option_name_ll.setLayoutParams(new ViewGroup.LayoutParams(ScreenUtil.dp2px(47.0), ViewGroup.LayoutParams.MATCH_PARENT));
            option_name_ll.setGravity(Gravity.CENTER);
            option_name_ll.setId(i);
            String name = entity.getOptionList().get(i).getOptionName();
            option_name_ll.setText(name);
            optSingleLL.addView(option_name_ll);

            LinearLayout wvLayout = new LinearLayout(getActivity());
            LinearLayout.LayoutParams lpLayout = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            wvLayout.setLayoutParams(lpLayout);
            WebView wv = new WebView(getActivity());
            LinearLayout.LayoutParams lpWV = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            lpWV.setMargins(10, 20, 0, 20);
            wv.setLayoutParams(lpWV);
            wv.setId(i);
            // Every selected answer is highlighted; an empty or missing selection highlights none.
            if (entity.getSelectedList() != null && entity.getSelectedList().contains(name)) {
                option_name_ll.setTextColor(getResources().getColor(R.color.white));
                option_name_ll.setBackgroundDrawable(getResources().getDrawable(R.drawable.option_name_selected));
                wvLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.option_content_selected_bg));
            } else {
                option_name_ll.setTextColor(getResources().getColor(R.color.qb_title_blue));
                option_name_ll.setBackgroundDrawable(getResources().getDrawable(R.drawable.option_name_unselected));
                wvLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.option_content_bg));
            }

            HtmlUtils.setWebViewByHardware(wv, entity.getOptionList().get(i).getText(), true, false, false);
            wv.setHorizontalScrollBarEnabled(false);
            wv.setVerticalScrollBarEnabled(false);
            wvLayout.addView(wv);
            // An option whose text is null still gets a row, but only its name cell appears in it.
            if (entity.getOptionList().get(i).getText() != null) {
                optSingleLL.addView(wvLayout);
            }
            mOptionsLayout.addView(optSingleLL);
        }
    }


    /**
     * 设置解析UI
     *
     * @param status  答题情况：1.正确 2.错误
     */
    private void setAnalysisUi(int status) {
        // Builds the same row layout as setUnPublishUI but colors each option by comparing the
        // student's selections with the correct answer; status 1 means the answer was right and 2
        // that it was wrong. Here a row whose option text is null is left out entirely.
        String correctAnswer = entity.getCorrectAnswer();
        for (int i = 0; i < entity.getOptionList().size(); i++) {
            LinearLayout optSingleLL = new LinearLayout(getActivity());
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            lp.setMargins(0, ScreenUtil.dp2px(10.0), 0, 0);
            optSingleLL.setLayoutParams(lp);
            optSingleLL.setOrientation(LinearLayout.HORIZONTAL);

            TextView option_name_ll = new TextView(getActivity());
            option_name_ll.setLayoutParams(new ViewGroup.LayoutParams(ScreenUtil.dp2px(47.0), ViewGroup.LayoutParams.MATCH_PARENT));
            option_name_ll.setGravity(Gravity.CENTER);
            option_name_ll.setId(i);
            String name = entity.getOptionList().get(i).getOptionName();
            option_name_ll.setText(name);
            optSingleLL.addView(option_name_ll);

            LinearLayout wvLayout = new LinearLayout(getActivity());
            LinearLayout.LayoutParams lpLayout = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            wvLayout.setLayoutParams(lpLayout);
            WebView wv = new WebView(getActivity());
            LinearLayout.LayoutParams lpWV = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            lpWV.setMargins(10, 20, 0, 20);
            wv.setLayoutParams(lpWV);
            wv.setId(i);

            // 判断题型
            if (entity.getQuestionType() == 5) { // 可多选的题型
                option_name_ll.setTextColor(getResources().getColor(R.color.qb_title_blue));
                option_name_ll.setBackgroundDrawable(getResources().getDrawable(R.drawable.option_name_unselected));
                wvLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.option_content_bg));
                if (status == 1) { // 正确情况下
                    if (entity.getSelectedList() != null) {
                        for (int selectedIndex = 0; selectedIndex < entity.getSelectedList().size(); selectedIndex++) {
                            if (TextUtils.equals(entity.getSelectedList().get(selectedIndex), name)) {
                                option_name_ll.setTextColor(getResources().getColor(R.color.white));
                                option_name_ll.setBackgroundDrawable(getResources().getDrawable(R.drawable.option_name_selected));
                                wvLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.option_content_selected_bg));
                            }
                        }
                    }
                } else { // 错误
                    // When the answer was wrong, each selected option is blue if it appears in
                    // correctAnswer and red otherwise, and correct options the student missed stay
                    // neutral. Matching uses String.contains, so correctAnswer "AC" with
                    // selections A and B gives A blue, B red and C neutral.
                    if (entity.getSelectedList() != null) {
                        for (int selectedIndex = 0; selectedIndex < entity.getSelectedList().size(); selectedIndex++) {
                            if (TextUtils.equals(entity.getSelectedList().get(selectedIndex), name)) {
                                if (correctAnswer.contains(entity.getSelectedList().get(selectedIndex))) {
                                    option_name_ll.setTextColor(getResources().getColor(R.color.white));
                                    option_name_ll.setBackgroundDrawable(getResources().getDrawable(R.drawable.option_name_selected));
                                    wvLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.option_content_selected_bg));
                                } else {
                                    option_name_ll.setTextColor(getResources().getColor(R.color.white));
                                    option_name_ll.setBackgroundDrawable(getResources().getDrawable(R.drawable.option_name_red));
                                    wvLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.option_content_red));
                                }
                            }
                        }
                    }
                }
            } else {
                // Single-choice with a right answer: only the option equal to correctAnswer is
                // highlighted.
                if (status == 1) { // 选择的是正确的
                    if (TextUtils.equals(correctAnswer, name)) { //选中为正确答案
                        option_name_ll.setTextColor(getResources().getColor(R.color.white));
                        option_name_ll.setBackgroundDrawable(getResources().getDrawable(R.drawable.option_name_selected));
                        wvLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.option_content_selected_bg));
                    } else {
                        option_name_ll.setTextColor(getResources().getColor(R.color.qb_title_blue));
                        option_name_ll.setBackgroundDrawable(getResources().getDrawable(R.drawable.option_name_unselected));
                        wvLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.option_content_bg));
                    }
                } else { // 错误
                    // Only the first selection counts for single-choice questions. A null or empty
                    // list yields null, which TextUtils.equals never matches to a non-null name,
                    // so no option turns red.
                    String selectAnswer = entity.getSelectedList() == null || entity.getSelectedList().isEmpty() ? null : entity.getSelectedList().get(0);
                    // The correct option is tested first, so it stays blue even if it also equals
                    // the selection. Example: correct "B" and selected "D" give B blue, D red and
                    // the others neutral.
                    if (TextUtils.equals(correctAnswer, name)) { // 选中为正确答案
                        option_name_ll.setTextColor(getResources().getColor(R.color.white));
                        option_name_ll.setBackgroundDrawable(getResources().getDrawable(R.drawable.option_name_selected));
                        wvLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.option_content_selected_bg));
                    } else if (TextUtils.equals(selectAnswer, name)) { // 选中为错误答案
                        option_name_ll.setTextColor(getResources().getColor(R.color.white));
                        option_name_ll.setBackgroundDrawable(getResources().getDrawable(R.drawable.option_name_red));
                        wvLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.option_content_red));
                    } else {
                        option_name_ll.setTextColor(getResources().getColor(R.color.qb_title_blue));
                        option_name_ll.setBackgroundDrawable(getResources().getDrawable(R.drawable.option_name_unselected));
                        wvLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.option_content_bg));
                    }
                }
            }

            HtmlUtils.setWebViewByHardware(wv, entity.getOptionList().get(i).getText(), true, false, false);
            wv.setHorizontalScrollBarEnabled(false);
            wv.setVerticalScrollBarEnabled(false);
            wvLayout.addView(wv);
            optSingleLL.addView(wvLayout);
            if (entity.getOptionList().get(i).getText() != null) {
                mOptionsLayout.addView(optSingleLL);
            }
        }
    }

    /**
     * Needs API 16 because View.setBackground exists only from that level. Hides the question
     * header and bottom bar and lays out question numbers five per row.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void setCardUI() {
        mIndicateRl.setVisibility(View.GONE);
        mCardBottomRl.setVisibility(View.GONE);
        mCardFl.setVisibility(View.VISIBLE);
        mCardLL.removeAllViews();
        // The row count is the question count divided by five, rounded up. Example: 12 questions
        // give 12 / 5 + 1 = 3 rows, 10 give exactly 2, and an empty list gives none.
        int num;
        if (mEntities.size() % 5 == 0) {
            num = mEntities.size() / 5;
        } else {
            num = mEntities.size() / 5 + 1;
        }

        int count = 1;
        for (int i = 0; i < num; i++) {
            LinearLayout first = new LinearLayout(getActivity());
            first.removeAllViews();
            first.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtil.dp2px(40.0)));
            // count runs 1-based across rows and also serves as the cell's id, so ids run from 1
            // to the question count.
            for (int j = 0; j < 5; j++) {
                LinearLayout ll = new LinearLayout(getActivity());
                ll.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1));
                ll.setGravity(Gravity.CENTER);
                TextView tv = new TextView(getActivity());
                tv.setText("" + count);
                tv.setGravity(Gravity.CENTER);
                tv.setTextSize(14);
                tv.setTextColor(getResources().getColor(R.color.qb_title_blue));
                tv.setBackground(getResources().getDrawable(R.drawable.circle_white_by));
                tv.setLayoutParams(new LinearLayout.LayoutParams(ScreenUtil.dp2px(30.0), ScreenUtil.dp2px(30.0)));
                tv.setId(count);
                ll.addView(tv);
                first.addView(ll);
                // The page index is the id minus one, so tapping cell 3 moves the host's pager to
                // the third question at index 2.
                tv.setOnClickListener(new View.OnClickListener() {
                    @Override public void onClick(View view) {
                        mActivity.mViewPager.setCurrentItem(view.getId() - 1);
                    }
                });

                // On the last question the row is padded with 4 - j blank weighted cells, so its
                // cells keep the width of a full row. With 12 questions the last number lands at j
                // = 1 and three blanks follow; the break then ends the row.
                if (count == mEntities.size()) {
                    for (int k = 1; k < 5 - j; k++) {
                        TextView tv1 = new TextView(getActivity());
                        tv1.setText("");
                        tv1.setGravity(Gravity.CENTER);
                        tv1.setTextColor(getResources().getColor(R.color.white));
                        tv1.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1));
                        first.addView(tv1);
                    }
                    break;
                }
                count++;
            }
            mCardLL.addView(first);
        }
    }

    /**
     * Must run after onCreateView has set mActivity, since the subject title is read from the
     * host's homework name.
     */
    private void initView(View view) {
        mSubjectTv = (TextView) view.findViewById(R.id.tv_subject);
        mSumTv = (TextView) view.findViewById(R.id.tv_sum);
        mCurPagerTv = (TextView) view.findViewById(R.id.tv_cur_num);
        mQuestionTypeTv = (TextView) view.findViewById(R.id.tv_type);
        mContentWv = (MaxHeightWebView) view.findViewById(R.id.wv_question_content);
        mCardLL = (LinearLayout) view.findViewById(R.id.ll_card);
        mCardFl = (FrameLayout) view.findViewById(R.id.fl_card);
        mCardBottomRl = (RelativeLayout) view.findViewById(R.id.rl_button_in_center);
        mIndicateRl = (RelativeLayout) view.findViewById(R.id.rl_title);
        mSubmitTv = (TextView) view.findViewById(R.id.tv_button_in_center);
        mPicLayout = (LinearLayout) view.findViewById(R.id.ll_pics);
        mOptionAnswerTv = (TextView) view.findViewById(R.id.tv_correct_answer);
        mAnswerLl = (LinearLayout) view.findViewById(R.id.ll_answer);
        mAnswerAnalysisWv = (WebView) view.findViewById(R.id.wv_answer_analysis);
        mAnswerInnerLl = (LinearLayout) view.findViewById(R.id.ll_answer_inner);
        mAnswerWv = (WebView) view.findViewById(R.id.wv_answer);
        mAnswerTv = (TextView) view.findViewById(R.id.tv_answer);
        mJudgementLayout = (LinearLayout) view.findViewById(R.id.ll_judgement);
        mNoPublishLayout = (LinearLayout) view.findViewById(R.id.ll_nopublish_answer);
        mRightJudgementIv = (ImageView) view.findViewById(R.id.tv_right);
        mWrongJudgementIv = (ImageView) view.findViewById(R.id.tv_wrong);
        mStatusTv = (TextView) view.findViewById(R.id.tv_status);
        initOptionsView(view);
        mSubjectTv.setText(mActivity.mHomeworkName);
    }

    /**
     * 显示老师是否公布答案
     */
    private void showUnPublishView() {
        // A host mStatus of "0" means answers are unpublished, so the notice is shown and the
        // answer block and analysis are hidden; otherwise showAnswerView fills them.
        // showAnswerView reads entity, so this runs only from the question branch, never on the
        // card page.
        if (TextUtils.equals(mActivity.mStatus, "0")) {
            mNoPublishLayout.setVisibility(View.VISIBLE);
            mAnswerLl.setVisibility(View.GONE);
            showAnswerView(false);
        } else {
            showAnswerView(true);
            mNoPublishLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Initial  Options View
     */
    private void initOptionsView(View view) {
        mOptionsLayout = (LinearLayout) view.findViewById(R.id.ll_options);
    }

    /**
     * Left empty: binding and data loading happen in onViewCreated through initView and getData.
     */
    @Override
    protected void initUI(View view) {

    }

    /**
     * Also empty for the same reason; getData reads the host directly instead.
     */
    @Override
    protected void initData() {

    }

    /**
     * 设置答案类型类型UI
     */
    private void showAnswerView(boolean isShow) {
        // Types 4 and 5 print the answer as plain text, type 2 shows the true/false icons, and
        // every other type renders correctAnswer as HTML. The analysis HTML is then shown for all
        // types. Hiding sets the text answer, the answer block and the analysis to GONE but does
        // not touch the judgement icons.
        if (isShow) {
            if (entity.getQuestionType() == 4 || entity.getQuestionType() == 5) {
                mOptionAnswerTv.setVisibility(View.VISIBLE);
                mOptionAnswerTv.setText("正确答案：" + entity.getCorrectAnswer());
                mAnswerInnerLl.setVisibility(View.GONE);
                mAnswerTv.setVisibility(View.GONE);
            } else if (entity.getQuestionType() == 2) { //判断
                mJudgementLayout.setVisibility(View.VISIBLE);
                setJudgeUI();
            } else {
                mAnswerTv.setVisibility(View.GONE);
                HtmlUtils.setWebViewByHardware(mAnswerWv, entity.getCorrectAnswer(), true, false, false);
            }
            // Made visible after the per-type setup, so the answer block appears in every
            // published case.
            mAnswerLl.setVisibility(View.VISIBLE);
            mAnswerAnalysisWv.setVisibility(View.VISIBLE);
            HtmlUtils.setWebViewByHardware(mAnswerAnalysisWv, entity.getAnswerAnalys(), true, false, false);
        } else {
            mOptionAnswerTv.setVisibility(View.GONE);
            mAnswerLl.setVisibility(View.GONE);
            mAnswerAnalysisWv.setVisibility(View.GONE);
        }
    }

    /**
     * 判断题型的显示
     */
    private void setJudgeUI() {
        // A correctAnswer of "0" denotes false, labeled 错, and any other value true, labeled 对.
        // When the student was wrong (status "2"), the icon opposite the correct answer is drawn
        // red and the correct one left normal. For any other status the correct icon is drawn
        // selected. Example: correct "0" with status "2" turns the right icon red and leaves the
        // wrong icon normal.
        String result = entity.getStatus();
        String correctAnswer = entity.getCorrectAnswer();
        if (TextUtils.equals(result, "2")) {
            if (TextUtils.equals(correctAnswer, "0")) {
                mWrongJudgementIv.setImageResource(R.drawable.pig_judgement_wrong_normal);
                mRightJudgementIv.setImageResource(R.drawable.pig_red_right);
                mAnswerTv.setText("错");
            } else {
                mWrongJudgementIv.setImageResource(R.drawable.pig_red_wrong);
                mRightJudgementIv.setImageResource(R.drawable.pig_judgement_right_normal);
                mAnswerTv.setText("对");
            }
        } else {
            if (TextUtils.equals(correctAnswer, "0")) {
                mWrongJudgementIv.setImageResource(R.drawable.pig_judgement_wrong_selected);
                mRightJudgementIv.setImageResource(R.drawable.pig_judgement_right_normal);
                mAnswerTv.setText("错");
            } else {
                mWrongJudgementIv.setImageResource(R.drawable.pig_judgement_wrong_normal);
                mRightJudgementIv.setImageResource(R.drawable.pig_judgement_right_selected);
                mAnswerTv.setText("对");
            }
        }
    }
}
