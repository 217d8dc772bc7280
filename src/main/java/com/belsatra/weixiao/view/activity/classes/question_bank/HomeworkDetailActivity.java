/*
 * Lists the questions of one homework, using the question ids and title passed in the intent. The
 * questions are fetched once from the chosenQuestionList endpoint and appended to the adapter;
 * tapping a row opens QuestionDetailActivity for that question's id with isSelected set to false.
 */
package com.belsatra.weixiao.view.activity.classes.question_bank;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.belsatra.weixiao.R;
import com.belsatra.weixiao.controller.custom.PigController;
import com.belsatra.weixiao.controller.utils.JsonUtils;
import com.belsatra.weixiao.controller.utils.SimpleCallback;
import com.belsatra.weixiao.controller.utils.ToastUtil;
import com.belsatra.weixiao.model.jentity.QuestionsByIdsEntity;
import com.belsatra.weixiao.view.activity.BaseActivity;
import com.belsatra.weixiao.view.adapter.QuestionsByIdsAdapter;

import java.util.List;

public class HomeworkDetailActivity extends BaseActivity {

    private static final String TAG = "HomeworkDetailActivity";
    private String mQids;
    private ListView mDetailLv;
    private List<QuestionsByIdsEntity.DataBean> mEntities;
    private QuestionsByIdsAdapter mAdapter;
    private String mHomeworkName;
    private RelativeLayout mLoadingRl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initData();
        initListener();
    }

    /**
     * Hides the loading overlay on every reply; a null reply or an unparseable body leaves the
     * list empty with no message.
     */
    private void initData() {
        Intent intent = getIntent();
        mQids = intent.getStringExtra("qids");
        mHomeworkName = intent.getStringExtra("title");
        updateSubTitleBar(mHomeworkName, -1, null);
        String url = "chosenQuestionList";
        PigController.getInstance().getQuestionsByIds(url , mQids, new SimpleCallback() {
            @Override
            public void onCallback(Object data) {
                mLoadingRl.setVisibility(View.GONE);
                if (data != null) {
                    QuestionsByIdsEntity entity = JsonUtils.jsonToBean(data.toString(), QuestionsByIdsEntity.class);
                    if (entity != null) {
                        // Result 0 is success, 1 shows the server's message, 2 is ignored silently
                        // and any other value shows the network or server error tip.
                        if (entity.getResult() == 0) {
                            mEntities = entity.getData();
                            mAdapter.addData(mEntities);
                            if (mEntities != null && mEntities.size() == 0) {
                                showTipsView("抱歉，此页没有数据");
                            }
                        } else if (entity.getResult() == 1) {
                            ToastUtil.showShortToast(entity.getMsg());
                        } else if (entity.getResult() != 2) {
                            showTipsView(getResources().getString(R.string.network_or_server_error));
                        }
                    }
                }
            }
        });
    }

    private void initView() {
        setContentView(R.layout.activity_homework_detail);
        mDetailLv = ((ListView) findViewById(R.id.lv_homework_detail));
        mLoadingRl = ((RelativeLayout) findViewById(R.id.rl_loading));
        // The adapter starts with the still-null list; rows appear only when the fetch callback
        // calls addData.
        mAdapter = new QuestionsByIdsAdapter(this, mEntities, true);
        mDetailLv.setAdapter(mAdapter);
    }

    private void initListener() {
        mDetailLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int pos, long id) {
                Intent intent = new Intent(HomeworkDetailActivity.this, QuestionDetailActivity.class);
                // The row's id, cast to int, is used as the index into mEntities, which relies on
                // the adapter's item ids matching list positions.
                QuestionsByIdsEntity.DataBean bean = mEntities.get((int) id);
                int id1 = bean.getId();
                Log.e(TAG, "onItemClick: id is " + id1);
                intent.putExtra("id", "" + id1);
                intent.putExtra("isSelected", false);
                startActivity(intent);
            }
        });
    }
}
