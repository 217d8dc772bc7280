/*
 * Lists the user's past exam scores with pull-to-refresh and paging. getData asks
 * GrowthController.getTotalScoreList for one page from a start offset; refresh starts at 0 and
 * load-more starts at the current list length. Pages are merged into one ExamScoreListEntity,
 * which TotalScoreListAdapter displays. Tapping a row opens TotalScoreDetailActivity for that exam
 * and marks the exam read through ReadController.
 */
package com.belsatra.weixiao.view.activity.growthspace;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import com.belsatra.weixiao.R;
import com.belsatra.weixiao.controller.custom.GrowthController;
import com.belsatra.weixiao.controller.custom.ReadController;
import com.belsatra.weixiao.controller.utils.SimpleCallback;
import com.belsatra.weixiao.controller.utils.ToastUtil;
import com.belsatra.weixiao.model.jentity.ExamEntity;
import com.belsatra.weixiao.model.jentity.ExamScoreListEntity;
import com.belsatra.weixiao.model.jentity.ResultEntity;
import com.belsatra.weixiao.usage.UsageConstant;
import com.belsatra.weixiao.usage.UsageReportManager;
import com.belsatra.weixiao.view.activity.BaseActivity;
import com.belsatra.weixiao.view.adapter.TotalScoreListAdapter;
import com.belsatra.weixiao.view.customview.pulltorefresh.XListView;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 历史成绩
 */
public class TotalScoreListActivity extends BaseActivity {
    private XListView lv_score;
    private RelativeLayout rl_loading;
    private long cid;
    private GrowthController controller;
    private ReadController readController;
    private TotalScoreListAdapter adapter;
    private ExamScoreListEntity entity;
    private long number;

    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The row is looked up by id, not position, so the adapter's item id must be the index
            // into entity.list. XListView's refresh header offsets the position.
            ExamEntity examEntity = entity.list.get((int) id);
            Intent intent = new Intent(TotalScoreListActivity.this, TotalScoreDetailActivity.class);
            intent.putExtra("cid", cid);
            intent.putExtra("examID", examEntity.profile.id);
            intent.putExtra("data", examEntity);
            intent.putExtra("number", number);
            startActivity(intent);

            // After the detail screen is launched, the exam is marked read and the adapter reloads
            // its read ids, so the row is redrawn as read on return.
            readController.read(number, examEntity.profile.id);
            adapter.loadReadIds();
            adapter.notifyDataSetChanged();
        }

    };

    private XListView.IXListViewListener ixListViewListener = new XListView.IXListViewListener() {
        @Override
        public void onRefresh() {
            getData(0);
        }

        @Override
        public void onLoadMore() {
            // The offset is the number of exams already loaded, e.g. 20 loaded gives startIndex
            // 20. It is 0 when nothing has loaded yet.
            int startIndex = 0;
            if(entity != null && null != entity.list) {
                startIndex = entity.list.size();
            }
            getData(startIndex);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initUI();
        initData();
        UsageReportManager.getInstance().putHit(UsageConstant.ID_OPEN_SCORE_HISTORY);
    }

    private void initUI() {
        setContentView(R.layout.activity_total_score_list);
        cid = getIntent().getLongExtra("cid", 0);
        number = getIntent().getLongExtra("number", 0);
        updateSubTitleBar("历史成绩", -1, null);
        lv_score = (XListView) findViewById(R.id.lv_list);
        lv_score.setOnItemClickListener(onItemClickListener);
        lv_score.setPullLoadEnable(true);
        lv_score.setPullRefreshEnable(true);
        lv_score.setXListViewListener(ixListViewListener);
        lv_score.setHeaderBackgroundResource(R.drawable.bg_main_common);
        rl_loading = (RelativeLayout) findViewById(R.id.rl_loading);
        controller = new GrowthController();
        readController = new ReadController();
        adapter = new TotalScoreListAdapter(this, readController, number);
        lv_score.setAdapter(adapter);
    }

    private void initData() {
        getData(0);
    }

    private void getData(final int startIndex) {
        // The page size comes from a string resource. A non-numeric value would throw
        // NumberFormatException here.
        int size = Integer.parseInt(getString(R.string.size));
        controller.getTotalScoreList(cid + "", startIndex, size, number, new SimpleCallback() {
            @Override
            public void onCallback(Object data) {
                if (data instanceof ExamScoreListEntity) {
                    // A later page is appended to the existing list, and its hasNext replaces the
                    // old one. A first page, or any page while entity is null, replaces entity
                    // outright.
                    if (startIndex !=0 && entity != null) {
                        ExamScoreListEntity listEntity = (ExamScoreListEntity) data;
                        entity.list.addAll(listEntity.list);
                        entity.hasNext = listEntity.hasNext;
                    } else {
                        entity = (ExamScoreListEntity) data;
                    }

                    // An empty result shows the tip and skips setUI, so the load-more setting is
                    // left unchanged.
                    if (entity.list == null || entity.list.size() == 0) {
                        showTipsView("暂无相关数据");
                    } else {
                        setUI(startIndex);
                    }
                } else if (data instanceof ResultEntity) {
                    ResultEntity resultEntity = (ResultEntity) data;
                    ToastUtil.showShortToast(resultEntity.getMessage());
                } else {
                    // Only an unrecognised result disables load-more. A ResultEntity message
                    // leaves it as it was.
                    lv_score.setPullLoadEnable(false);
                    ToastUtil.showShortToast(R.string.network_or_server_error);
                }
                // In every branch the loading view is hidden and the refresh and load-more
                // indicators are stopped.
                rl_loading.setVisibility(View.GONE);
                onLoad();
            }
        });
    }

    private void setUI(int startIndex) {
        if (entity != null) {
            // Offset 0 hands the whole entity to the adapter. Later pages grew the list the
            // adapter already holds, so a notify is enough.
            if (startIndex == 0) {
                adapter.setData(entity);
            } else {
                adapter.notifyDataSetChanged();
            }

            // Load-more stays enabled only while the server reports more pages.
            lv_score.setPullLoadEnable(entity.hasNext);
        }
    }

    private void onLoad() {
        lv_score.stopRefresh();
        lv_score.stopLoadMore();
        // The pull header shows the current local time as the last refresh, formatted like "03-15
        // 14:30".
        SimpleDateFormat temp = new SimpleDateFormat("MM-dd HH:mm");
        String time = temp.format(new Date());
        lv_score.setRefreshTime(time);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        controller = null;
        readController = null;
    }
}
