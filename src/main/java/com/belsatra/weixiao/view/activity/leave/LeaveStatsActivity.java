/*
 * Shows leave statistics over a chosen date range, by default from the first day of the current
 * month through the end of today. onCreate must run initData before initView, because the header
 * labels read the start and end fields. initView must run before getData, because the callback
 * uses the loading layout and dialog. Tapping either header field opens a date picker: a valid
 * pick updates start or end, shows the loading dialog and requests again, while an invalid pick
 * only shows a toast. Every response either refreshes the adapter with the current range or shows
 * a tip.
 */
package com.belsatra.weixiao.view.activity.leave;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belsatra.weixiao.R;
import com.belsatra.weixiao.controller.custom.LeaveController;
import com.belsatra.weixiao.controller.utils.DateUtil;
import com.belsatra.weixiao.controller.utils.SimpleCallback;
import com.belsatra.weixiao.controller.utils.ToastUtil;
import com.belsatra.weixiao.model.jentity.LeaveStatsEntity;
import com.belsatra.weixiao.model.jentity.ResultEntity;
import com.belsatra.weixiao.view.activity.BaseActivity;
import com.belsatra.weixiao.view.adapter.LeaverStatsAdapter;
import com.belsatra.weixiao.view.customview.CustomDialog;

import java.util.Calendar;

public class LeaveStatsActivity extends BaseActivity {
    private final static String TAG = "LeaveStatsActivity";
    private ListView lv_stats;
    private RelativeLayout rl_loading;
    private String title;
    private LeaverStatsAdapter adapter;
    private LinearLayout ll_footer;
    private LinearLayout ll_start_time;
    private LinearLayout ll_end_time;
    private long start = 0; //搜索开始时间
    private long end = 0;//搜索结束时间
    private TextView tv_start_time; //开始时间
    private TextView tv_end_time;  //结束时间
    private Calendar calendar;
    /**
     * Picked dates are kept with 1-based months, so getTime can format them and the picker can get
     * its 0-based month back by subtracting 1.
     */
    private int startYear;
    private int startMonth;
    private int startDay;
    private int endYear;
    private int endMonth;
    private int endDay;
    /**
     * Toast text for a rejected range. onDateSet replaces it depending on which end of the range
     * was picked.
     */
    private String tip = "开始时间不能大于结束时间";
    private LeaveStatsEntity entity;
    /**
     * Shown only when a new range triggers a request. The first load uses rl_loading instead.
     */
    private Dialog loadingDialog;  //加载框

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_leave_stats);
        initData();
        initView();
        getData();
    }

    /**
     * 初始化数据
     */
    private void initData() {
        title = getIntent().getStringExtra("title");
        calendar = Calendar.getInstance();
        endYear = calendar.get(Calendar.YEAR);
        // Calendar months are 0-based, so 1 is added to get the month number used in the
        // yyyy-MM-dd text.
        endMonth = calendar.get(Calendar.MONTH) + 1;
        endDay = calendar.get(Calendar.DAY_OF_MONTH);
        // Midnight of today plus 86399 seconds (24*60*60-1) gives the last second of today, so the
        // range includes the whole current day.
        end = Long.valueOf(DateUtil.dateToTimeStamp(getTime(endYear, endMonth, endDay), "yyyy-MM-dd")) + 60 * 60 * 24 - 1;
        startYear = calendar.get(Calendar.YEAR);
        startMonth = calendar.get(Calendar.MONTH) + 1;
        startDay = 1;
        // Start is midnight of the first day of the current month.
        start = Long.valueOf(DateUtil.dateToTimeStamp(getTime(startYear, startMonth, startDay), "yyyy-MM-dd"));
    }

    /**
     * Builds yyyy-MM-dd text by zero-padding a month or day below 10. The four branches cover each
     * padded/unpadded pair: (Y, 3, 12) gives Y-03-12 and (Y, 11, 5) gives Y-11-05. It is used for
     * both start and end, despite the parameter names.
     */
    private String getTime(int endYear, int endMonth, int endDay) {
        String endTime;
        if (endMonth < 10 && endDay < 10) {
            endTime = endYear + "-0" + endMonth + "-0" + endDay;
        } else if (endMonth < 10 && endDay >= 10) {
            endTime = endYear + "-0" + endMonth + "-" + endDay;
        } else if (endMonth >= 10 && endDay < 10) {
            endTime = endYear + "-" + endMonth + "-0" + endDay;
        } else {
            endTime = endYear + "-" + endMonth + "-" + endDay;
        }
        return endTime;
    }

    /**
     * 获取数据
     */
    private void getData() {
        LeaveController.getInstance().getLeaveStats(start, end, new SimpleCallback() {
            @Override
            public void onCallback(Object data) {
                // Both loading indicators are hidden first, whatever the outcome. Dismissing the
                // dialog when it is not showing does nothing.
                rl_loading.setVisibility(View.GONE);
                loadingDialog.dismiss();
                if (data instanceof LeaveStatsEntity) {
                    entity = (LeaveStatsEntity) data;
                    Log.e(TAG, "onCallback: " + entity.toString());
                    setUI(entity);
                } else if (data instanceof ResultEntity) {
                    ResultEntity resultEntity = (ResultEntity) data;
                    showTipsView(resultEntity.getMessage());
                } else {
                    showTipsView(getString(R.string.network_or_server_error));
                }
            }
        });
    }

    /**
     * 设置UI
     */
    private void setUI(LeaveStatsEntity entity) {
        // The current start and end are passed along with the list, so the adapter receives the
        // range the data was fetched for.
        adapter.updateListView(entity.message, start, end);
        hideTipsView();
    }

    /**
     * 初始化view
     */
    private void initView() {
        updateSubTitleBar(title, -1, null);
        lv_stats = (ListView) findViewById(R.id.lv_stats);
        rl_loading = (RelativeLayout) findViewById(R.id.rl_loading);
        rl_loading.setVisibility(View.VISIBLE);
        initHeaderAndFooterView();
        adapter = new LeaverStatsAdapter(this, null);
        lv_stats.setAdapter(adapter);
        loadingDialog = CustomDialog.createCustomLoadingDialog(this);
    }

    /**
     * 初始化头部
     */
    private void initHeaderAndFooterView() {
        View headerView = LayoutInflater.from(this).inflate(R.layout.header_leave_stats, null);
        ll_start_time = (LinearLayout) headerView.findViewById(R.id.ll_start_time);
        ll_end_time = (LinearLayout) headerView.findViewById(R.id.ll_end_time);
        tv_start_time = (TextView) headerView.findViewById(R.id.tv_start_time);
        tv_end_time = (TextView) headerView.findViewById(R.id.tv_end_time);
        // Added before the adapter is set in initView. The false argument makes the header row not
        // selectable.
        lv_stats.addHeaderView(headerView, null, false);
        ll_start_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setTime(0, startYear, startMonth, startDay);
            }
        });
        ll_end_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setTime(1, endYear, endMonth, endDay);
            }
        });
        tv_start_time.setText(getTime(startYear, startMonth, startDay));
        tv_end_time.setText(getTime(endYear, endMonth, endDay));
    }

    /**
     * A type of 0 edits the start date and 1 edits the end date. Month is 1-based here and becomes
     * the picker's 0-based month when the dialog is built.
     */
    public void setTime(final int type, int year, int month, int day) {
        DatePickerDialog dialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                // Candidate bounds are computed in locals, so start and end change only when the
                // new range is valid.
                long startTime = start;
                long endTime = end;
                if (type == 0) {
                    startYear = year;
                    startMonth = month + 1;
                    startDay = dayOfMonth;
                    startTime = Long.valueOf(DateUtil.dateToTimeStamp(getTime(startYear, startMonth, startDay), "yyyy-MM-dd"));
                } else {
                    endYear = year;
                    endMonth = month + 1;
                    endDay = dayOfMonth;
                    // The end bound again moves to the last second of the picked day, 86399
                    // seconds after its midnight.
                    endTime = Long.valueOf(DateUtil.dateToTimeStamp(getTime(endYear, endMonth, endDay), "yyyy-MM-dd")) + 60 * 60 * 24 - 1;
                }
                // Example: with the end on day 5 of a month and the start picked as day 10,
                // endTime < startTime, so the toast is shown and no request is made. Picking the
                // same day for both passes, since end is then 86399 seconds after start.
                if (endTime < startTime) {
                    if (type == 0) {
                        tip = "开始时间不能大于结束时间";
                    } else {
                        tip = "结束时间不能小于开始时间";
                    }
                    ToastUtil.showShortToast(tip);
                } else {
                    if (type == 0) {
                        start = startTime;
                        tv_start_time.setText(getTime(startYear, startMonth, startDay));
                    } else {
                        end = endTime;
                        tv_end_time.setText(getTime(endYear, endMonth, endDay));
                    }
                    // The loading dialog covers the list while the new range is requested, and the
                    // callback dismisses it.
                    loadingDialog.show();
                    getData();
                }
            }
        }, year, month - 1, day) {
            @Override
            protected void onStop() {
            }
        };
        dialog.setTitle("选择日期");
        dialog.show();
    }
}
