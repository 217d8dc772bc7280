/*
 * Shows one course's exam scores as a paged list with pull-to-refresh and load-more. The intent
 * extras cid, course, number and name choose the data and the title. getData fetches pages of 10
 * from a start offset: offset 0 replaces the held ExamScoreListEntity, and any other offset
 * appends to it. hasNext decides whether load-more stays enabled, and every response stops the
 * XListView spinners and stamps the refresh time.
 */
package com.belsatra.weixiao.view.activity.growthspace;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.belsatra.weixiao.R;
import com.belsatra.weixiao.controller.custom.GrowthController;
import com.belsatra.weixiao.controller.utils.SimpleCallback;
import com.belsatra.weixiao.controller.utils.ToastUtil;
import com.belsatra.weixiao.model.jentity.ExamScoreListEntity;
import com.belsatra.weixiao.model.jentity.ResultEntity;
import com.belsatra.weixiao.usage.UsageConstant;
import com.belsatra.weixiao.usage.UsageReportManager;
import com.belsatra.weixiao.view.activity.BaseActivity;
import com.belsatra.weixiao.view.adapter.SingleScoreAdapter;
import com.belsatra.weixiao.view.customview.pulltorefresh.XListView;

import java.text.SimpleDateFormat;
import java.util.Date;

public class SingleScoreActivity extends BaseActivity {

    private RelativeLayout rl_loading;
    private XListView lv_scores;

    private SingleScoreAdapter adapter;
    private ExamScoreListEntity entity;
    private GrowthController controller;

    /**
     * Missing extras default to 0.
     */
    private long cid, course, number;
    private String name;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initUI must run first because getData uses the controller and the list view that it
        // creates.
        initUI();
        initData();
        UsageReportManager.getInstance().putHit(UsageConstant.ID_OPEN_SINGLE_SCORE);
    }

    private void initUI() {
        setContentView(R.layout.activity_single_score_list);

        cid = getIntent().getLongExtra("cid", 0);
        course = getIntent().getLongExtra("course", 0);
        number = getIntent().getLongExtra("number", 0);
        name = getIntent().getStringExtra("name");
        updateSubTitleBar(name + "成绩", -1, null);

        rl_loading = (RelativeLayout) findViewById(R.id.rl_loading);

        lv_scores = (XListView) findViewById(R.id.lv_list);
        lv_scores.setPullLoadEnable(true);
        lv_scores.setPullRefreshEnable(true);
        lv_scores.setXListViewListener(ixListViewListener);
        lv_scores.setHeaderBackgroundResource(R.drawable.bg_main_common);

        adapter = new SingleScoreAdapter(this);
        lv_scores.setAdapter(adapter);

        controller = new GrowthController();
    }

    private void initData() {
        getData(0);
    }

    private void getData(final int startIndex) {
        // The page size is fixed at 10, and onLoadMore passes the current row count as the start.
        // After two full pages, for example, the next request starts at 20.
        int size = 10;
        controller.getSingleScoreList("" + cid, course, number, startIndex, size, new SimpleCallback() {

            @Override
            public void onCallback(Object data) {
                if (data instanceof ExamScoreListEntity) {
                    // A response is appended only for a non-zero offset when a first page already
                    // exists. Otherwise it replaces entity, so a refresh drops any pages appended
                    // earlier.
                    if (startIndex != 0 && entity != null) {
                        ExamScoreListEntity listEntity = (ExamScoreListEntity) data;
                        entity.list.addAll(listEntity.list);
                        entity.hasNext = listEntity.hasNext;
                    } else {
                        entity = (ExamScoreListEntity) data;
                    }
                    // An empty result shows a tip and skips setUI, which leaves the adapter and
                    // the load-more state unchanged.
                    if (entity.list == null || entity.list.size() == 0) {
                        showTipsView("暂无相关数据");
                    } else {
                        setUI(startIndex);
                    }
                } else if (data instanceof ResultEntity) {
                    ResultEntity resultEntity = (ResultEntity) data;
                    ToastUtil.showShortToast(resultEntity.getMessage());
                } else {
                    ToastUtil.showShortToast(R.string.network_or_server_error);
                }
                // Runs after every branch, so the overlay and the refresh or load-more spinners
                // always stop.
                rl_loading.setVisibility(View.GONE);
                onLoad();
            }
        });
    }

    /**
     * Offset 0 hands the new entity to the adapter. For later pages, entity.list was extended in
     * place, and only notifyDataSetChanged is called.
     */
    private void setUI(int startIndex) {
        if (entity != null) {
            if (startIndex == 0) {
                adapter.setData(entity);
            } else {
                adapter.notifyDataSetChanged();
            }
            // Turns load-more off once the server reports no next page.
            lv_scores.setPullLoadEnable(entity.hasNext);
        }
    }

    private void onLoad() {
        lv_scores.stopRefresh();
        lv_scores.stopLoadMore();
        // Labels the last refresh with the current local time as month-day hour:minute.
        SimpleDateFormat temp = new SimpleDateFormat("MM-dd HH:mm");
        String time = temp.format(new Date());
        lv_scores.setRefreshTime(time);
    }

    private XListView.IXListViewListener ixListViewListener = new XListView.IXListViewListener() {
        @Override
        public void onRefresh() {
            getData(0);
        }

        @Override
        public void onLoadMore() {
            // Falls back to 0 when nothing is loaded yet, so load-more then fetches the first
            // page.
            int startIndex = 0;
            if (entity != null && entity.list != null) {
                startIndex = entity.list.size();
            }
            getData(startIndex);
        }
    };

}
