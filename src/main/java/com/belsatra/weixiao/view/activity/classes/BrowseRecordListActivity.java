/*
 * Lists who has viewed a thread, in one of two modes chosen by the intent's type extra. OTHERS,
 * which is 0 and the default, loads the whole record once through getThreadHistory with pull
 * gestures off. NEWS, which is 1, loads pages through getNewsHistory: pull-to-refresh restarts at
 * offset 0 and load-more continues from the number of rows already held. Paged results build up in
 * entity and single-load results go to list, and the row click listener reads whichever field
 * matches type. After every paged response, onLoad resets the pull indicators and stamps the
 * refresh time.
 */
package com.belsatra.weixiao.view.activity.classes;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import com.belsatra.weixiao.R;
import com.belsatra.weixiao.controller.custom.ForumsController;
import com.belsatra.weixiao.controller.utils.SimpleCallback;
import com.belsatra.weixiao.model.jentity.BrowseNewsRecordEntity;
import com.belsatra.weixiao.model.jentity.BrowseRecordEntity;
import com.belsatra.weixiao.view.activity.BaseActivity;
import com.belsatra.weixiao.view.activity.me.UserProfileActivity;
import com.belsatra.weixiao.view.adapter.BrowseRecordAdapter;
import com.belsatra.weixiao.view.customview.pulltorefresh.XListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class BrowseRecordListActivity extends BaseActivity {

    /**
     * These are the values of the type extra, and any value other than NEWS follows the
     * single-load path.
     */
    public static final int NEWS = 1;
    public static final int OTHERS = 0;

    /**
     * Holds the single-load result; in NEWS mode it stays empty and is not read.
     */
    private ArrayList<BrowseRecordEntity> list = new ArrayList<BrowseRecordEntity>();
    private ForumsController controller;
    private BrowseRecordAdapter adapter;
    private long cid;
    private long tid;
    private RelativeLayout rl_loading;
    private int type;
    /**
     * Holds the paged result. Its list grows with each load-more and is replaced when page is 0.
     */
    private BrowseNewsRecordEntity entity;
    private XListView list_view;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView must run first because initData uses list_view, rl_loading and the controller
        // that initView creates.
        initView();
        initData();
    }

    private void initView() {
        View view = LayoutInflater.from(this).inflate(R.layout.activity_manage_viewed_personnel, null);
        setContentView(view);
        rl_loading = (RelativeLayout) findViewById(R.id.rl_loading);
        // The spinner is hidden here and shown again in initData just before the first request.
        rl_loading.setVisibility(View.GONE);
        list_view = (XListView) findViewById(R.id.lv_members);
        adapter = new BrowseRecordAdapter((ArrayList<BrowseRecordEntity>) null, this);
        list_view.setAdapter(adapter);
        controller = new ForumsController();
    }

    private void initData() {
        Intent intent = getIntent();
        // Missing ids default to -1 and are sent as they are.
        cid = intent.getLongExtra("cid", -1);
        tid = intent.getLongExtra("tid", -1);
        type = intent.getIntExtra("type", 0);
        updateSubTitleBar(getString(R.string.browse_record), -1, null);

        list_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                long uid = 0;
                if (type == BrowseRecordListActivity.OTHERS) {
                    // The row id l, not the position i, is the index into the backing list.
                    uid = list.get((int) l).uid;
                } else {
                    uid = entity.list.get((int) l).uid;
                }
                // Rows without a positive uid do nothing when tapped.
                if (uid > 0) {
                    Intent intent = new Intent(BrowseRecordListActivity.this, UserProfileActivity.class);
                    intent.putExtra("extra_uid_prifile", uid);
                    startActivity(intent);
                }
            }
        });

        rl_loading.setVisibility(View.VISIBLE);

        if (type == BrowseRecordListActivity.NEWS) {
            list_view.setPullLoadEnable(true);
            list_view.setPullRefreshEnable(true);
            list_view.setXListViewListener(new XListView.IXListViewListener() {

                @Override
                public void onRefresh() {
                    getData(0);
                }

                @Override
                public void onLoadMore() {
                    // The offset sent is the count of rows already loaded. For example, with 20
                    // rows held the next request starts at 20, and with nothing loaded it starts
                    // at 0.
                    int page = 0;
                    if (entity != null && entity.list != null) {
                        page = entity.list.size();
                    }
                    getData(page);
                }
            });
            getData(0);
        } else {
            list_view.setPullLoadEnable(false);
            list_view.setPullRefreshEnable(false);
            getData();
        }
    }

    private void getData() {
        controller.getThreadHistory(cid, tid, new SimpleCallback() {
            @Override
            public void onCallback(Object data) {
                rl_loading.setVisibility(View.GONE);
                if (data != null) {
                    // Any non-null result is cast to a list of records, and null shows the network
                    // error tip.
                    list = (ArrayList<BrowseRecordEntity>) data;
                    adapter.setData(list);
                    adapter.notifyDataSetChanged();
                    hideTipsView();
                } else {
                    showTipsView(getString(R.string.network_or_server_error));
                }
            }
        });
    }

    private void getData(final int page) {
        // The page size is parsed from a string resource, so that resource must hold a decimal
        // integer or Integer.valueOf throws NumberFormatException.
        int size = Integer.valueOf(getString(R.string.size));
        controller.getNewsHistory(tid, page, size, new SimpleCallback() {
            @Override
            public void onCallback(Object data) {
                // A failed paged load also hides rl_loading and stops the refresh indicators,
                // which setUI would otherwise clear.
                if (data instanceof BrowseNewsRecordEntity) {
                    BrowseNewsRecordEntity recordEntity = (BrowseNewsRecordEntity) data;
                    setUI(page, recordEntity);
                    hideTipsView();
                } else {
                    rl_loading.setVisibility(View.GONE);
                    onLoad();
                    showTipsView(getString(R.string.network_or_server_error));
                }
            }
        });
    }

    private void setUI(int page, BrowseNewsRecordEntity recordEntity) {
        // A page of 0, or no earlier result, replaces entity; a later page appends its rows to the
        // existing list. For example, 20 rows held plus 15 returned gives 35.
        if (page == 0 || entity == null || entity.list == null) {
            entity = recordEntity;
        } else {
            entity.list.addAll(recordEntity.list);
        }
        adapter.setData(entity.list);
        adapter.notifyDataSetChanged();
        // Load-more stays enabled only while the latest page reports hasNext.
        list_view.setPullLoadEnable(recordEntity.hasNext);
        onLoad();

        // The tip is based on the whole accumulated list, so an empty later page keeps the earlier
        // rows shown without the tip.
        if (entity == null || entity.list.isEmpty()) {
            showTipsView("暂无记录");
        } else {
            hideTipsView();
        }
        rl_loading.setVisibility(View.GONE);
    }

    private void onLoad() {
        list_view.stopRefresh();
        list_view.stopLoadMore();
        // Stamps the current time as month-day hour:minute as the last refresh time.
        SimpleDateFormat temp = new SimpleDateFormat("MM-dd HH:mm");
        String time = temp.format(new Date());
        list_view.setRefreshTime(time);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        controller = null;
    }
}
