/*
 * Shows a paged, pull-to-refresh list of events filtered by one of four tabs, and closes at once
 * if the account lacks permission. Choosing a tab restyles the buttons, stores the filter in type,
 * logs a usage hit and requests offset 0. Pull-to-refresh also requests offset 0, while load-more
 * requests from the current list size. While a request runs, all four filter buttons are disabled.
 * The callback stops the list indicators and then replaces or appends the data. Tapping a row
 * opens EventDetailActivity with the event's fields passed as extras.
 */
package com.belsatra.weixiao.view.activity.event;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.belsatra.weixiao.R;
import com.belsatra.weixiao.controller.custom.AccountController;
import com.belsatra.weixiao.controller.custom.EventController;
import com.belsatra.weixiao.controller.utils.DateUtil;
import com.belsatra.weixiao.controller.utils.SimpleCallback;
import com.belsatra.weixiao.controller.utils.ToastUtil;
import com.belsatra.weixiao.model.jentity.EventEntity;
import com.belsatra.weixiao.usage.UsageConstant;
import com.belsatra.weixiao.usage.UsageReportManager;
import com.belsatra.weixiao.view.activity.BaseActivity;
import com.belsatra.weixiao.view.adapter.EventListsAdapter;
import com.belsatra.weixiao.view.customview.pulltorefresh.XListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class EventListActivity extends BaseActivity {

    private Context         context             = null;

    private Button btn_all;
    private Button btn_now;
    private Button btn_over;
    private Button btn_mine;
    private XListView list_view;
    private RelativeLayout rl_loading;

    /**
     * Holds an item offset, not a page index: onLoadMore sets it to the number of events already
     * loaded.
     */
    private int             currentPage         = 0;
    /**
     * Besides filtering the request, type picks the usage-report id and is compared in
     * getDataAndSetView so tapping the shown tab does not reload it.
     */
    private int             type                = 0;         //0活动列表, 1当前活动列表, 2往期活动列表, 3我的活动列表
    private String          title;
    /**
     * Backs the adapter. Load-more results are appended to it, other results replace it, and item
     * clicks index into it.
     */
    private ArrayList<EventEntity> enventList;

    private EventController      controller;

    private EventListsAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //没有活动权限
        if (!AccountController.hasPower()) {
            String message = AccountController.getPowerMessage();
            ToastUtil.showShortToast(message);
            finish();
        } else {
            initView();
            // Starts on the "all" tab, which also triggers the first load.
            setSelected(0);
        }
    }

    private void getData(int currentPage) {
        // The page size comes from a string resource, so a non-numeric value would throw
        // NumberFormatException here.
        final int currentSize = Integer.valueOf(getString(R.string.size));
        // Keeps the requested offset for the callback, which uses it to decide between appending
        // and replacing.
        final int offset = currentPage;
        controller.getEventList(currentPage, currentSize, type, new SimpleCallback() {

            @Override
            public void onCallback(Object data) {
                rl_loading.setVisibility(View.GONE);
                // A null result is treated as a failed request: the list keeps its old data and
                // only the error toast is shown.
                if (data == null) {
                    ToastUtil.showShortToast(R.string.network_or_server_error);
                    setAllBtnEnable(true);
                    onLoad();
                    list_view.setPullLoadEnable(false);
                } else {
                    // Filter buttons are enabled again once the request ends. A null result
                    // also turns load-more off.
                    setAllBtnEnable(true);
                    onLoad();
                    ArrayList<EventEntity> new_list = (ArrayList<EventEntity>) data;
                    // The first successful response creates the adapter around the returned list;
                    // later responses reuse it.
                    if (adapter == null) {
                        enventList = new_list;
                        adapter = new EventListsAdapter(enventList, context);
                        list_view.setAdapter(adapter);
                    } else {
                        // A positive offset means load-more, so new items are appended. Offset 0
                        // (refresh or tab switch) replaces the whole list.
                        if (enventList != null && offset > 0) {
                            enventList.addAll(new_list);
                            adapter.setDataList(enventList);
                            adapter.notifyDataSetChanged();
                        } else {
                            enventList = new_list;
                            adapter.setDataList(enventList);
                            adapter.notifyDataSetChanged();
                        }
                    }
                    // Load-more stays on only when the last page came back full. With size 10 and
                    // offset 20, receiving 10 items gives count 30, so it stays on; receiving 7
                    // gives 27, so it turns off.
                    if (offset + currentSize == adapter.getCount()) {
                        list_view.setPullLoadEnable(true);
                    } else {
                        list_view.setPullLoadEnable(false);
                    }
                    // The empty-state tips replace the list when no events are held after the
                    // update.
                    if (adapter == null || adapter.getCount() == 0) {
                        showTipsView(getString(R.string.tips_class_news));
                    } else {
                        hideTipsView();
                    }
                }
            }
        });
    }

    private void initView() {
        context = this;
        View view = LayoutInflater.from(this).inflate(R.layout.activity_event_list, null);
        setContentView(view);
        initTitleBar();
        list_view = (XListView) this.findViewById(R.id.lv_school_activities);
        list_view.setOnItemClickListener(listener);
        // Enabled before the first response; every successful response then sets it from the
        // page-full check.
        list_view.setPullLoadEnable(true);
        list_view.setXListViewListener(new XListView.IXListViewListener() {

            @Override
            public void onRefresh() {
                // Refresh reloads from offset 0 with the current type. It disables the filters so
                // the tab cannot change mid-request.
                getData(0);
                setAllBtnEnable(false);
            }

            @Override
            public void onLoadMore() {
                // The next request starts after the items already held. With 20 loaded, it asks
                // for offset 20.
                if (enventList != null) {
                    currentPage = enventList.size();
                } else {
                    currentPage = 0;
                }
                getData(currentPage);
                setAllBtnEnable(false);
            }
        });
        rl_loading = (RelativeLayout) findViewById(R.id.rl_loading);
        btn_all = (Button) findViewById(R.id.btn_all);
        btn_now = (Button) findViewById(R.id.btn_now);
        btn_over = (Button) findViewById(R.id.btn_over);
        btn_mine = (Button) findViewById(R.id.btn_mine);
        btn_all.setOnClickListener(onClickListener);
        btn_now.setOnClickListener(onClickListener);
        btn_over.setOnClickListener(onClickListener);
        btn_mine.setOnClickListener(onClickListener);

        // Created last in initView. onCreate calls setSelected only after initView, so getData
        // always finds a controller.
        controller = new EventController();
    }

    /**
     * 设置所有按钮是否可用
     */
    private void setAllBtnEnable(boolean enabled) {
        btn_all.setEnabled(enabled);
        btn_now.setEnabled(enabled);
        btn_over.setEnabled(enabled);
        btn_mine.setEnabled(enabled);
    }

    /**
     * 标题
     */
    private void initTitleBar() {
        title = getIntent().getStringExtra("title");
        updateSubTitleBar(title, -1, null);
    }

    /**
     * 设置选中
     */
    private void setSelected(int selected) {
        // The loading overlay stays visible until the request callback hides it.
        hideTipsView();
        rl_loading.setVisibility(View.VISIBLE);
        // The selected tab gets the pressed drawable and white text, and the other three get the
        // default style. A value outside 0–3 changes no styles but is still stored as type.
        if (selected == 0) {
            btn_all.setBackgroundResource(R.drawable.btn_activities_p);
            btn_now.setBackgroundResource(R.drawable.btn_activities_d);
            btn_over.setBackgroundResource(R.drawable.btn_activities_d);
            btn_mine.setBackgroundResource(R.drawable.btn_activities_d);
            btn_all.setTextColor(getResources().getColor(R.color.white_6_ffffff));
            btn_now.setTextColor(getResources().getColor(R.color.btn_activities_d));
            btn_over.setTextColor(getResources().getColor(R.color.btn_activities_d));
            btn_mine.setTextColor(getResources().getColor(R.color.btn_activities_d));
        } else if (selected == 1) {
            btn_all.setBackgroundResource(R.drawable.btn_activities_d);
            btn_now.setBackgroundResource(R.drawable.btn_activities_p);
            btn_over.setBackgroundResource(R.drawable.btn_activities_d);
            btn_mine.setBackgroundResource(R.drawable.btn_activities_d);
            btn_all.setTextColor(getResources().getColor(R.color.btn_activities_d));
            btn_now.setTextColor(getResources().getColor(R.color.white_6_ffffff));
            btn_over.setTextColor(getResources().getColor(R.color.btn_activities_d));
            btn_mine.setTextColor(getResources().getColor(R.color.btn_activities_d));
        } else if (selected == 2) {
            btn_all.setBackgroundResource(R.drawable.btn_activities_d);
            btn_now.setBackgroundResource(R.drawable.btn_activities_d);
            btn_over.setBackgroundResource(R.drawable.btn_activities_p);
            btn_mine.setBackgroundResource(R.drawable.btn_activities_d);
            btn_all.setTextColor(getResources().getColor(R.color.btn_activities_d));
            btn_now.setTextColor(getResources().getColor(R.color.btn_activities_d));
            btn_over.setTextColor(getResources().getColor(R.color.white_6_ffffff));
            btn_mine.setTextColor(getResources().getColor(R.color.btn_activities_d));
        } else if (selected == 3) {
            btn_all.setBackgroundResource(R.drawable.btn_activities_d);
            btn_now.setBackgroundResource(R.drawable.btn_activities_d);
            btn_over.setBackgroundResource(R.drawable.btn_activities_d);
            btn_mine.setBackgroundResource(R.drawable.btn_activities_p);
            btn_all.setTextColor(getResources().getColor(R.color.btn_activities_d));
            btn_now.setTextColor(getResources().getColor(R.color.btn_activities_d));
            btn_over.setTextColor(getResources().getColor(R.color.btn_activities_d));
            btn_mine.setTextColor(getResources().getColor(R.color.white_6_ffffff));
        }

        // Buttons stay disabled until the response arrives, so a second tab switch cannot start a
        // competing request.
        setAllBtnEnable(false);
        type = selected;
        loadData();
    }

    private void loadData() {
        // Records which tab was opened. Refresh and load-more bypass loadData and so log nothing.
        if (type == 0) {
            UsageReportManager.getInstance().putHit(UsageConstant.ID_OPEN_ALL_EVENT);
        } else if (type == 1) {
            UsageReportManager.getInstance().putHit(UsageConstant.ID_OPEN_IN_EVENT);
        } else if (type == 2) {
            UsageReportManager.getInstance().putHit(UsageConstant.ID_OPEN_OUT_EVENT);
        } else if (type == 3) {
            UsageReportManager.getInstance().putHit(UsageConstant.ID_OPEN_MY_EVENT);
        }
        // A tab switch always restarts from offset 0, so the callback replaces rather than
        // appends.
        getData(0);
    }

    private void getDataAndSetView(int type) {
        // Only a change of tab restyles and reloads; tapping the current tab is ignored.
        if (type != this.type) {
            setSelected(type);
        }
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_all:
                    getDataAndSetView(0);
                    break;
                case R.id.btn_now:
                    getDataAndSetView(1);
                    break;
                case R.id.btn_over:
                    getDataAndSetView(2);
                    break;
                case R.id.btn_mine:
                    getDataAndSetView(3);
                    break;
                default:
                    break;
            }
        }
    };

    AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Intent intent = new Intent(EventListActivity.this, EventDetailActivity.class);
            // The event is found in enventList by the row id, so the adapter's item ids must match
            // list indexes.
            EventEntity event = enventList.get((int) id);
            // The id is passed as a String by concatenation. The status is sent under both is_over
            // and event_status.
            intent.putExtra("eventid", "" + event.eventid);
            intent.putExtra("event_title", event.title);
            intent.putExtra("is_over", event.status);
            intent.putExtra("url", event.poster);
            intent.putExtra("title", title);
            intent.putExtra("event_status", event.status);
            intent.putExtra("event_location", event.location);
            intent.putExtra("event_mtagtype", event.mtagtype);
            // Start and end times are scaled by 1000 to milliseconds. The long factor keeps the
            // product from overflowing int. The two formatted dates are joined with a dash.
            String time = DateUtil.formatDate(event.starttime * 1000L)+"-"+DateUtil.formatDate(event.endtime * 1000L);
            intent.putExtra("event_start_end_time", time);
            EventListActivity.this.startActivity(intent);
        }
    };

    /**
     * Called after every response, success or failure. It ends both the refresh and load-more
     * indicators and stamps the refresh time as month-day hour:minute.
     */
    private void onLoad() {
        list_view.stopRefresh();
        list_view.stopLoadMore();
        SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd HH:mm");
        String date = dateFormat.format(new Date());
        list_view.setRefreshTime(date);
    }

    @Override
    protected void onDestroy() {
        // The adapter is still null if no data ever arrived or the screen closed for lack of
        // permission.
        if (adapter != null) {
            adapter.clear();
        }
        controller = null;
        super.onDestroy();
    }
}
