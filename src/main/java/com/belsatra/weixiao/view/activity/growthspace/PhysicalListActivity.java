/*
 * Lists physical test reports page by page in a pull-to-refresh XListView, and opens
 * PhysicalDetailActivity for a tapped row. getData requests a page by offset. A page-0 response
 * replaces the shared entity, and a later page is appended to entity.list. setUI builds a new
 * adapter for page 0 and otherwise reuses the current one, and onLoad closes the refresh and
 * load-more indicators after every response.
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
import com.belsatra.weixiao.controller.custom.StatusBarController;
import com.belsatra.weixiao.controller.utils.SimpleCallback;
import com.belsatra.weixiao.controller.utils.ToastUtil;
import com.belsatra.weixiao.model.jentity.PhysicalListEntity;
import com.belsatra.weixiao.model.jentity.ResultEntity;
import com.belsatra.weixiao.usage.UsageConstant;
import com.belsatra.weixiao.usage.UsageReportManager;
import com.belsatra.weixiao.view.activity.BaseActivity;
import com.belsatra.weixiao.view.adapter.PhysicalListAdapter;
import com.belsatra.weixiao.view.customview.pulltorefresh.XListView;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 体侧报告列表
 */
public class PhysicalListActivity extends BaseActivity {

    private long cid;
    private long number;

    /** UI控件 */
    private RelativeLayout rl_loading;
    private XListView lv_list;
    private PhysicalListAdapter adapter;

    // 控制器
    private GrowthController controller;
    private ReadController readController;

    // 数据
    private PhysicalListEntity entity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initData();
        UsageReportManager.getInstance().putHit(UsageConstant.ID_OPEN_PHYSICAL_LIST);
    }

    /** 页面初始化 */
    private void initView() {
        setContentView(R.layout.activity_body_list);
        updateSubTitleBar("历史记录", -1, null);

        rl_loading = (RelativeLayout) findViewById(R.id.rl_loading);

        lv_list = (XListView) findViewById(R.id.lv_list);
        lv_list.setOnItemClickListener(onItemClickListener);
        lv_list.setXListViewListener(ixListViewListener);
        lv_list.setPullRefreshEnable(true);
        lv_list.setHeaderBackgroundResource(R.drawable.bg_main_common);

        cid = getIntent().getLongExtra("cid", 0);
        number = getIntent().getLongExtra("number", 0);

        controller = new GrowthController();
        readController = new ReadController();
        // Cancels status-bar notifications of type 6 when the list opens.
        StatusBarController.getInstance().cancelByType(6);
    }

    /** 数据初始化 */
    private void initData() {
        getData(0);
    }

    /**
     * page is an item offset, not a page index: onLoadMore passes the number of items already
     * loaded. The page size comes from a string resource, and Integer.valueOf throws
     * NumberFormatException if it is not numeric.
     */
    private void getData(final int page) {
        String size = getString(R.string.size);
        controller.getPhysicalList(cid, page, Integer.valueOf(size), number, new SimpleCallback() {

            @Override
            public void onCallback(Object data) {
                // The loading overlay is hidden on every response, including errors.
                rl_loading.setVisibility(View.GONE);

                if (data instanceof PhysicalListEntity) {
                    // For example, with 20 items loaded, load-more sends page=20. The 20 returned
                    // items are appended, giving 40, and hasNext is taken from the newer response.
                    // If entity is still null, the data is treated as a fresh first page.
                    if (page != 0 && entity != null) {
                        PhysicalListEntity tempEntity = (PhysicalListEntity) data;
                        entity.list.addAll(tempEntity.list);
                        entity.hasNext = tempEntity.hasNext;
                    } else {
                        entity = (PhysicalListEntity) data;
                    }

                    // 无数据
                    if (entity == null || entity.list == null || entity.list.size() == 0) {
                        showTipsView("暂无相关数据");
                    } else {
                        setUI(page);
                    }
                } else if (data instanceof ResultEntity) {
                    // This local shadows the entity field only inside this branch, so the loaded
                    // list is untouched.
                    ResultEntity entity = (ResultEntity) data;
                    ToastUtil.showShortToast(entity.getMessage());
                } else {
                    ToastUtil.showShortToast(R.string.network_or_server_error);
                }

                // Both indicators are stopped on every path, so neither spinner stays visible
                // after a failure.
                onLoad();
            }
        });
    }

    /**
     * Page 0 always replaces the adapter, which also resets its read state. Later pages give the
     * merged entity to the existing adapter. Load-more is enabled only while hasNext is true.
     */
    private void setUI(int page) {
        if (entity != null) {
            if (page != 0 && adapter != null) {
                adapter.setList(entity);
            } else {
                adapter = new PhysicalListAdapter(this, entity, readController, number);
                lv_list.setAdapter(adapter);
            }

            lv_list.setPullLoadEnable(entity.hasNext);
        }
    }

    private XListView.IXListViewListener ixListViewListener = new XListView.IXListViewListener() {
        @Override
        public void onRefresh() {
            getData(0);
        }

        @Override
        public void onLoadMore() {
            // Falls back to offset 0 when nothing has been loaded, so load-more then behaves like
            // a refresh.
            int page = 0;
            if (entity != null && entity.list != null) {
                page = entity.list.size();
            }

            getData(page);
        }
    };

    /** 刷新加载完成 */
    private void onLoad() {
        lv_list.stopRefresh();
        lv_list.stopLoadMore();
        // The refresh header shows the local time of the last completed load as month-day
        // hour:minute.
        SimpleDateFormat temp = new SimpleDateFormat("MM-dd HH:mm");
        String time = temp.format(new Date());
        lv_list.setRefreshTime(time);
    }

    /**
     * Opens the detail page for the tapped row's pid, then marks it read and reloads the adapter's
     * read ids, so the row's read state updates on return. The row is found by using the click id
     * as an index into entity.list.
     */
    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Intent intent = new Intent(PhysicalListActivity.this, PhysicalDetailActivity.class);
            intent.putExtra("cid", cid);
            intent.putExtra("number", number);
            intent.putExtra("pid", entity.list.get((int) id).pid);
            startActivity(intent);

            readController.read(number, entity.list.get((int) id).pid);
            adapter.loadReadIds();
            adapter.notifyDataSetChanged();
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        controller = null;
        readController = null;
    }

}
