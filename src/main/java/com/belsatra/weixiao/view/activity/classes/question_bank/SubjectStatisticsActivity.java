/*
 * Shows statistics for one subject of the current class, with a horizontal strip of subjects from
 * display_subjects for switching between them. The "pos" extra picks the starting subject:
 * initData reads it before initView builds the strip and scrolls to it, and getData then fetches
 * that subject. Tapping another subject moves the strip's highlight, shows the loading view and
 * fetches again, and each response gets a fresh list adapter.
 */
package com.belsatra.weixiao.view.activity.classes.question_bank;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import com.belsatra.weixiao.MainApplication;
import com.belsatra.weixiao.R;
import com.belsatra.weixiao.controller.custom.PigController;
import com.google.gson.Gson;
import com.belsatra.weixiao.controller.utils.SimpleCallback;
import com.belsatra.weixiao.controller.utils.ToastUtil;
import com.belsatra.weixiao.model.jentity.SingleSubjectEntity;
import com.belsatra.weixiao.view.activity.BaseActivity;
import com.belsatra.weixiao.view.adapter.SingleSubjectAdapter;
import com.belsatra.weixiao.view.adapter.SubjectsAdapter;
import com.belsatra.weixiao.view.customview.pulltorefresh.XListView;

import java.util.Arrays;
import java.util.List;

public class SubjectStatisticsActivity extends BaseActivity {
    private static final String TAG = "SubjectStatisticsActivi";

    private RecyclerView mSubjectsRv;
    private XListView mSubjectlv;
    private RelativeLayout mLoadingRl;

    private int position;
    private List<String> subjectRes;
    private SubjectsAdapter mAdapter;
    private List<SingleSubjectEntity.MessageBean> list;
    private SingleSubjectAdapter subjectAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subject_statistics);
        initData();
        initView();
        // "pos" must be a valid index into display_subjects, because it is used directly here and
        // by the strip.
        getData(subjectRes.get(position));
    }

    /**
     * Fetches by subject name and the class id held by MainApplication, hiding the loading view on
     * every response. A true result with a non-empty message list gets a new adapter and hides the
     * tip, and an empty list shows the no-data tip. A null entity, a false result or a null body
     * shows the network error toast.
     */
    private void getData(final String subject) {
        MainApplication app = (MainApplication) getApplication();
        String cid = app.getCid();

        PigController.getInstance().getSingleStatistics(subject, cid, new SimpleCallback() {
            @Override
            public void onCallback(Object data) {
                mLoadingRl.setVisibility(View.GONE);
                if (data != null) {
                    Log.e(TAG, "onCallback: data is " + data.toString());
                    SingleSubjectEntity entity = new Gson().fromJson(data.toString(), SingleSubjectEntity.class);
                    if (entity != null && entity.isResult()){
                        list = entity.getMessage();
                        if (list != null && list.size() > 0){
                            hideTipsView();
                            subjectAdapter = new SingleSubjectAdapter(SubjectStatisticsActivity.this,list);
                            mSubjectlv.setAdapter(subjectAdapter);
                        }else {
                            showTipsView("暂无数据");
                        }
                    }else{
                        ToastUtil.showShortToast(getResources().getString(R.string.network_error_please_try_again));
                    }
                }else{
                    ToastUtil.showShortToast(getResources().getString(R.string.network_error_please_try_again));
                }
            }
        });
    }

    private void initData() {
        position = getIntent().getIntExtra("pos", -1);
    }

    private void initView() {
        subjectRes = Arrays.asList(getResources().getStringArray(R.array.display_subjects));
        mSubjectsRv = (RecyclerView) findViewById(R.id.recy_subjects);
        mSubjectsRv.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        mAdapter = new SubjectsAdapter(this, subjectRes, position);
        mSubjectsRv.setAdapter(mAdapter);

        mSubjectlv = (XListView) findViewById(R.id.xlv_subject);
        mSubjectlv.setPullRefreshEnable(false);
        mSubjectlv.setPullLoadEnable(false);

        mLoadingRl = (RelativeLayout) findViewById(R.id.rl_loading);
        mSubjectsRv.scrollToPosition(position);
        updateSubTitleBar("学科展示", -1, null);

        mAdapter.setItemListener(new SubjectsAdapter.ItemListener() {
            @Override
            public void listener(int pos) {
                // The adapter gets the new index before redrawing so it can mark that subject, and
                // the loading view stays up until getData's callback hides it.
                mAdapter.setPos(pos);
                mAdapter.notifyDataSetChanged();
                mLoadingRl.setVisibility(View.VISIBLE);
                getData(subjectRes.get(pos));
            }
        });
    }
}
