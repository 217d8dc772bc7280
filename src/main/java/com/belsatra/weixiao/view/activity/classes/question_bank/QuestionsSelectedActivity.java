/*
 * Shows the questions picked for homework, loaded by id list from the server, and lets the user
 * drop some, open one in detail, save the set as a draft or go on to publish it. onCreate reads
 * the "ids" and "draftId" extras, builds the views, wires the two bottom buttons and only then
 * fetches, so the adapter and loading view exist before the callback runs. Removals edit mEntities
 * and the shared saveList together, and saveList goes back to MainApplication on back press.
 * getQids, getDegree and getKnowledgeIds turn the current mEntities into the values sent to the
 * publish screen or the draft request.
 */
package com.belsatra.weixiao.view.activity.classes.question_bank;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belsatra.weixiao.MainApplication;
import com.belsatra.weixiao.R;
import com.belsatra.weixiao.controller.custom.PigController;
import com.belsatra.weixiao.controller.utils.JsonUtils;
import com.belsatra.weixiao.controller.utils.SimpleCallback;
import com.belsatra.weixiao.controller.utils.ToastUtil;
import com.belsatra.weixiao.model.jentity.PostResultEntity;
import com.belsatra.weixiao.model.jentity.QuestionsByIdsEntity;
import com.belsatra.weixiao.view.activity.BaseActivity;
import com.belsatra.weixiao.view.activity.classes.HomeworkListActivity;
import com.belsatra.weixiao.view.adapter.QuestionsByIdsAdapter;
import com.belsatra.weixiao.view.customview.pulltorefresh.XListView;

import java.util.ArrayList;
import java.util.List;

public class QuestionsSelectedActivity extends BaseActivity {
    private static final String TAG = "QuestionsSelectedActivity";

    private MainApplication mApp;

    private View mView;
    private XListView mXListView;
    private TextView saveTv;
    private TextView publishTv;
    private RelativeLayout hiddenBottomView;
    private LinearLayout hiddenFilterView;
    private LinearLayout bottomPublishView;
    private RelativeLayout mLoadingRl;

    private QuestionsByIdsAdapter mAdapter;
    /**
     * Starts as the empty list given to the adapter in initView and is replaced by the server's
     * list in the data callback; after that, removals, item clicks and getQids, getDegree and
     * getKnowledgeIds all work on whatever list this field holds.
     */
    private List<QuestionsByIdsEntity.DataBean> mEntities;

    /**
     * Reset and recounted by getQids(), and also bumped by getKnowledgeIds(); getQids() runs before
     * each value is sent, so with 3 questions every publish click or save sends 3.
     */
    private int count = 0;
    private String mIds;
    /**
     * Id of the draft being edited, sent as "0" when there is none. onCreate overwrites it from
     * the intent, which can leave it null until saveDraft maps null to "0".
     */
    private String draftId = "0";
    /**
     * Ids of chosen questions shared with MainApplication: initData replaces this list with the
     * application's list, removals here trim it, and onBackPressed and onKeyDown store it back.
     */
    private List<Integer> saveList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mApp = (MainApplication) getApplication();
        Intent intent = getIntent();
        mIds = intent.getStringExtra("ids");
        draftId = intent.getStringExtra("draftId");

        // initView must run first: the data callback uses mAdapter and mLoadingRl, and
        // initListener attaches to saveTv and publishTv, all of which initView sets up. draftId is
        // read above because initView picks the adapter from it.
        initView();
        initListener();
        initData();
    }

    private void initData() {
        final String url = "chosenQuestionList";
        saveList = mApp.getSaveList();

        // Requests the questions for the comma-separated mIds; the callback hides the loading view
        // whatever the outcome.
        PigController.getInstance().getQuestionsByIds(url, mIds, new SimpleCallback() {
            @Override
            public void onCallback(Object data) {
                mLoadingRl.setVisibility(View.GONE);
                if (data != null) {
                    QuestionsByIdsEntity entity = JsonUtils.jsonToBean(data.toString(), QuestionsByIdsEntity.class);
                    if (entity != null) {
                        // result 0 carries the list, 1 carries a message to show, 2 is silent and
                        // any other code gets the generic error toast; a body that parses to null
                        // shows nothing at all.
                        if (entity.getResult() == 0) {
                            mEntities = entity.getData();
                            mAdapter.addData(mEntities);

                            // The no-data tip appears only for a present but empty list; a null
                            // list leaves the screen blank.
                            if (mEntities != null && mEntities.size() == 0) {
                                showTipsView("暂无数据");
                            }
                        } else if (entity.getResult() == 1) {
                            ToastUtil.showShortToast(entity.getMsg());
                        } else if (entity.getResult() == 2) {
                            // result 2 shows no message
                        } else {
                            ToastUtil.showShortToast(getResources().getString(R.string.network_or_server_error));
                        }
                    }
                } else {
                    showTipsView(getResources().getString(R.string.network_or_server_error));
                }
            }
        });
    }

    private void initListener() {
        saveTv.setOnClickListener(mListener);
        publishTv.setOnClickListener(mListener);
    }

    private void initView() {
        mEntities = new ArrayList<QuestionsByIdsEntity.DataBean>();
        mView = LayoutInflater.from(this).inflate(R.layout.activity_choose_question, null);
        setContentView(mView);
        updateSubTitleBar("已选题目", -1, null);
        hiddenFilterView = (LinearLayout) findViewById(R.id.custom_tab_arrow_view);
        hiddenBottomView = (RelativeLayout) findViewById(R.id.rl_bottom_three);
        bottomPublishView = (LinearLayout) findViewById(R.id.ll_publish_bottom);
        mLoadingRl = (RelativeLayout) findViewById(R.id.rl_loading);
        hiddenFilterView.setVisibility(View.GONE);
        hiddenBottomView.setVisibility(View.GONE);
        bottomPublishView.setVisibility(View.VISIBLE);
        mXListView = (XListView) findViewById(R.id.lv_choose_question);
        mXListView.setPullLoadEnable(false);
        mXListView.setPullRefreshEnable(false);

        // An incoming draft id other than "0" selects the three-argument adapter constructor; null
        // or "0" uses the plain one.
        if (draftId != null && !TextUtils.equals(draftId, "0")) {
            mAdapter = new QuestionsByIdsAdapter(this, mEntities, true);
        } else {
            mAdapter = new QuestionsByIdsAdapter(this, mEntities);
        }

        mXListView.setAdapter(mAdapter);

        mAdapter.setListener(new QuestionsByIdsAdapter.ISelectorListener() {
            @SuppressLint("LongLogTag")
            @Override
            public void listener(int pos) {
                // The id is read before the entity is removed so it can also be dropped from
                // saveList; removing the question with id 15 takes it out of mEntities and removes
                // 15 from saveList.
                int qid = mEntities.get(pos).getId();
                mEntities.remove(pos);
                if (saveList != null && saveList.size() > 0) {
                    for (int i = 0; i < saveList.size(); i++) {
                        if (qid == saveList.get(i)) {
                            saveList.remove(i);
                        }
                    }
                    Log.e(TAG, "listener: size is " + saveList.size());
                }
                mAdapter.notifyDataSetChanged();
            }
        });

        saveTv = (TextView) findViewById(R.id.tv_save);
        publishTv = (TextView) findViewById(R.id.tv_publish);

        mXListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(QuestionsSelectedActivity.this, QuestionDetailActivity.class);
                // The click position is shifted down by one before indexing mEntities, so list
                // position 1 opens the first question; the id goes to the detail screen as a
                // string.
                QuestionsByIdsEntity.DataBean bean = mEntities.get(position - 1);
                int id1 = bean.getId();
                intent.putExtra("id", "" + id1);
                startActivity(intent);
            }
        });
    }

    /**
     * Joins the id of the first knowledge node of each question with commas, in list order, so
     * nodes 4, 4 and 9 give "4,4,9", and cuts the trailing comma as getQids does. Each question
     * needs at least one knowledge node; an empty list shows the toast and returns null.
     */
    private String getKnowledgeIds() {
        String qIds = null;
        if (mEntities != null && mEntities.size() >= 1) {
            StringBuffer sb = new StringBuffer();
            for (QuestionsByIdsEntity.DataBean bean : mEntities) {
                sb.append(bean.getKnowledgeNodes().get(0).getId() + ",");
                count++;
            }
            sb = sb.deleteCharAt(sb.lastIndexOf(","));
            qIds = sb.toString();
        } else {
            ToastUtil.showShortToast("请先选择要发布的题目");
        }
        return qIds;
    }

    /**
     * Mean difficulty of the listed questions: degrees 1, 2 and 3 give 6 / 3 = 2.0. The publish
     * click calls it only after checking the list is non-empty, so the division there never has a
     * zero size.
     */
    private float getDegree() {
        float degree = 0.0f;
        float sumDegree = 0.0f;
        for (int i = 0; i < mEntities.size(); i++) {
            QuestionsByIdsEntity.DataBean entity = mEntities.get(i);
            sumDegree += entity.getDegree();
        }
        degree = sumDegree / mEntities.size();
        return degree;
    }

    private View.OnClickListener mListener = new View.OnClickListener() {
        @SuppressLint("LongLogTag")
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tv_save:
                    saveDraft();
                    break;
                case R.id.tv_publish:
                    // Publishing needs at least one question, and the extras are taken from the
                    // list as it stands now, after any removals.
                    if (mEntities != null && mEntities.size() >= 1) {
                        float degree = getDegree();
                        Intent intent = new Intent(QuestionsSelectedActivity.this, HomeworkPublishActivity.class);
                        intent.putExtra("qids", getQids());
                        intent.putExtra("count", count);
                        intent.putExtra("degree", degree);
                        intent.putExtra("draftId", draftId);
                        // Runs after count is already in the intent, so its own increments of
                        // count do not reach HomeworkPublishActivity.
                        String knowledgeIds = getKnowledgeIds();
                        intent.putExtra("knowledgeIds", knowledgeIds);
                        Log.e(TAG, "onClick: knowledgeIds" + knowledgeIds);
                        startActivity(intent);
                    } else {
                        ToastUtil.showShortToast("请先选择要发布的题目");
                    }
                    break;
            }
        }
    };


    /**
     * Posts the class id from MainApplication, the draft id, the question count and the joined
     * ids. On a true result it shows the server message, clears the application's manual ids, and
     * opens HomeworkListActivity with FLAG_ACTIVITY_CLEAR_TOP, which clears activities above an
     * existing instance, before finishing. A false result shows the generic error toast, and a
     * null body only hides the loading view.
     */
    private void saveDraft() {
        MainApplication app = (MainApplication) getApplication();
        final String cid = app.getCid();
        String qids = getQids();
        mLoadingRl.setVisibility(View.VISIBLE);
        Log.e(TAG, "saveDraft: draftId is " + draftId);
        if (draftId == null) {
            draftId = "0";
        }
        PigController.getInstance().saveDraft(cid, draftId, count, qids, new SimpleCallback() {
            @Override
            public void onCallback(Object data) {
                mLoadingRl.setVisibility(View.GONE);
                if (data != null) {
                    PostResultEntity entity = JsonUtils.jsonToBean(data.toString(), PostResultEntity.class);
                    if (entity != null) {
                        if (entity.isResult()) {
                            ToastUtil.showShortToast(entity.getMessage());
                            mApp.setManualIds(null);
                            Intent intent = new Intent(QuestionsSelectedActivity.this, HomeworkListActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            intent.putExtra("title", "每日作业");
                            intent.putExtra("cid", Long.valueOf(cid));
                            startActivity(intent);
                            QuestionsSelectedActivity.this.finish();
                        } else {
                            ToastUtil.showShortToast(getResources().getString(R.string.network_or_server_error));
                        }
                    }
                }
            }
        });
    }

    /**
     * Joins the question ids in list order and counts them: ids 12, 15 and 20 give "12,15,20" and
     * count 3. Each id is appended with a comma and the last comma is deleted afterward. Because
     * count is zeroed first, an empty list leaves count at 0, shows the toast and returns null.
     */
    private String getQids() {
        String qIds = null;
        count = 0;
        if (mEntities != null && mEntities.size() >= 1) {
            StringBuffer sb = new StringBuffer();
            for (QuestionsByIdsEntity.DataBean bean : mEntities) {
                sb.append(bean.getId() + ",");
                count++;
            }
            sb = sb.deleteCharAt(sb.lastIndexOf(","));
            qIds = sb.toString();
        } else {
            ToastUtil.showShortToast("请先选择要发布的题目");
        }
        return qIds;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Stores the trimmed saveList in MainApplication and sets RESULT_OK for the caller;
        // onKeyDown writes the same values for KEYCODE_BACK, so running both on one press writes
        // them twice.
        mApp.setSaveList(saveList);
        setResult(RESULT_OK);
        super.onBackPressed();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            mApp.setSaveList(saveList);
            setResult(RESULT_OK);
            return super.onKeyDown(keyCode, event);
        }
        return super.onKeyDown(keyCode, event);
    }
}
