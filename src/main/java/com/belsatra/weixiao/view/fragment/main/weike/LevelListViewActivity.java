/*
 * Shows a filterable list of lessons fetched by PigController.getMileList for the partnerId, name,
 * pid_id, cate_id and state passed in the starting Intent. showLevel sends the first request. When
 * the reply reports success, it fills the lesson list and two horizontal filter rows and wires
 * their click listeners. Each filter tap changes pid_id or state and sends the same request again,
 * replacing only the lesson list. The fields mBeen, data1, data2, pid_id and state are shared by
 * all these callbacks, so each request carries whatever value either filter last set.
 * Pull-to-refresh and the retry text both call showLevel again.
 */
package com.belsatra.weixiao.view.fragment.main.weike;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belsatra.weixiao.R;
import com.belsatra.weixiao.controller.custom.PigController;
import com.belsatra.weixiao.controller.utils.JsonUtils;
import com.belsatra.weixiao.controller.utils.NetWorkUtil;
import com.belsatra.weixiao.controller.utils.SimpleCallback;
import com.belsatra.weixiao.view.activity.BaseActivity;
import com.belsatra.weixiao.view.customview.HorizontalListView;
import com.belsatra.weixiao.view.customview.pulltorefresh.XListView;
import com.belsatra.weixiao.view.fragment.main.weike.bean.NewLevelDetailBean;

import java.util.List;

public class LevelListViewActivity extends BaseActivity {
    private XListView lv;
    private RelativeLayout rel_view_back;
    private TextView tv_name, tv_no_lesson;
    private TextView btn_retry;
    private ImageView iv_weike_error, no_list;
    private RelativeLayout rl_loading;
    private HorizontalListView list_filter_one, list_filter_two;
    /**
     * Lesson rows of the latest successful reply; every request callback replaces it, and the
     * lesson click listener reads it, so a click reads from the most recently received list.
     */
    private List<NewLevelDetailBean.MessageBean.ContentBean> mBeen;
    /**
     * Entries of the first filter row; a tapped position indexes into this list to pick the pid_id
     * sent with later requests.
     */
    List<NewLevelDetailBean.MessageBean.ConvBean> data1;
    /**
     * Entries of the second filter row; getVal of the tapped entry becomes the state sent with
     * later requests.
     */
    List<NewLevelDetailBean.MessageBean.StateBean> data2;
    private FenleiAdapter mAdapter1;
    private FenleiTwoAdapter mAdapter2;
    private String pidId, partnerId, name, pid_id, cate_id, state, state1;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_level_list_view);

        // A missing extra yields null, which is passed on unchanged to getMileList.
        name = getIntent().getStringExtra("name");
        partnerId = getIntent().getStringExtra("partnerId");
        pid_id = getIntent().getStringExtra("pid_id");
        cate_id = getIntent().getStringExtra("cate_id");
        state = getIntent().getStringExtra("state");

        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_no_lesson = (TextView) findViewById(R.id.tv_no_lesson);
        tv_name.setText(name);
        rel_view_back = (RelativeLayout) findViewById(R.id.rel_view_back);
        list_filter_one = (HorizontalListView) findViewById(R.id.list_filter_one);
        list_filter_two = (HorizontalListView) findViewById(R.id.list_filter_two);
        no_list = (ImageView) findViewById(R.id.no_list);
        rel_view_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        lv = (XListView) findViewById(R.id.lv_search);
        btn_retry = (TextView) findViewById(R.id.btn_retry);
        btn_retry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry acts only when checkNet reports a connection; otherwise the tap does
                // nothing and the error views stay. The list is made visible before the reply
                // arrives.
                if (NetWorkUtil.checkNet(LevelListViewActivity.this)) {
                    iv_weike_error.setVisibility(View.GONE);
                    btn_retry.setVisibility(View.GONE);
                    lv.setVisibility(View.VISIBLE);
                    showLevel();
                }
            }
        });
        // The error image is looked up after the retry listener is attached. This works because
        // the listener reads it only when tapped, after onCreate has returned.
        iv_weike_error = (ImageView) findViewById(R.id.iv_no_net);
        rl_loading = (RelativeLayout) findViewById(R.id.rl_loading);


        // Without a network the list is not set up and no refresh listener is attached; only the
        // error image and the retry text are shown, and a tap on the retry text loads the list
        // once the network is back.
        if (NetWorkUtil.checkNet(LevelListViewActivity.this)) {
            lv.setVisibility(View.VISIBLE);
            // The first request is sent before the pull-to-refresh settings are applied; its reply
            // comes back later through the callback.
            showLevel();
            lv.setHeaderBackgroundResource(R.color.white);
            lv.setPullRefreshEnable(true);
            // 上拉加载不可用
            lv.setPullLoadEnable(false);
            // 实现上拉刷新和下拉 刷新时的逻辑
            lv.setXListViewListener(new XListView.IXListViewListener() {
                @Override
                public void onRefresh() {
                    // A refresh without a network switches to the error views instead of sending a
                    // request.
                    if (NetWorkUtil.checkNet(LevelListViewActivity.this)) {
                        showLevel();
                    } else {
                        rl_loading.setVisibility(View.GONE);
                        lv.setVisibility(View.GONE);
                        iv_weike_error.setVisibility(View.VISIBLE);
                        btn_retry.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onLoadMore() {
                }
            });
        } else {
            rl_loading.setVisibility(View.GONE);
            lv.setVisibility(View.GONE);
            iv_weike_error.setVisibility(View.VISIBLE);
            btn_retry.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Requests the lesson list with the current field values and rebuilds the whole screen from
     * the reply; called on start, on pull-to-refresh and on retry.
     */
    private void showLevel() {
        PigController.getInstance().getMileList(partnerId, name, pid_id, cate_id, state, new SimpleCallback() {
            @Override
            public void onCallback(Object data) {
                Log.e("LELELE", "onCallback: " + data);
                // A null reply only shows a toast; no view is changed.
                if (data != null) {
                    rl_loading.setVisibility(View.GONE);
                    // If jsonToBean returns null, nothing below runs, including stopRefresh.
                    NewLevelDetailBean historyBean = JsonUtils.jsonToBean(data.toString(), NewLevelDetailBean.class);
                    if (historyBean != null) {
                        // Content is read only after isResult is checked, so mBeen keeps matching
                        // the adapter still on screen when the reply reports failure.
                        if (historyBean.isResult()) {
                            mBeen = historyBean.getMessage().getContent();
                            // An empty or missing content list hides the lesson list and shows the
                            // empty image and text; the previous adapter stays attached but
                            // hidden.
                            if (mBeen == null || mBeen.size() == 0) {
                                no_list.setVisibility(View.VISIBLE);
                                tv_no_lesson.setVisibility(View.VISIBLE);
                                lv.setVisibility(View.GONE);
                            } else {
                                no_list.setVisibility(View.GONE);
                                tv_no_lesson.setVisibility(View.GONE);
                                lv.setVisibility(View.VISIBLE);
                                LevelDetailAdapter adapter = new LevelDetailAdapter(LevelListViewActivity.this, mBeen);
                                lv.setAdapter(adapter);
                            }
                            // Both filter rows are rebuilt from every successful reply, whether or
                            // not it had lessons, and each selection is reset to its first entry,
                            // whatever pid_id and state hold at that moment.
                            data1 = historyBean.getMessage().getConv();

                            mAdapter1 = new FenleiAdapter(LevelListViewActivity.this, data1);
                            list_filter_one.setAdapter(mAdapter1);
                            mAdapter1.setDefSelect(0);

                            data2 = historyBean.getMessage().getState();
                            mAdapter2 = new FenleiTwoAdapter(LevelListViewActivity.this, data2);
                            list_filter_two.setAdapter(mAdapter2);
                            mAdapter2.setDefSelect(0);

                            // Listeners are attached again on each successful reply; a later call
                            // replaces the earlier listener, so a tap fires only once.
                            lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                    Intent intent = new Intent(LevelListViewActivity.this, PlayVideoActivity.class);
                                    // The row id is used as the index into mBeen, so this depends
                                    // on LevelDetailAdapter reporting the list index as the id.
                                    intent.putExtra("videoUrl", mBeen.get((int) id).getVideo_url());
                                    intent.putExtra("vid", mBeen.get((int) id).getId());
                                    intent.putExtra("name", mBeen.get((int) id).getName());
                                    startActivity(intent);
                                }
                            });

                            list_filter_one.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                    // The loading overlay is shown at once and hidden only when a
                                    // non-null reply arrives.
                                    rl_loading.setVisibility(View.VISIBLE);
                                    // The highlight moves to the tapped entry before the request,
                                    // so the row shows the choice even if no lessons come back.
                                    mAdapter1.setDefSelect(position);
                                    // The new pid_id is kept in the field while state keeps its
                                    // last value. For example, tapping position 2 here and then
                                    // position 1 in the second row sends data1.get(2).getPid_id()
                                    // together with data2.get(1).getVal().
                                    pid_id = data1.get(position).getPid_id();
                                    PigController.getInstance().getMileList(partnerId, name, pid_id, cate_id, state, new SimpleCallback() {
                                        @Override
                                        public void onCallback(Object data) {
                                            if (data != null) {
                                                rl_loading.setVisibility(View.GONE);
                                                NewLevelDetailBean historyBean = JsonUtils.jsonToBean(data.toString(), NewLevelDetailBean.class);
                                                if (historyBean != null) {
                                                    // Unlike showLevel, these callbacks replace only the
                                                    // lesson list and leave both filter rows and their
                                                    // selection as they are.
                                                    if (historyBean.isResult()) {
                                                        mBeen = historyBean.getMessage().getContent();
                                                        if (mBeen == null || mBeen.size() == 0) {
                                                            no_list.setVisibility(View.VISIBLE);
                                                            tv_no_lesson.setVisibility(View.VISIBLE);
                                                            lv.setVisibility(View.GONE);
                                                        } else {
                                                            no_list.setVisibility(View.GONE);
                                                            tv_no_lesson.setVisibility(View.GONE);
                                                            lv.setVisibility(View.VISIBLE);
                                                            LevelDetailAdapter adapter = new LevelDetailAdapter(LevelListViewActivity.this, mBeen);
                                                            lv.setAdapter(adapter);
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    });


                                }
                            });
                            list_filter_two.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                    rl_loading.setVisibility(View.VISIBLE);
                                    mAdapter2.setDefSelect(position);
                                    // Mirrors the first row: the tapped state is kept in the field
                                    // and sent together with the current pid_id.
                                    state = data2.get(position).getVal();

                                    PigController.getInstance().getMileList(partnerId, name, pid_id, cate_id, state, new SimpleCallback() {
                                        @Override
                                        public void onCallback(Object data) {
                                            if (data != null) {
                                                rl_loading.setVisibility(View.GONE);
                                                NewLevelDetailBean historyBean = JsonUtils.jsonToBean(data.toString(), NewLevelDetailBean.class);
                                                if (historyBean != null) {
                                                    if (historyBean.isResult()) {
                                                        mBeen = historyBean.getMessage().getContent();
                                                        if (mBeen == null || mBeen.size() == 0) {
                                                            no_list.setVisibility(View.VISIBLE);
                                                            tv_no_lesson.setVisibility(View.VISIBLE);
                                                            lv.setVisibility(View.GONE);
                                                        } else {
                                                            no_list.setVisibility(View.GONE);
                                                            tv_no_lesson.setVisibility(View.GONE);
                                                            lv.setVisibility(View.VISIBLE);
                                                            LevelDetailAdapter adapter = new LevelDetailAdapter(LevelListViewActivity.this, mBeen);
                                                            lv.setAdapter(adapter);
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    });
                                }
                            });
                        }

                        // Runs for any reply that parsed, successful or not, so the pull header
                        // closes once the reply is read.
                        lv.stopRefresh();
                    }

                } else {
                    Toast.makeText(LevelListViewActivity.this, "网络异常，请检查网络", Toast.LENGTH_SHORT).show();
                }
            }
        });

    }
}
