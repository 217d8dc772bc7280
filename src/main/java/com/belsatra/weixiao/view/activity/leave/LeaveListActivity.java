/*
 * Shows a paged, pull-to-refresh list of leave requests in one of three modes chosen by the "type"
 * extra: the approval list filtered by an option picked from a title drop-down, the user's own
 * requests, or one person's requests within a start–end range. Startup loads the filter options
 * first, and only that callback triggers the first page load, so if the options request fails no
 * list is requested at all. getData sends the request for the current mode, and setUI either
 * replaces or extends the shared leaveList and adapter depending on the page field that getData
 * stored. Pull-to-refresh, picking a filter, a local broadcast and an OK result for request code 0
 * all reload from offset 0.
 */
package com.belsatra.weixiao.view.activity.leave;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belsatra.weixiao.R;
import com.belsatra.weixiao.controller.custom.LeaveController;
import com.belsatra.weixiao.controller.utils.SimpleCallback;
import com.belsatra.weixiao.controller.utils.StringUtil;
import com.belsatra.weixiao.controller.utils.ToastUtil;
import com.belsatra.weixiao.model.dao.ConfigDao;
import com.belsatra.weixiao.model.jentity.LeaveListEntity;
import com.belsatra.weixiao.model.jentity.LeaveOptionsEntity;
import com.belsatra.weixiao.model.jentity.LeaveSomeListEntity;
import com.belsatra.weixiao.view.activity.BaseActivity;
import com.belsatra.weixiao.view.adapter.LeaveListAdapter;
import com.belsatra.weixiao.view.customview.CustomPopupWindow;
import com.belsatra.weixiao.view.customview.pulltorefresh.XListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class LeaveListActivity extends BaseActivity {
    private TextView tv_title;
    private ImageView iv_title;
    private LinearLayout ll_title;
    private LinearLayout ll_title_center;
    /**
     * Class id from the intent, sent with every request, including the options lookup.
     */
    private long cid;
    /**
     * Time range bounds from the intent, used only by the someoneLeaves request.
     */
    private long start, end;
    /**
     * Modes read from the "type" extra; any value other than 0 or 1 is handled like
     * SOMEONE_EXAMINE_AND_ENDORSE.
     */
    public static final int EXAMINE_AND_ENDORSE = 0;
    public static final int MY_EXAMINE_AND_ENDORSE = 1;
    public static final int SOMEONE_EXAMINE_AND_ENDORSE = 2;
    private XListView lv_leave;
    private RelativeLayout rl_loading;
    private LeaveListAdapter adapter;
    private int type;
    /**
     * Rows currently shown: a first-page load replaces it and later pages are appended, so its
     * size is the offset for the next load.
     */
    private ArrayList<LeaveSomeListEntity> leaveList;
    /**
     * Filter options from the server; newList holds their labels in the same order, so one popup
     * position indexes both.
     */
    private ArrayList<LeaveOptionsEntity> list;
    private String[] newList;
    private PopupWindow popupWindow;
    /**
     * Id of the person whose requests are listed in the third mode; it is passed only to
     * someoneLeaves.
     */
    private long other;
    /**
     * Selected filter id; it defaults to the first option's id and is sent only in the
     * approval-list mode.
     */
    private long option;
    /**
     * Offset of the most recent request; setUI reads it to choose between replacing and appending,
     * so it reflects whichever getData call ran last.
     */
    private int page;
    private LeaveListEntity entity;
    private LocalReceiver localReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView must run first because it reads the extras and binds the views that the options
        // callback and the receiver write to.
        initView();
        getPopupList();
        registerReceiver();
    }

    private void getPopupList() {
        LeaveController.getInstance().leaveListOptions(cid, new SimpleCallback() {
            @Override
            public void onCallback(Object data) {
                if (data != null) {
                    // An empty list still leads to getData(0), with option left at 0 and the title
                    // text unchanged.
                    list = (ArrayList<LeaveOptionsEntity>) data;
                    int size = list.size();
                    newList = new String[size];
                    for (int i = 0; i < size; i++) {
                        newList[i] = list.get(i).value;
                    }
                    if (list.size() > 0) {
                        option = list.get(0).id;
                        tv_title.setText(list.get(0).value);
                    }
                    // The first page is loaded only here, in every mode, so the list waits for the
                    // options reply.
                    getData(0);
                } else {
                    // On failure the loading overlay is hidden, but no list request is sent.
                    tv_title.setText("全部");
                    showTipsView(getString(R.string.network_or_server_error));
                    rl_loading.setVisibility(View.GONE);
                }
            }
        });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads from the start when a screen started with request code 0 returns RESULT_OK.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 0) {
                getData(0);
            }
        }
    }

    private void initView() {
        cid = getIntent().getLongExtra("cid", 0);
        type = getIntent().getIntExtra("type", 0);
        start = getIntent().getLongExtra("start", 0);
        end = getIntent().getLongExtra("end", 0);
        other = getIntent().getLongExtra("other", 0);
        setContentView(R.layout.activity_leave_list);
        ll_title = (LinearLayout) findViewById(R.id.ll_title);
        tv_title = (TextView) findViewById(R.id.tv_title);
        iv_title = (ImageView) findViewById(R.id.iv_title);
        rl_loading = (RelativeLayout) findViewById(R.id.rl_loading);
        // Stays shown until the options failure path or the first list reply hides it.
        rl_loading.setVisibility(View.VISIBLE);
        ll_title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks before the options arrive are ignored, because the popup needs both list
                // and newList.
                if (list != null) {
                    showPopupWindow();
                }
            }
        });
        // Only the approval-list mode gets the tappable filter title; the other modes show a fixed
        // caption and no selector.
        if (type == EXAMINE_AND_ENDORSE) {
            updateSubTitleBar("", -1, null);
            ll_title.setVisibility(View.VISIBLE);
        } else if (type == MY_EXAMINE_AND_ENDORSE) {
            updateSubTitleBar("我的请假", -1, null);
            ll_title.setVisibility(View.GONE);
        } else {
            updateSubTitleBar("请假详情", -1, null);
            ll_title.setVisibility(View.GONE);
        }
        lv_leave = (XListView) findViewById(R.id.lv_leave);
        /**
         * XListView下拉刷新和上拉加载相关
         */
        lv_leave.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                getData(0);
            }

            @Override
            public void onLoadMore() {

                // The next request starts at the number of rows already loaded; for example, 20
                // loaded rows give getData(20), which also stores that value in page.
                page = leaveList.size();
                getData(page);


            }
        });
        lv_leave.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Rows in the someone mode don't open a detail screen.
                if (type != SOMEONE_EXAMINE_AND_ENDORSE) {
                    // The row is looked up by the adapter's item id, not by position.
                    LeaveSomeListEntity entity = leaveList.get((int) id);
                    Intent intent = new Intent(LeaveListActivity.this, LeaveDetailActivity.class);
                    intent.putExtra("lid", entity.lid);
                    intent.putExtra("type", type);
                    startActivity(intent);
                }
            }

        });
    }

    private void getData(int page) {
        // Page size comes from a string resource parsed as an int, so that resource must hold
        // digits.
        int size = Integer.valueOf(getString(R.string.size));
        // Stored so that setUI, which runs later in the callback, knows whether this request was a
        // first page.
        this.page = page;
        if (type == EXAMINE_AND_ENDORSE) {
            LeaveController.getInstance().leaves(cid, page, size, option, new SimpleCallback() {
                @Override
                public void onCallback(Object data) {
                    if (data != null) {
                        if (data instanceof LeaveListEntity) {

                            entity = (LeaveListEntity) data;
                            setUI();
                        }
                    } else {
                        // On failure a toast is shown and the indicators are stopped, while the
                        // rows already loaded are kept.
                        ToastUtil.showLongToast(R.string.network_or_server_error);
                        onLoad();
                    }
                    // Runs after both success and failure, so the empty tip matches whatever
                    // leaveList now holds.
                    blankPage();
                    rl_loading.setVisibility(View.GONE);
                }
            });
        } else if (type == MY_EXAMINE_AND_ENDORSE) {
            LeaveController.getInstance().myLeaves(cid, page, size, new SimpleCallback() {
                @Override
                public void onCallback(Object data) {
                    if (data != null) {
                        if (data instanceof LeaveListEntity) {
                            entity = (LeaveListEntity) data;
                            setUI();
                        }
                    } else {
                        ToastUtil.showLongToast(R.string.network_or_server_error);
                        onLoad();
                    }
                    blankPage();
                    rl_loading.setVisibility(View.GONE);
                }
            });
        } else {
            LeaveController.getInstance().someoneLeaves(cid, other, page, size, start, end, new SimpleCallback() {
                @Override
                public void onCallback(Object data) {

                    if (data != null) {
                        if (data instanceof LeaveListEntity) {
                            entity = (LeaveListEntity) data;
                            setUI();
                        }
                    } else {
                        ToastUtil.showLongToast(R.string.network_or_server_error);
                        onLoad();
                    }
                    blankPage();
                    rl_loading.setVisibility(View.GONE);
                }
            });

        }
    }


    private void setUI() {
        // A null adapter also forces the replace path, so appending only happens after a first
        // page has been shown.
        if (page == 0 || adapter == null) {
            leaveList = entity.list;
            adapter = new LeaveListAdapter(this, leaveList, type);
            lv_leave.setAdapter(adapter);
        } else {
            leaveList.addAll(entity.list);
            adapter.setList(leaveList);
            adapter.notifyDataSetChanged();
        }
        // The load-more footer stays enabled only while the server reports more rows.
        lv_leave.setPullLoadEnable(entity.hasNext);
        onLoad();
    }


    private void blankPage() {
        // Also shows the tip when no page has arrived yet, for example after the first request
        // failed.
        if (leaveList == null || leaveList.isEmpty()) {
            showTipsView("暂无记录");
        } else {
            hideTipsView();
        }
    }

    private void showPopupWindow() {
        // The popup is built once and reused, so its labels are the newList from the first time it
        // opens.
        if (popupWindow == null) {
            popupWindow = CustomPopupWindow.getLeaveListPopupWindow(this, newList, new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Picking an option resets to offset 0, so the filtered list replaces the
                    // current rows.
                    LeaveOptionsEntity entity = list.get(position);
                    tv_title.setText(entity.value);
                    option = entity.id;
                    getData(0);
                    popupWindow.dismiss();
                }
            });
            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    // Flips the arrow back to the collapsed image however the popup is closed.
                    iv_title.setImageResource(R.drawable.item_list_shrink);
                }
            });
        }
        // Half of 200 scaled by density; for example, a density of 2.0 gives 200 px, and the popup
        // is shifted left by that amount under the title.
        int right = (int) (200 * ConfigDao.getInstance().getDensity() / 2);
        ll_title_center = (LinearLayout) findViewById(R.id.ll_title_center);
        popupWindow.showAsDropDown(ll_title_center, -right, 0);
        iv_title.setImageResource(R.drawable.item_list_spread);
    }

    /**
     * Stops both the refresh and the load-more indicators, whichever was active, and stamps the
     * header with the current time as month-day hour:minute.
     */
    private void onLoad() {
        lv_leave.stopRefresh();
        lv_leave.stopLoadMore();
        SimpleDateFormat temp = new SimpleDateFormat("MM-dd HH:mm");
        String time = temp.format(new Date());
        lv_leave.setRefreshTime(time);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with registerReceiver in onCreate so the receiver does not outlive the activity.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(localReceiver);
    }

    /**
     * Reloads the first page when a local ACTION_LEAVE_REFUSE_TRANSMIT broadcast arrives.
     */
    private class LocalReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Null or empty actions are skipped before the string comparison.
            if (!StringUtil.isEmpty(action)) {
                if (action.equals("ACTION_LEAVE_REFUSE_TRANSMIT")) {
                    getData(0);
                }
            }
        }
    }

    private void registerReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("ACTION_LEAVE_REFUSE_TRANSMIT");
        localReceiver = new LocalReceiver();
        LocalBroadcastManager.getInstance(this).registerReceiver(localReceiver, intentFilter);
    }
}
