/*
 * Shows the articles of one subscription, chosen by the "number" extra, as a paged pull-to-refresh
 * list. initDate sets a title bar whose icon opens SubscriptionProfileActivity, then requests from
 * offset 0. Refresh repeats offset 0, and load-more requests from the current list size.
 * handleResultDate either replaces the list with a new adapter or appends to it, and records the
 * server's last id through the controller. On a first page it also clears the subscription's
 * red-dot mark using the first article's aid. Tapping an article opens
 * SubscriptionViewArticleActivity with its number, title and aid and the subscription name.
 */
package com.belsatra.weixiao.view.activity.subscription;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import com.belsatra.weixiao.R;
import com.belsatra.weixiao.controller.custom.RedDotController;
import com.belsatra.weixiao.controller.custom.SubscriptionController;
import com.belsatra.weixiao.controller.utils.SimpleCallback;
import com.belsatra.weixiao.model.jentity.ResultEntity;
import com.belsatra.weixiao.model.jentity.SubscriptionArticleEntity;
import com.belsatra.weixiao.model.jentity.SubscriptionArticleListEntity;
import com.belsatra.weixiao.usage.UsageConstant;
import com.belsatra.weixiao.usage.UsageReportManager;
import com.belsatra.weixiao.view.activity.BaseActivity;
import com.belsatra.weixiao.view.adapter.SubscriptionArticleListAdapter;
import com.belsatra.weixiao.view.customview.pulltorefresh.XListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class SubscriptionArticleListActivity extends BaseActivity {

    private SubscriptionController controller;
    private SubscriptionArticleListAdapter adapter;
    private String name;
    private long number;
    private XListView xListView;
    /**
     * Rows shown by the adapter, null until the first successful result. That is why onLoadMore
     * and handleResultDate both treat null as a first load.
     */
    private ArrayList<SubscriptionArticleEntity> list;
    private RelativeLayout rl_loading;
    /**
     * Holds only the latest page result; every successful response overwrites it, and its rows are
     * appended into list rather than kept here.
     */
    private SubscriptionArticleListEntity entity;
    private long last;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initUI();
        initDate();
        UsageReportManager.getInstance().putHit(UsageConstant.ID_SUBSCRIPTION_LIST);
    }

    private void initUI() {
        View view = LayoutInflater.from(this).inflate(R.layout.activity_subscription_article_list, null);
        setContentView(view);
        xListView = (XListView) view.findViewById(R.id.list_view);
        xListView.setXListViewListener(ixListViewListener);
        xListView.setOnItemClickListener(this.onItemClickListener);
        xListView.setPullRefreshEnable(true);
        xListView.setPullLoadEnable(true);
        xListView.setHeaderBackgroundResource(R.color.common_bg);
        rl_loading = (RelativeLayout) view.findViewById(R.id.rl_loading);
        controller = new SubscriptionController();
    }

    private void initDate() {
        Intent intent = getIntent();
        name = intent.getStringExtra("name");
        // Defaults to 1 when the extra is missing. The same number is used for every request and
        // is passed on to the profile screen.
        number = intent.getLongExtra("number", 1);
        updateSubTitleBar(name, R.drawable.icon_profile, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SubscriptionArticleListActivity.this, SubscriptionProfileActivity.class);
                intent.putExtra("number", number);
                startActivity(intent);
            }
        });
        rl_loading.setVisibility(View.VISIBLE);
        getDate(0, number);
    }

    /**
     * page is an item offset: after a first page of 20 articles, onLoadMore passes 20. The page
     * size is the "size" string resource parsed as an int.
     */
    private void getDate(final int page, final long number) {
        int size = Integer.valueOf(getResources().getString(R.string.size));
        controller.getArticleList(page, size, number, new SimpleCallback() {
            @Override
            public void onCallback(Object data) {
                handleResultDate(page, number, data);
            }
        });
    }

    private void handleResultDate(int page, long number, Object data) {
        rl_loading.setVisibility(View.GONE);
        if (data instanceof ResultEntity) {
            ResultEntity resultEntity = (ResultEntity) data;
            showTipsView(resultEntity.getMessage());
        } else if (data instanceof SubscriptionArticleListEntity) {
            entity = (SubscriptionArticleListEntity) data;
            ArrayList<SubscriptionArticleEntity> list = entity.list;
            // A first page wraps the new list in a fresh adapter, so a refresh drops all appended
            // rows. A later page appends and pushes the merged list to the existing adapter, which
            // is present because list is only non-null after the first branch has run.
            if (page == 0 || this.list == null) {
                this.list = list;
                adapter = new SubscriptionArticleListAdapter(this, this.list);
                xListView.setAdapter(adapter);
            } else {
                if (list != null) {
                    this.list.addAll(list);
                }
                adapter.setList(this.list);
            }
            // Stores the server's last id for this subscription on every successful page, not only
            // the first.
            controller.addOrUpdateLastId(number, entity.last);
            xListView.setPullLoadEnable(entity.hasNext);
            // On page 0, this.list and the local list are the same object, so the size check also
            // guards get(0) on the local list.
            if (page == 0 && this.list != null && this.list.size() > 0) {
                RedDotController.getInstance().clearNumberModuleNew(number, list.get(0).aid);
            }
            // A null article list in a successful result is shown as a network or server error.
            // Otherwise an adapter with no rows shows the empty tip.
            if (list != null) {
                if (adapter.getCount() == 0) {
                    showTipsView("没有相关内容");
                }
            } else {
                showTipsView(getResources().getString(R.string.network_or_server_error));
            }
        } else {
            showTipsView(getResources().getString(R.string.network_or_server_error));
        }
        // Runs on every outcome so the refresh and load-more indicators always stop.
        onLoaded();
    }

    private XListView.IXListViewListener ixListViewListener = new XListView.IXListViewListener() {
        @Override
        public void onRefresh() {
            getDate(0, number);
        }

        @Override
        public void onLoadMore() {
            int page = (list == null) ? 0 : list.size();
            getDate(page, number);
        }
    };

    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            // Indexes list by the row id, so it relies on the adapter returning each row's list
            // index as its id.
            int index = (int) id;
            Intent intent = new Intent(SubscriptionArticleListActivity.this, SubscriptionViewArticleActivity.class);
            intent.putExtra("number", list.get(index).number);
            intent.putExtra("name", name);
            intent.putExtra("title", list.get(index).title);
            intent.putExtra("aid", list.get(index).aid);
            startActivity(intent);
        }
    };

    private void onLoaded() {
        xListView.stopRefresh();
        xListView.stopLoadMore();
        SimpleDateFormat temp = new SimpleDateFormat("MM-dd HH:mm");
        String time = temp.format(new Date());
        xListView.setRefreshTime(time);
    }
}
