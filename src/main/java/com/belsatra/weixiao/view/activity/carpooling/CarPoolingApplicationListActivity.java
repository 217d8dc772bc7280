/*
 * Shows a paged, pull-to-refresh list of car applications in one of three modes chosen by the
 * "type" extra: items to approve, the user's own applications, or another person's records.
 * onCreate reads extras and builds views first, then fetches filter options, and the first page
 * loads only when those options arrive. getData calls the controller method for the mode, and each
 * callback stores the response, replaces or appends rows through setUI, updates the empty tip and
 * hides the spinner. Reloads from offset 0 happen on pull-to-refresh, on a filter pick, on an OK
 * result for request code 0 and on the local refuse broadcast.
 */
package com.belsatra.weixiao.view.activity.carpooling;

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
import com.belsatra.weixiao.controller.custom.CarPoolingController;
import com.belsatra.weixiao.controller.utils.SimpleCallback;
import com.belsatra.weixiao.controller.utils.StringUtil;
import com.belsatra.weixiao.controller.utils.ToastUtil;
import com.belsatra.weixiao.model.dao.ConfigDao;
import com.belsatra.weixiao.model.jentity.CarPoolingApplicationListEntity;
import com.belsatra.weixiao.model.jentity.CarPoolingApplicationSomeListEntity;
import com.belsatra.weixiao.model.jentity.CarPoolingOptionsEntity;
import com.belsatra.weixiao.view.activity.BaseActivity;
import com.belsatra.weixiao.view.adapter.CarPoolingApplicationListAdapter;
import com.belsatra.weixiao.view.customview.CustomPopupWindow;
import com.belsatra.weixiao.view.customview.pulltorefresh.XListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * 车辆管理的审批列表页面
 */
public class CarPoolingApplicationListActivity extends BaseActivity {

    public static final int EXAMINE_AND_ENDORSE = 0;// 审批
    public static final int MY_EXAMINE_AND_ENDORSE = 1;// 我的申请
    public static final int SOMEONE_EXAMINE_AND_ENDORSE = 2;// 某人请假

    /**
     * Compared against the three constants; any other value falls into the third branch in both
     * initView and getData.
     */
    private int type;// 页面类型
    private LinearLayout ll_title;
    private LinearLayout ll_title_center;
    private TextView tv_title;
    private XListView lv_leave;// 申请列表
    private ImageView iv_title;
    private LocalReceiver localReceiver;
    private String[] newList;// popupwindow列表数据

    /**
     * Holds an item offset, not a page number: load-more sets it to the number of rows already
     * shown, and setUI reads it to choose between replacing and appending.
     */
    private int page;
    private long cid;
    /**
     * Id of the chosen filter option; stays 0 until options arrive, and is sent only in approval
     * mode.
     */
    private long option;// 筛选项
    private long start;// 开始时间
    private long end;// 结束时间
    /**
     * Sent, together with start and end, only in the third mode.
     */
    private long other;

    private RelativeLayout rl_loading;// 圈圈儿

    private CarPoolingApplicationListEntity entity;
    private CarPoolingApplicationListAdapter adapter;
    /**
     * Null until the first successful response; it then refers to that response's list, and later
     * pages are appended into it.
     */
    private ArrayList<CarPoolingApplicationSomeListEntity> leaveList;
    private PopupWindow popupWindow;
    /**
     * Filter options; null until the options call succeeds, which keeps the title tap from opening
     * the popup.
     */
    private ArrayList<CarPoolingOptionsEntity> list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView must come first, because the options callback writes to tv_title and
        // rl_loading.
        initView();
        getPopupList();
        registerReceiver();
    }

    private void getPopupList() {

        CarPoolingController.getInstance().carPoolingOptions(new SimpleCallback() {
            @Override
            public void onCallback(Object data) {
                if (data != null) {
                    list = (ArrayList<CarPoolingOptionsEntity>) data;
                    int size = list.size();
                    newList = new String[size];
                    for (int i = 0; i < size; i++) {
                        newList[i] = list.get(i).value;
                    }
                    // With an empty option list, option stays 0 and the title text is left
                    // unchanged, but the first page is still requested.
                    if (list.size() > 0) {
                        option = list.get(0).id;
                        tv_title.setText(list.get(0).value);
                    }

                    getData(0);

                } else {
                    tv_title.setText("全部");
                    // If options fail, no list request is made, so the spinner has to be hidden
                    // here instead of in a getData callback.
                    showTipsView(getString(R.string.network_or_server_error));
                    rl_loading.setVisibility(View.GONE);
                }
            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 0) {
                // 刷新
                getData(0);
            }
        }
    }

    private void initView() {
        // Missing extras default to 0, so a launch without "type" opens approval mode.
        cid = getIntent().getLongExtra("cid", 0);
        type = getIntent().getIntExtra("type", 0);
        start = getIntent().getLongExtra("start", 0);
        end = getIntent().getLongExtra("end", 0);
        other = getIntent().getLongExtra("other", 0);

        setContentView(R.layout.activity_car_pooling_application_list);

        ll_title = (LinearLayout) findViewById(R.id.ll_title);
        tv_title = (TextView) findViewById(R.id.tv_title);
        iv_title = (ImageView) findViewById(R.id.iv_title);
        rl_loading = (RelativeLayout) findViewById(R.id.rl_loading);
        // The spinner stays visible until a getData callback or the options failure hides it.
        rl_loading.setVisibility(View.VISIBLE);
        ll_title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (list != null) {//先加载筛选数据
                    showPopupWindow();
                }
            }
        });

        // Only approval mode shows the tappable filter title; the other modes get a fixed heading.
        if (type == EXAMINE_AND_ENDORSE) {// 审批
            updateSubTitleBar("", -1, null);
            ll_title.setVisibility(View.VISIBLE);
        } else if (type == MY_EXAMINE_AND_ENDORSE) {// 我的申请
            updateSubTitleBar("我的车辆申请", -1, null);
            ll_title.setVisibility(View.GONE);
        } else {// 某人的申请
            updateSubTitleBar("请假详情", -1, null);
            ll_title.setVisibility(View.GONE);
        }

        lv_leave = (XListView) findViewById(R.id.lv_leave);
        lv_leave.setXListViewListener(new XListView.IXListViewListener() {

            @Override
            public void onRefresh() {
                getData(0);
            }

            @Override
            public void onLoadMore() {// 加载更多
                // For example, after 20 rows are loaded the next request asks from offset 20.
                page = leaveList.size();
                getData(page);
            }

        });
        lv_leave.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                // Rows in the third mode do not open a detail screen.
                if (type != SOMEONE_EXAMINE_AND_ENDORSE) {

                    // The row id, not the position, indexes leaveList, so this depends on the
                    // adapter's ids matching list indexes.
                    int index = (int) arg3;
                    CarPoolingApplicationSomeListEntity entity = leaveList.get(index);

                    Intent intent = new Intent(CarPoolingApplicationListActivity.this,
                            CarPoolingDetailActivity.class);
                    intent.putExtra("lid", entity.id);
                    intent.putExtra("type", type);
                    startActivity(intent);
                }
            }
        });
    }

    private void getData(int page) {

        // Page size comes from a string resource parsed as an integer; a non-numeric value would
        // throw NumberFormatException.
        int size = Integer.valueOf(getString(R.string.size));
        // Stored so that setUI, which runs later in the callback, knows whether this was a
        // first-page load.
        this.page = page;
        if (type == EXAMINE_AND_ENDORSE) {// 审批
            CarPoolingController.getInstance().carPooling(cid, page, size, option,
                    new SimpleCallback() {
                        @Override
                        public void onCallback(Object data) {
                            if (data != null) {
                                // Non-null data of another type changes no rows, but the empty tip
                                // and spinner are still updated below.
                                if (data instanceof CarPoolingApplicationListEntity) {
                                    entity = (CarPoolingApplicationListEntity) data;
                                    setUI();
                                }
                            } else {
                                ToastUtil.showLongToast(R.string.network_or_server_error);
                            }
                            // Runs on both success and failure; after a failure the earlier rows
                            // stay and the tip reflects them.
                            blankPage();
                            rl_loading.setVisibility(View.GONE);
                        }
                    });
        } else if (type == MY_EXAMINE_AND_ENDORSE) {// 我的申请
            CarPoolingController.getInstance().myCarPooling(cid, page, size, new SimpleCallback() {
                @Override
                public void onCallback(Object data) {
                    if (data != null) {
                        if (data instanceof CarPoolingApplicationListEntity) {
                            entity = (CarPoolingApplicationListEntity) data;
                            setUI();
                        }
                    } else {
                        ToastUtil.showLongToast(R.string.network_or_server_error);
                    }
                    blankPage();
                    rl_loading.setVisibility(View.GONE);
                }
            });
        } else {// 查看某人请假
            CarPoolingController.getInstance().someoneLeaves(cid, other, page, size, start, end,
                    new SimpleCallback() {
                        @Override
                        public void onCallback(Object data) {
                            if (data != null) {
                                if (data instanceof CarPoolingApplicationListEntity) {
                                    entity = (CarPoolingApplicationListEntity) data;
                                    setUI();
                                }
                            } else {
                                ToastUtil.showLongToast(R.string.network_or_server_error);
                            }
                            blankPage();
                            rl_loading.setVisibility(View.GONE);
                        }
                    });
        }
    }

    private void setUI() {
        // Offset 0 replaces the rows, and so does the first response when no adapter exists yet;
        // otherwise the new rows are appended, e.g. rows 20 to 39 after the first 20.
        if (page == 0 || adapter == null) {
            leaveList = entity.list;
            adapter = new CarPoolingApplicationListAdapter(CarPoolingApplicationListActivity.this,
                    leaveList, type);
            lv_leave.setAdapter(adapter);
        } else {
            leaveList.addAll(entity.list);
            adapter.setList(leaveList);
            adapter.notifyDataSetChanged();
        }
        // Load-more is enabled only while the server reports more rows, so onLoadMore stops firing
        // after the last page.
        lv_leave.setPullLoadEnable(entity.hasNext);
        // Stops both the refresh and load-more indicators, whichever one started this request.
        onLoad();
    }

    /**
     * Shows the "no records" tip when no rows have loaded or the list is empty.
     */
    private void blankPage() {// 空白页
        if (leaveList == null || leaveList.isEmpty()) {
            showTipsView("暂无记录");
        } else {
            hideTipsView();
        }
    }

    // 封装代码，展示popupWindow
    private void showPopupWindow() {

        // The popup and its labels are built on the first show only and reused afterwards.
        if (popupWindow == null) {
            popupWindow = CustomPopupWindow.getLeaveListPopupWindow(this, newList,
                    new AdapterView.OnItemClickListener() {

                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
                            // Position indexes list directly, because newList was filled from list
                            // in the same order.
                            CarPoolingOptionsEntity entity = list.get(position);
                            tv_title.setText(entity.value);
                            option = entity.id;
                            getData(0);
                            popupWindow.dismiss();
                        }
                    });
            // The arrow is reset in the dismiss listener so it also flips back when the popup is
            // closed by a tap outside it.
            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

                @Override
                public void onDismiss() {
                    iv_title.setImageResource(R.drawable.item_list_shrink);
                }
            });
        }

        // popupWindow往左边挪，居中显示
        final int offY = 0;// 偏移量
        // Shifts the popup left by half of 200 times the density; a density of 2.0 gives 200 px.
        int offX = (int) (200 * ConfigDao.getInstance().getDensity() / 2);

        ll_title_center = (LinearLayout) findViewById(R.id.ll_title_center);
        popupWindow.showAsDropDown(ll_title_center, -offX, offY);
        // Shows the expanded arrow while the popup is open; the dismiss listener restores it.
        iv_title.setImageResource(R.drawable.item_list_spread);
    }

    // 停掉下拉刷新
    private void onLoad() {
        lv_leave.stopRefresh();
        lv_leave.stopLoadMore();
        // The refresh label shows month-day and hour:minute of the moment loading finished.
        SimpleDateFormat temp = new SimpleDateFormat("MM-dd HH:mm");
        String time = temp.format(new Date());
        lv_leave.setRefreshTime(time);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with registerReceiver in onCreate so the receiver no longer reloads a destroyed
        // screen.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(localReceiver);
    }

    private void registerReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        // The receiver reacts only to broadcasts carrying exactly this action string.
        intentFilter.addAction("ACTION_CAR_REFUSE_OPERATION");
        localReceiver = new LocalReceiver();
        LocalBroadcastManager.getInstance(this).registerReceiver(localReceiver, intentFilter);
    }

    private class LocalReceiver extends BroadcastReceiver {//接收到审批拒绝后向服务器端获取列表
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Intents with a null or empty action are ignored.
            if (!StringUtil.isEmpty(action)) {
                if (action.equals("ACTION_CAR_REFUSE_OPERATION")) {
                    getData(0);
                }
            }
        }
    }
}
