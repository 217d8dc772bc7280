/*
 * Shows carpooling statistics for a date range that the user picks in the list header. onCreate
 * must run initData before initView, because the header labels are filled from the date fields.
 * initView must run before getData, because the callback hides rl_loading and dismisses
 * loadingDialog. start and end hold timestamps in seconds: start is midnight of the first chosen
 * day, and end is the last second of the second chosen day. Each accepted change in the date
 * picker reloads the list from page 0.
 */
package com.belsatra.weixiao.view.activity.carpooling;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belsatra.weixiao.R;
import com.belsatra.weixiao.controller.custom.CarPoolingController;
import com.belsatra.weixiao.controller.utils.DateUtil;
import com.belsatra.weixiao.controller.utils.SimpleCallback;
import com.belsatra.weixiao.controller.utils.ToastUtil;
import com.belsatra.weixiao.model.jentity.CarPoolingApplicationListEntity;
import com.belsatra.weixiao.model.jentity.ResultEntity;
import com.belsatra.weixiao.view.activity.BaseActivity;
import com.belsatra.weixiao.view.adapter.CarPoolingStatsAdapter;
import com.belsatra.weixiao.view.customview.CustomDialog;

import java.util.Calendar;

/**
 * The three-part year/month/day fields mirror the two header labels, and month is 1-based. start
 * and end are derived from them and are what the request sends.
 */
public class CarPoolingStatsActivity extends BaseActivity {

    private ListView lv_stats;
    private int page;
    private LinearLayout ll_footer, ll_start_time, ll_end_time;
    private RelativeLayout rl_loading;
    private CarPoolingApplicationListEntity entity;
    private CarPoolingStatsAdapter adapter;
    private TextView tv_start_time, tv_end_time;
    private int startYear, startMonth, startDay, endYear, endMonth, endDay;
    private long start = 0, end = 0;
    private Calendar calendar;
    /**
     * tip holds the most recent range-error message; setTime overwrites it before each toast.
     */
    private String title, tip = "开始时间不能大于结束时间";
    private Dialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_car_pooling_stats);
        initData();
        initView();
        getData(0);
    }

    private void initData() {
        title = this.getIntent().getStringExtra("title");
        calendar = Calendar.getInstance();
        //设置结束时间为当天的最后一秒
        endYear = calendar.get(Calendar.YEAR);
        endMonth = calendar.get(Calendar.MONTH) + 1;
        endDay = calendar.get(Calendar.DAY_OF_MONTH);
        // The day's midnight timestamp plus 86400 - 1 seconds gives the final second of today, so
        // records from the whole current day fall inside the range.
        end = Long.valueOf(DateUtil.dateToTimeStamp(getTime(endYear, endMonth, endDay), "yyyy-MM-dd")) + 86400 - 1;
        //设置开始时间为当月第一天
        startYear = calendar.get(Calendar.YEAR);
        // Calendar.MONTH is 0-based, hence the + 1; the default range starts on day 1 of the
        // current month.
        startMonth = calendar.get(Calendar.MONTH) + 1;
        startDay = 1;
        start = Long.valueOf(DateUtil.dateToTimeStamp(getTime(startYear, startMonth, startDay), "yyyy-MM-dd"));
    }

    /**
     * Builds the "yyyy-MM-dd" text that both dateToTimeStamp and the header labels expect,
     * zero-padding month and day to two digits. For example, month 3 and day 15 give year +
     * "-03-15", and month 11 and day 4 give year + "-11-04".
     */
    private String getTime(int year, int month, int day) {
        if (month < 10 && day < 10) {
            return year + "-0" + month + "-0" + day;
        } else if (month < 10 && day >= 10) {
            return year + "-0" + month + "-" + day;
        } else if (month >= 10 && day < 10) {
            return year + "-" + month + "-0" + day;
        } else {
            return year + "-" + month + "-" + day;
        }
    }

    /**
     * Stores the page number and asks the controller for stats between start and end, with a page
     * size of 100000. The callback always clears both loading indicators first, then picks a view
     * by the runtime type of the result.
     */
    private void getData(int page) {
        this.page = page;
        CarPoolingController.getInstance().carPoolingStats(start, end, page, 100000, new SimpleCallback() {
            @Override
            public void onCallback(Object object) {
                rl_loading.setVisibility(View.GONE);
                loadingDialog.dismiss();
                if (object instanceof CarPoolingApplicationListEntity) {
                    entity = (CarPoolingApplicationListEntity) object;
                    setUI(entity);
                } else if (object instanceof ResultEntity) {
                    ResultEntity result = (ResultEntity) object;
                    showTipsView(result.getMessage());
                } else {
                    showTipsView(getString(R.string.network_or_server_error));
                }
            }
        });
    }

    /**
     * Replaces the adapter's rows with the fetched list and hides any tips view left from an
     * earlier failed load.
     */
    private void setUI(CarPoolingApplicationListEntity entity) {
        adapter.updateListView(entity.list);
        hideTipsView();
    }

    private void initView() {
        updateSubTitleBar(title, -1, null);
        lv_stats = (ListView) findViewById(R.id.lv_stats);
        rl_loading = (RelativeLayout) findViewById(R.id.rl_loading);
        rl_loading.setVisibility(View.VISIBLE);
        initHeaderAndFooterView();
        // The adapter starts with no data; rows appear only once setUI passes a list.
        adapter = new CarPoolingStatsAdapter(this, null);
        lv_stats.setAdapter(adapter);
        // The dialog is only created here, not shown. setTime shows it before a reload, and the
        // getData callback dismisses it.
        loadingDialog = CustomDialog.createCustomLoadingDialog(this);
    }

    private void initHeaderAndFooterView() {
        // The header holds the two date pickers, and the last argument of addHeaderView makes that
        // row unselectable, so tapping it doesn't count as a list item click.
        View headerView = LayoutInflater.from(this).inflate(R.layout.header_car_pooling_stats, null);
        ll_start_time = (LinearLayout) headerView.findViewById(R.id.ll_start_time);
        ll_end_time = (LinearLayout) headerView.findViewById(R.id.ll_end_time);
        tv_start_time = (TextView) headerView.findViewById(R.id.tv_start_time);
        tv_end_time = (TextView) headerView.findViewById(R.id.tv_end_time);
        // 添加头部 不能选择
        lv_stats.addHeaderView(headerView, null, false);
        //设置监听器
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
        //初始化时间
        tv_start_time.setText(getTime(startYear, startMonth, startDay));
        tv_end_time.setText(getTime(endYear, endMonth, endDay));
    }

    /**
     * type 0 edits the start date and any other value edits the end date. The incoming month is
     * 1-based, so month - 1 is passed to DatePickerDialog, and the picked 0-based month gets + 1
     * back.
     */
    public void setTime(final int type, int year, int month, int day) {
        DatePickerDialog dialog = new DatePickerDialog(this,
                new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int month,
                                          int day) {
                        if (type == 0) {
                            startYear = year;
                            startMonth = month + 1;
                            startDay = day;
                            start = Long.valueOf(DateUtil.dateToTimeStamp(getTime(startYear, startMonth, startDay), "yyyy-MM-dd"));
                            tv_start_time.setText(getTime(startYear, startMonth, startDay));
                        } else {
                            endYear = year;
                            endMonth = month + 1;
                            endDay = day;
                            end = Long.valueOf(DateUtil.dateToTimeStamp(getTime(endYear, endMonth, endDay), "yyyy-MM-dd")) + 86400 - 1;
                            tv_end_time.setText(getTime(endYear, endMonth, endDay));
                        }
                        // The fields and label are already updated when this check runs, so a
                        // reversed range stays displayed. Only the reload is skipped, and a toast
                        // explains which side is wrong.
                        if (end < start) {
                            if (type == 0) {
                                tip = "开始时间不能大于结束时间";
                            } else {
                                tip = "结束时间不能小于开始时间";
                            }
                            ToastUtil.showShortToast(tip);
                        } else {
                            // A valid range shows the loading dialog and restarts from page 0; the
                            // getData callback dismisses it again.
                            loadingDialog.show();
                            getData(0);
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
