/*
 * Shows the report for one homework. onCreate binds the layout views, reads the homework name and
 * id from the launching intent, and requests the report from PigController using the application's
 * cid. When the report arrives, Gson parses it, the summary fields are filled, and a grid of round
 * progress bars is built, five per row, with one bar per question showing its correct rate. The
 * report's question ids are joined and used to fetch the full question entities, which a tapped
 * bar passes to CorrectHomeworkActivity. Returning from that screen with RESULT_OK requests the
 * report again and rebuilds the grid.
 */
package com.belsatra.weixiao.view.activity.classes.question_bank;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belsatra.weixiao.MainApplication;
import com.belsatra.weixiao.R;
import com.belsatra.weixiao.controller.custom.PigController;
import com.google.gson.Gson;
import com.belsatra.weixiao.controller.utils.Log;
import com.belsatra.weixiao.controller.utils.ScreenUtil;
import com.belsatra.weixiao.controller.utils.SimpleCallback;
import com.belsatra.weixiao.controller.utils.ToastUtil;
import com.belsatra.weixiao.model.jentity.HomeworkReportEntity;
import com.belsatra.weixiao.model.jentity.QuestionsByIdsEntity;
import com.belsatra.weixiao.view.activity.BaseActivity;
import com.belsatra.weixiao.view.customview.RoundProgressBar;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * 作业报告界面
 */
public class HomeworkReportActivity extends BaseActivity {

    private static final String TAG = "HomeworkReportActivity";

    private String mHomeworkName; //作业名称
    private String mHomeworkId;   //作业id
    // 控件声明
    private TextView mHomeworkNameTv, mPublishTimeTv, mDeadlineTimeTv, mCorrectRateTv;
    private TextView mHomeworkDetailTv, mCompleteTv, mDegreeTv;
    private LinearLayout mSingleRateLL;
    private RelativeLayout mCompletedRl, mDetailRl, mLoadingRl;

    private MainApplication mApp;

    /**
     * Per-question rate entries from the report. The field is null until the first report response
     * arrives and is reassigned on every reload; getQids, dynamicView and the detail click all
     * read it.
     */
    private List<HomeworkReportEntity.MessageBean.DetailBean> mRateList; //题目列表
    /**
     * Reset to an empty list each time the question request starts, and replaced only when that
     * request returns result 0, so a bar tapped before then hands on an empty list.
     */
    private List<QuestionsByIdsEntity.DataBean> mEntities; // 题目实体
    private HomeworkReportEntity mEntity; //作业报告实体
    private String mQids; //选题qids

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // initView runs first so that every view field is bound before initData starts the request
        // whose callback writes to those views.
        initView();
        initData();
        initListener();
    }

    private void initData() {
        Intent intent = getIntent();
        mHomeworkName = intent.getStringExtra("homeworkName");
        mHomeworkId = intent.getStringExtra("homeworkId");
        mApp = (MainApplication) getApplication();

        getDataFromAPI();
    }

    /**
     * 根据ID从API中获取数据
     */
    private void getDataFromAPI() {
        String cid = mApp.getCid();
        PigController.getInstance().homeworkReport(cid, mHomeworkId, new SimpleCallback() {
            @Override
            public void onCallback(Object data) {
                // The loading overlay is hidden on every response, including a null one, before
                // the result is examined.
                mLoadingRl.setVisibility(View.GONE);
                if (data != null) {
                    Log.e(TAG, "----->>initData data is " + data.toString());
                    Gson gson = new Gson();
                    // The response's toString() is parsed as JSON into the report entity, and
                    // isResult() decides between filling the screen and showing the "no data" tip.
                    mEntity = gson.fromJson(data.toString(), HomeworkReportEntity.class);
                    if (mEntity != null && mEntity.isResult()) {
                        if (mEntity.getMessage() != null) {
                            mRateList = mEntity.getMessage().getDetail();
                            //根据Qid获取对应的题目实体
                            if (mRateList != null) {
                                // The question fetch runs only when the detail list exists, and it
                                // runs alongside setUI, so the grid can appear before mEntities is
                                // filled.
                                getQuestions(getQids());
                            }
                        }
                        // 设置UI
                        setUI();
                    } else {
                        // Reached when parsing yields null or the report's result flag is false.
                        showTipsView("暂无数据");
                    }
                } else {
                    showTipsView(getResources().getString(R.string.network_or_server_error));
                }
            }
        });
    }

    /**
     * 设置UI
     */
    private void setUI() {
        HomeworkReportEntity.MessageBean bean = mEntity.getMessage();
        // A successful report without a message body is treated as a server fault, so the screen
        // shows a toast and closes.
        if (bean == null) {
            Toast.makeText(mApp, "服务器异常", Toast.LENGTH_SHORT).show();
            finish();
        } else {
            String dg = bean.getDegree();
            if (TextUtils.isEmpty(dg)) {
                mDegreeTv.setText("0");
            } else {
                // The degree string is rounded half-up to one decimal place, so "3.25" displays as
                // 3.3 and "3.24" as 3.2.
                float degree = new BigDecimal(bean.getDegree()).setScale(1, BigDecimal.ROUND_HALF_UP).floatValue();
                mDegreeTv.setText(degree + "");// 作业难度
            }
            mHomeworkNameTv.setText(bean.getSubject()); // 作业名称
            mPublishTimeTv.setText(bean.getStarttime()); //发布时间
            mDeadlineTimeTv.setText(bean.getEndtime()); //作业截止时间
            // A missing detail list counts as zero questions.
            mHomeworkDetailTv.setText((bean.getDetail() == null ? 0 : bean.getDetail().size()) + ""); //作业题目个数
            mCompleteTv.setText(bean.getDone()); // 完成情况
            // The all-true fraction is scaled and truncated toward zero, so 0.876 shows as "87%".
            int corRate = (int) (bean.getAlltrue() * 100.0);
            mCorrectRateTv.setText(corRate + "%"); //作业正确率

            /**
             * 动态创建View 包括 每个题目正确率
             */
            dynamicView();
        }
    }

    /**
     * 动态创建View 包括 每个题目正确率
     */
    private void dynamicView() {
        // With a null or empty list, no bars are built, and any grid already on screen stays as it
        // is.
        if (mRateList != null && mRateList.size() > 0) {
            int row = 0;
            // Row count is the ceiling of size / 5: 12 questions give 2 full rows plus 1 partial
            // row, so 3 rows, while 10 questions give exactly 2.
            if (mRateList.size() % 5 == 0) {
                row = mRateList.size() / 5;
            } else {
                row = mRateList.size() / 5 + 1;
            }
            int pos = 0;
            // Old rows are removed first because a reload after CorrectHomeworkActivity calls this
            // again, and the grid would otherwise be appended a second time.
            mSingleRateLL.removeAllViews();
            for (int i = 0; i < row; i++) {
                LinearLayout rowLayout = new LinearLayout(this);
                rowLayout.setOrientation(LinearLayout.HORIZONTAL);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                lp.setMargins(0, 10, 0, 0);
                rowLayout.setGravity(Gravity.CENTER);
                rowLayout.setLayoutParams(lp);
                // Every row always receives five weight-1 cells so the columns line up. With 12
                // questions, the third row holds bars 11 and 12 and three empty cells.
                for (int j = 0; j < 5; j++) {
                    RelativeLayout rl = new RelativeLayout(this);
                    LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
                    rl.setLayoutParams(llp);
                    if (pos >= mRateList.size()) {
                        rowLayout.addView(rl);
                    } else {
                        RoundProgressBar rpb = new RoundProgressBar(this);
                        RelativeLayout.LayoutParams rpbLp = new RelativeLayout.LayoutParams(ScreenUtil.dp2px(40), ScreenUtil.dp2px(40));
                        rpbLp.addRule(RelativeLayout.CENTER_HORIZONTAL);
                        rpbLp.setMargins(0, 20, 0, 0);
                        rpb.setLayoutParams(rpbLp);
                        rpb.setStyle(0);
                        rpb.setTextSize(30);
                        rpb.setTextColor(R.color.qb_title_blue);
                        // The bar needs an id so the number label can be placed under it with the
                        // BELOW rule. Ids start at 1, which matches the label text.
                        rpb.setId(pos + 1);
                        // singleTrue is a fraction that is scaled to a whole percentage and
                        // truncated, so 0.5 becomes 50.
                        int rate = (int) (mRateList.get(pos).getSingleTrue() * 100);
                        if (rate == 0) {
                            rpb.setProgress(0);
                        } else {
                            rpb.setProgress(rate);
                        }
                        rpb.setRoundWidth(10);
                        rpb.setCricleColor(getResources().getColor(R.color.common_bg));
                        rpb.setCricleProgressColor(getResources().getColor(R.color.qb_title_blue));
                        rpb.setTextIsDisplayable(true);

                        TextView numberTv = new TextView(this);
                        numberTv.setTextColor(getResources().getColor(R.color.text_note_color));
                        RelativeLayout.LayoutParams tvLp = new RelativeLayout.LayoutParams(ScreenUtil.dp2px(20), ScreenUtil.dp2px(16));
                        tvLp.addRule(RelativeLayout.BELOW, rpb.getId());
                        tvLp.addRule(RelativeLayout.CENTER_HORIZONTAL);
                        tvLp.setMargins(0, 5, 0, 5);
                        numberTv.setText((pos + 1) + "");
                        numberTv.setLayoutParams(tvLp);
                        numberTv.setTextSize(10);
                        numberTv.setGravity(Gravity.CENTER);

                        rl.addView(rpb);
                        rl.addView(numberTv);

                        rowLayout.addView(rl);
                        // A final copy is needed because the anonymous listener cannot capture the
                        // changing pos counter. Each bar keeps its own zero-based index.
                        final int finalPos = pos;
                        rpb.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Intent intent = new Intent(HomeworkReportActivity.this, CorrectHomeworkActivity.class);
                                // The list is read when the bar is tapped, not when it was built,
                                // so the extra carries whatever the question request has stored by
                                // then.
                                intent.putExtra("entities", (Serializable) mEntities);
                                intent.putExtra("pos", finalPos);
                                intent.putExtra("homeworkName", mHomeworkName);
                                intent.putExtra("homeworkId", mHomeworkId);
                                // Request code 101 is the one onActivityResult checks before
                                // reloading the report.
                                startActivityForResult(intent, 101);
                            }
                        });
                    }
                    pos++;
                }
                mSingleRateLL.addView(rowLayout);
            }
        }

    }

    private void initListener() {
        mCompletedRl.setOnClickListener(mListener);
        mDetailRl.setOnClickListener(mListener);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only an OK result from the correction screen triggers a fresh report request. Other
        // requests and cancelled results leave the screen as it is.
        if (resultCode == RESULT_OK && requestCode == 101) {
            getDataFromAPI();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private View.OnClickListener mListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.rl_complete:
                    Intent intent = new Intent(HomeworkReportActivity.this, AnswerSituationActivity.class);
                    intent.putExtra("tid", mHomeworkId);
                    startActivity(intent);
                    break;
                case R.id.rl_detail:
                    // This check also protects getQids, which loops over mRateList and needs it to
                    // be non-null.
                    if (mRateList == null || mRateList.size() == 0) {
                        ToastUtil.showShortToast("没有作业详情数据");
                    } else {
                        Intent detail = new Intent(HomeworkReportActivity.this, HomeworkDetailActivity.class);
                        // The id string is rebuilt on each tap from the current rate list, so it
                        // reflects the latest reload.
                        mQids = getQids();
                        detail.putExtra("qids", mQids);
                        detail.putExtra("title", mHomeworkName);
                        startActivity(detail);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    private void initView() {
        setContentView(R.layout.activity_homework_report);

        mHomeworkNameTv = (TextView) findViewById(R.id.tv_homework_name);
        mPublishTimeTv = (TextView) findViewById(R.id.tv_publish_time);
        mDeadlineTimeTv = (TextView) findViewById(R.id.tv_deadline);
        mCorrectRateTv = (TextView) findViewById(R.id.tv_correct_rate);
        mDegreeTv = (TextView) findViewById(R.id.tv_degree);
        mHomeworkDetailTv = (TextView) findViewById(R.id.tv_homework_count);
        mCompleteTv = (TextView) findViewById(R.id.tv_complete);
        mSingleRateLL = (LinearLayout) findViewById(R.id.ll_correct_rate);

        mCompletedRl = (RelativeLayout) findViewById(R.id.rl_complete);
        mDetailRl = (RelativeLayout) findViewById(R.id.rl_detail);

        mLoadingRl = (RelativeLayout) findViewById(R.id.rl_loading);

        updateSubTitleBar("作业报告", -1, null);

    }

    /**
     * 获取Qids
     */
    private String getQids() {
        // The ids are joined with a comma after each one, including the last: ids 7 and 9 give
        // "7,9,". The caller must make sure mRateList is non-null.
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < mRateList.size(); i++) {
            sb.append(mRateList.get(i).getQuestionId() + ",");
        }
        return sb.toString();
    }

    /**
     * 根据Id获取题目
     */
    private void getQuestions(String qids) {
        // Cleared before the request so that entities from an earlier load are not passed on while
        // the new request is pending.
        mEntities = new ArrayList<>();
        String url = "chosenQuestionList";
        PigController.getInstance().getQuestionsByIds(url, qids, new SimpleCallback() {
            @Override
            public void onCallback(Object data) {
                if (data != null) {
                    android.util.Log.e(TAG, "getQuestions: data is " + data.toString());
                    Gson gson = new Gson();
                    QuestionsByIdsEntity entity = gson.fromJson(data.toString(), QuestionsByIdsEntity.class);
                    if (entity != null) {
                        // Result code 0 stores the questions. Code 1 shows the server's message,
                        // code 2 is ignored, and any other code shows a toast and closes the
                        // screen. A null parse result changes nothing.
                        if (entity.getResult() == 0) {
                            mEntities = entity.getData();
                        } else if (entity.getResult() == 1) {
                            ToastUtil.showShortToast(entity.getMsg());
                        } else if (entity.getResult() == 2) {
                            // 结果码2不做处理
                        } else {
                            ToastUtil.showShortToast(getResources().getString(R.string.network_or_server_error));
                            finish();
                        }
                    }
                } else {
                    // A null response shows the network-or-server error tip in place of the
                    // question list.
                    showTipsView(getResources().getString(R.string.network_or_server_error));
                }

            }
        });
    }
}
