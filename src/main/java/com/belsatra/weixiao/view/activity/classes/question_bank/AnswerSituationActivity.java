/*
 * Shows how a class did on one homework. On start it fetches the result for the "tid" homework id
 * and the application's class id, parses the JSON into mEntity, and fills one SituationAdapter
 * with a ranked list. Two tabs switch that adapter between the accuracy ranking and the time
 * ranking, and update the heading, icon and count. A title-bar button opens a dialog of students
 * who have not finished, from which a reminder request can be sent. mAdapter is created only after
 * a successful load, and every user action checks it first, so nothing reads mEntity before then.
 */
package com.belsatra.weixiao.view.activity.classes.question_bank;

import android.app.AlertDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belsatra.weixiao.MainApplication;
import com.belsatra.weixiao.R;
import com.belsatra.weixiao.controller.custom.PigController;
import com.google.gson.Gson;
import com.belsatra.weixiao.controller.utils.SimpleCallback;
import com.belsatra.weixiao.controller.utils.ToastUtil;
import com.belsatra.weixiao.model.jentity.AnswerSituationEntity;
import com.belsatra.weixiao.model.jentity.ResultEntity;
import com.belsatra.weixiao.view.activity.BaseActivity;
import com.belsatra.weixiao.view.adapter.SituationAdapter;
import com.belsatra.weixiao.view.adapter.UndoneStudentAdapter;

import java.util.List;

public class AnswerSituationActivity extends BaseActivity {
    private TextView mLeftTabTv;
    private TextView mRightTabTv;
    private TextView mRankTv;
    private TextView mTitleNameTv;
    private ImageView mTitleIv;
    private ListView mListView;
    private RelativeLayout mLoadingRl;
    /**
     * Homework id from the "tid" extra. remind passes it to Long.valueOf, so it must be a decimal
     * number or that call throws NumberFormatException.
     */
    private String mHomeworkId;
    private static final String TAG = "AnswerSituationActivity";
    private SituationAdapter mAdapter;
    /**
     * Parsed load result, shared by the tabs, the undone dialog and getStudentNumberIds. It is
     * read only once mAdapter is set, which happens only after it parsed with a true result.
     */
    private AnswerSituationEntity mEntity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView runs first because initData's callback and initListener both use the views it
        // looks up.
        initView();
        initData();
        initListener();
    }

    private void initData() {
        mHomeworkId = getIntent().getStringExtra("tid");
        MainApplication app = (MainApplication) getApplication();
        String cid = app.getCid();
        // The request is asynchronous; the loading overlay stays visible until the callback hides
        // it, whatever the outcome.
        PigController.getInstance().completeSituation(cid, mHomeworkId, new SimpleCallback() {
            @Override
            public void onCallback(Object data) {
                mLoadingRl.setVisibility(View.GONE);
                if (data != null) {
                    Log.e(TAG, "onCallback: data is " + data.toString());
                    Gson gson = new Gson();
                    // mEntity stays null or has a false result when parsing fails. The tab
                    // listeners and the undone dialog return early until setUI has created
                    // mAdapter.
                    mEntity = gson.fromJson(data.toString(), AnswerSituationEntity.class);
                    if (mEntity != null && mEntity.isResult()) {
                        // setUI builds the adapter, then addData with true loads the accuracy
                        // ranking, which matches the left tab that initView preselects.
                        setUI();
                        mAdapter.addData(mEntity.getMessage(), true);
                    } else {
                         showTipsView("暂无数据");
                    }
                } else {
                    showTipsView(getResources().getString(R.string.network_or_server_error));
                }
            }
        });

    }

    private void setUI() {
        // The rank count shows the accuracy list size, so 12 entries read "(12)". Without an
        // accuracy list the count keeps its layout text.
        mAdapter = new SituationAdapter(this,mEntity.getMessage());
        mListView.setAdapter(mAdapter);
        mLeftTabTv.setTextColor(Color.WHITE);
        if (mEntity.getMessage() != null && mEntity.getMessage().getAccuracy() != null) {
            mRankTv.setText("(" + mEntity.getMessage().getAccuracy().size() + ")");
        }
    }

    private void initListener() {
        //点击正确率
        mLeftTabTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Ignored until a load has succeeded, because mEntity is not usable before that.
                if (mAdapter == null) return;
                mLoadingRl.setVisibility(View.VISIBLE);
                mLeftTabTv.setSelected(true);
                mRightTabTv.setSelected(false);
                mLeftTabTv.setTextColor(Color.WHITE);
                mRightTabTv.setTextColor(getResources().getColor(R.color.qb_title_blue));
                mTitleIv.setImageResource(R.drawable.pig_situation_rate);
                mTitleNameTv.setText("正确率排名");
                // true selects the accuracy data in the adapter; the right tab passes false for
                // the times data.
                mAdapter.addData(mEntity.getMessage(),true);
                mLoadingRl.setVisibility(View.GONE);
                if (mEntity.getMessage() != null && mEntity.getMessage().getAccuracy() != null) {
                    mRankTv.setText("(" + mEntity.getMessage().getAccuracy().size() + ")");
                }
            }
        });

        //点击用时
        mRightTabTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mAdapter == null) return;
                mLoadingRl.setVisibility(View.VISIBLE);
                mRightTabTv.setSelected(true);
                mLeftTabTv.setSelected(false);
                mRightTabTv.setTextColor(Color.WHITE);
                mTitleNameTv.setText("作业用时排名");
                mLeftTabTv.setTextColor(getResources().getColor(R.color.qb_title_blue));
                mTitleIv.setImageResource(R.drawable.pig_situation_time);
                mAdapter.addData(mEntity.getMessage(), false);
                mLoadingRl.setVisibility(View.GONE);
                // The count here comes from the times list, not the accuracy list, so the two tabs
                // can show different totals.
                if (mEntity.getMessage() != null && mEntity.getMessage().getTimes() != null) {
                    mRankTv.setText("(" + mEntity.getMessage().getTimes().size() + ")");
                }
            }
        });

    }

    private void initView() {
        setContentView(R.layout.activity_answer_situation);
        mLeftTabTv = (TextView) findViewById(R.id.tv_tab_rate);
        mRightTabTv = (TextView) findViewById(R.id.tv_tab_time);
        mTitleNameTv = (TextView) findViewById(R.id.tv_title_name);
        mRankTv = (TextView) findViewById(R.id.tv_rank);
        mTitleIv = (ImageView) findViewById(R.id.iv_title_icon);
        mListView = (ListView) findViewById(R.id.lv_answer_situation);
        mLoadingRl = (RelativeLayout) findViewById(R.id.rl_loading);
        mLeftTabTv.setSelected(true);
        updateSubTitleBar("答题情况",R.drawable.pig_undone_green,
                new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                showUndone();
            }
        });
    }

    private void showUndone() {
        // The dialog's adapter is built from mEntity's message, so the dialog opens only after a
        // successful load.
        if (mAdapter == null) return;
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View unDoneView = LayoutInflater.from(this).inflate(R.layout.custom_undone_student, null);
        ListView unDoneLv = (ListView) unDoneView.findViewById(R.id.lv_undone_student);
        TextView remindTv = (TextView) unDoneView.findViewById(R.id.tv_remind);
        final RelativeLayout undoneLoadingRl = (RelativeLayout) unDoneView.findViewById(R.id.rl_loading);
        final UndoneStudentAdapter adapter = new UndoneStudentAdapter(this,mEntity.getMessage());
        unDoneLv.setAdapter(adapter);
        builder.setView(unDoneView).setCancelable(true);
        final AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        undoneLoadingRl.setVisibility(View.GONE);
        //点击提醒
        remindTv.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                // The dialog and its own loading overlay are passed on so that remind can close
                // the dialog on success, or when no student is left.
                remind(dialog, undoneLoadingRl);
            }
        });
    }

    private void remind(final AlertDialog dialog, final RelativeLayout loadingRl) {
        MainApplication app = (MainApplication) getApplication();
        String cid = app.getCid();
        String studentNumberIds = getStudentNumberIds();
        // getStudentNumberIds never returns null; an empty string means no undone students, so no
        // request is sent and the dialog just closes.
        if (studentNumberIds == null || studentNumberIds.isEmpty()) {
            ToastUtil.showShortToast("没有未完成学生");
            dialog.dismiss();
        } else {
            loadingRl.setVisibility(View.VISIBLE);
            // Both ids go through Long.valueOf, which throws NumberFormatException if either
            // string is not a decimal long.
            PigController.getInstance().remindAnswerQuestion(Long.valueOf(mHomeworkId), Long.valueOf(cid), 3,
                    new SimpleCallback() {
                        @Override
                        public void onCallback(Object data) {
                            loadingRl.setVisibility(View.GONE);
                            if (data != null) {
                                Log.e(TAG, "onCallback: data is " + data.toString());
                                Gson gson = new Gson();
                                ResultEntity resultEntity = gson.fromJson(data.toString(), ResultEntity.class);
                                if (resultEntity != null && resultEntity.isResult()) {
                                    ToastUtil.showShortToast("提醒已发送");
                                    dialog.dismiss();
                                } else {
                                    // On failure the dialog stays open, so the reminder can be
                                    // sent again.
                                    showTipsView(getResources().getString(R.string.network_or_server_error));
                                }

                            } else {
                                showTipsView(getResources().getString(R.string.network_or_server_error));
                            }
                        }
                    });
        }

    }

    /**
     * Joins the undone student ids with commas and no trailing comma: ids 101, 102 and 103 give
     * "101,102,103". A null or empty list gives an empty string.
     */
    private String getStudentNumberIds() {
        List<AnswerSituationEntity.MessageBean.UndoneBean> undoneList = mEntity.getMessage().getUndone();
        StringBuffer sb = new StringBuffer();
        if (undoneList != null && undoneList.size() > 0) {
            for (int i = 0; i < undoneList.size(); i++) {
                AnswerSituationEntity.MessageBean.UndoneBean bean = undoneList.get(i);
                // Every id except the last is followed by a comma.
                if (i != undoneList.size() - 1) {
                    sb.append(bean.getStudent_number_id() + ",");
                } else {
                    sb.append(bean.getStudent_number_id());
                }
            }
        }
        Log.e(TAG, "getStudentNumberIds: studentNumberIds is " + sb.toString());
        return sb.toString();
    }
}
