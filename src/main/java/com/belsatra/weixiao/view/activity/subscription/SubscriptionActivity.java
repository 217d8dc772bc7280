/*
 * Shows a pull-to-refresh list of subscriptions, loading it in pages through
 * SubscriptionController and merging each page into one SubscriptionListEntity that backs the
 * adapter. onCreate builds the views, then starts the first load at offset 0 with the loading
 * overlay visible. Pull-to-refresh reloads from 0, and load-more asks for rows starting at the
 * current list size. Every callback hides the overlay and ends in onLoad, either directly or
 * through setUI, so the pull indicators stop. Tapping a row opens SubscriptionArticleListActivity
 * for that subscription, and destroying the screen clears the red-dot mark for the module id it
 * was started with.
 */
package com.belsatra.weixiao.view.activity.subscription;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import com.belsatra.weixiao.R;
import com.belsatra.weixiao.controller.custom.RedDotController;
import com.belsatra.weixiao.controller.custom.SubscriptionController;
import com.belsatra.weixiao.controller.utils.SimpleCallback;
import com.belsatra.weixiao.model.jentity.ResultEntity;
import com.belsatra.weixiao.model.jentity.SubscriptionItemEntity;
import com.belsatra.weixiao.model.jentity.SubscriptionListEntity;
import com.belsatra.weixiao.usage.UsageConstant;
import com.belsatra.weixiao.usage.UsageReportManager;
import com.belsatra.weixiao.view.activity.BaseActivity;
import com.belsatra.weixiao.view.adapter.SubscriptionAdapter;
import com.belsatra.weixiao.view.customview.pulltorefresh.XListView;

import java.text.SimpleDateFormat;
import java.util.Date;

public class SubscriptionActivity extends BaseActivity {

    private SubscriptionController controller;
    /**
     * Accumulated result of all pages loaded so far. A load from offset 0 replaces it, and later
     * pages extend it in place.
     */
    private SubscriptionListEntity entity;
    private SubscriptionAdapter adapter;
    private XListView listView;
    private String title;
    private RelativeLayout rl_loading;
    /**
     * Module id from the "mid" extra, 0 if absent; it is used only in onDestroy to clear that
     * module's red-dot mark.
     */
    private long mid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initUI();
        initData();
        UsageReportManager.getInstance().putHit(UsageConstant.ID_SUBSCRIPTION_HOME);
    }

    private void initUI() {
        setContentView(R.layout.activity_subscription);
        listView = (XListView) findViewById(R.id.list_view);
        // Load-more starts disabled, and setUI switches it on only when the server reports
        // hasNext.
        listView.setPullLoadEnable(false);
        listView.setPullRefreshEnable(true);
        listView.setXListViewListener(ixListViewListener);
        adapter = new SubscriptionAdapter(this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(onItemClickListener);
        rl_loading = (RelativeLayout) findViewById(R.id.rl_loading);
        title = getIntent().getStringExtra("title");
        updateSubTitleBar(title, -1, null);
        controller = new SubscriptionController();

        mid = getIntent().getLongExtra("mid", 0);
    }

    private void initData() {
        rl_loading.setVisibility(View.VISIBLE);
        getData(0);
    }


    /**
     * index is an item offset, not a page number: onLoadMore passes the current list size, so with
     * 20 rows loaded the next request starts at 20. The page size is the "size" string resource
     * parsed as an int, which throws NumberFormatException if that resource is not numeric.
     */
    private void getData(final int index) {
        int size = Integer.valueOf(getString(R.string.size));
        controller.getSubscriptionList(index, size, new SimpleCallback() {
            @Override
            public void onCallback(Object data) {
                rl_loading.setVisibility(View.GONE);
                if (data instanceof SubscriptionListEntity) {
                    SubscriptionListEntity subscriptionListEntity = (SubscriptionListEntity) data;
                    // A reload from 0, or a first result, replaces the whole entity. Later pages
                    // copy count, last and hasNext and append their rows, so earlier rows stay in
                    // the adapter's list.
                    if (index == 0 || entity == null) {
                        entity = subscriptionListEntity;
                    } else {
                        entity.count = subscriptionListEntity.count;
                        entity.last = subscriptionListEntity.last;
                        entity.hasNext = subscriptionListEntity.hasNext;
                        entity.list.addAll(subscriptionListEntity.list);
                    }
                    setUI();
                } else if (data instanceof ResultEntity) {
                    ResultEntity resultEntity = (ResultEntity) data;
                    showTipsView(resultEntity.getMessage());
                    onLoad();
                } else {
                    showTipsView(getString(R.string.network_or_server_error));
                    onLoad();
                }
            }
        });
    }

    private XListView.IXListViewListener ixListViewListener = new XListView.IXListViewListener() {
        @Override
        public void onRefresh() {
            getData(0);
            // A manual refresh also asks RedDotController to fetch the red-dot state again.
            RedDotController.getInstance().getRedDots();
        }

        @Override
        public void onLoadMore() {
            // Falls back to offset 0 when nothing has loaded yet, so a load-more before any result
            // acts like a refresh.
            if (entity != null && entity.list != null) {
                getData(entity.list.size());
            } else {
                getData(0);
            }
        }
    };

    private void setUI() {
        if (entity != null) {
            // An empty list shows the empty tip but is still handed to the adapter, which clears
            // any rows shown before.
            if (entity.list != null && entity.list.size() == 0) {
                showTipsView("没有相关内容");
            }
            listView.setPullLoadEnable(entity.hasNext);
            adapter.setList(entity.list);
            onLoad();
        }
    }

    public AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> adapterView, View view,
                                int position, long id) {
            // Uses the row id, not the position, as the index into entity.list. This depends on
            // the adapter returning each row's list index as its id.
            int index = (int) id;
            SubscriptionItemEntity itemEntity = entity.list.get(index);
            Intent intent = new Intent(SubscriptionActivity.this, SubscriptionArticleListActivity.class);
            intent.putExtra("number", itemEntity.number);
            intent.putExtra("name", itemEntity.name);
            startActivity(intent);
            // Zeroes the row's article count in the shared entity and redraws, so the opened row
            // shows the cleared count at once.
            itemEntity.article.count = 0;
            adapter.notifyDataSetChanged();
        }

    };

    private void onLoad() {
        listView.stopRefresh();
        listView.stopLoadMore();
        // Stamps the refresh header with the current time as month-day hour:minute in the default
        // locale.
        SimpleDateFormat temp = new SimpleDateFormat("MM-dd HH:mm");
        String time = temp.format(new Date());
        listView.setRefreshTime(time);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the red-dot mark for the module id this screen was opened with, passing 0 as the
        // second argument.
        RedDotController.getInstance().clearSchoolModuleNew(mid, 0);
        controller = null;
    }
}
