/*
 * Shows repair-item statistics for a date range in a list whose header holds two date pickers.
 * onCreate must run initData, initView and getData in that order. initData fills the date fields
 * and timestamps that the header labels and the request read, and initView creates the loading
 * view and dialog that the request callback hides. The range defaults to the first of the current
 * month through today. Picking either date through setTime recomputes that bound and, while the
 * range stays ordered, reloads the whole list from page 0 through RepairItemsController.
 */
package com.belsatra.weixiao.view.activity.repairitems;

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
import com.belsatra.weixiao.controller.custom.RepairItemsController;
import com.belsatra.weixiao.controller.utils.DateUtil;
import com.belsatra.weixiao.controller.utils.SimpleCallback;
import com.belsatra.weixiao.controller.utils.ToastUtil;
import com.belsatra.weixiao.model.jentity.RepairItemsApplicationListEntity;
import com.belsatra.weixiao.model.jentity.ResultEntity;
import com.belsatra.weixiao.view.activity.BaseActivity;
import com.belsatra.weixiao.view.adapter.RepairItemsStatsAdapter;
import com.belsatra.weixiao.view.customview.CustomDialog;

import java.util.Calendar;

public class RepairItemsStatsActivity extends BaseActivity{
    private ListView lv_stats;

    private RepairItemsStatsAdapter adapter;

    private RelativeLayout rl_loading;

    private LinearLayout ll_start_time;
    private LinearLayout ll_end_time;
    private LinearLayout ll_footer;


    private TextView tv_start_time;
    private TextView tv_end_time;

    /**
     * Last page requested; getData records it, and every call in this class passes 0.
     */
    private int page;
    private String title;
    private Calendar calendar;
    /**
     * Picked dates kept as calendar parts with 1-based months (1-12), the form getTime pads; the
     * pickers get the month back after subtracting 1.
     */
    private int startYear;
    private int startMonth;
    private int startDay;
    private int endYear;
    private int endMonth;
    private int endDay;
    /**
     * Range bounds sent with the request, derived from the date fields by
     * DateUtil.dateToTimeStamp; end is shifted toward the close of its day.
     */
    private long start = 0;
    private long end = 0;
    private Dialog loadingDialog;
    /**
     * Toast text for an inverted range; setTime replaces it with the message for whichever side
     * was changed.
     */
    private String tip = "开始时间不能大于结束时间";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_repair_items_stats);
        initData();
        initView();
        getData(0);
    }

    private void initData() {
        this.title = getIntent().getStringExtra("title");
        calendar = Calendar.getInstance();
        endYear = calendar.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, so adding 1 gives the 1-12 month that getTime and the
        // labels expect.
        endMonth = calendar.get(Calendar.MONTH) + 1;
        endDay = calendar.get(Calendar.DATE);
        // Adds 24*60*60-1 = 86399 to the day's stamp so end covers the whole of today; choosing
        // the same date for both ends gives end - start = 86399, which still passes the end <
        // start check in setTime.
        end = Long.valueOf(DateUtil.dateToTimeStamp(getTime(endYear,
                endMonth, endDay), "yyyy-MM-dd")) + 24 * 60 * 60 - 1;

        startYear = calendar.get(Calendar.YEAR);
        startMonth = calendar.get(Calendar.MONTH) + 1;
        // Start defaults to day 1 of the current month, so the first load covers the month so far.
        startDay = 1;
        start = Long.valueOf(DateUtil.dateToTimeStamp(getTime(startYear,
                startMonth, startDay), "yyyy-MM-dd"));
    }

    /**
     * Builds the yyyy-MM-dd text that DateUtil parses by zero-padding one-digit months and days:
     * month 3, day 7 gives "-03-07", and month 11, day 5 gives "-11-05".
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

    private void getData(int page){
        this.page = page;
        // Page size 100000 asks for the whole range in one response, so the list does no paging.
        RepairItemsController.getInstance().repairItemsStats(start, end, page, 100000, new SimpleCallback() {
            @Override
            public void onCallback(Object data) {
                // Both loaders are cleared on every outcome: rl_loading covers the first load and
                // loadingDialog the reloads started from setTime.
                rl_loading.setVisibility(View.GONE);
                loadingDialog.dismiss();
                // A list entity fills the list, a ResultEntity carries a server message, and
                // anything else, null included, is shown as a network or server error.
                if(data instanceof  RepairItemsApplicationListEntity){
                    RepairItemsApplicationListEntity entity = (RepairItemsApplicationListEntity) data;
                    setUI(entity);
                }else if (data instanceof ResultEntity) {
                    ResultEntity resultEntity = (ResultEntity) data;
                    showTipsView(resultEntity.getMessage());
                } else {
                    showTipsView(getString(R.string.network_or_server_error));
                }
            }
        });
    }

    private void setUI(RepairItemsApplicationListEntity entity) {
        // Replaces the adapter's rows with the new list and removes any tip left by an earlier
        // failure.
        adapter.updateListView(entity.list);
        hideTipsView();
    }

    private void initView() {
        updateSubTitleBar(title, -1, null);
        lv_stats = (ListView) findViewById(R.id.lv_stats);
        rl_loading = (RelativeLayout) findViewById(R.id.rl_loading);
        rl_loading.setVisibility(View.VISIBLE);

        initHeaderAndFooterView();

        // The adapter starts with no data; getData's callback fills it through updateListView.
        adapter = new RepairItemsStatsAdapter(this, null);
        lv_stats.setAdapter(adapter);
        loadingDialog = CustomDialog.createCustomLoadingDialog(this);
    }

    private void initHeaderAndFooterView() {
        View headerView = LayoutInflater.from(this).inflate(R.layout.header_car_pooling_stats, null);

        ll_start_time = (LinearLayout) headerView.findViewById(R.id.ll_start_time);
        ll_end_time = (LinearLayout) headerView.findViewById(R.id.ll_end_time);
        tv_start_time = (TextView) headerView.findViewById(R.id.tv_start_time);
        tv_end_time = (TextView) headerView.findViewById(R.id.tv_end_time);

        // The header is added before setAdapter, as older ListView versions require, and is not
        // selectable, so taps only reach its two date rows.
        lv_stats.addHeaderView(headerView, null, false);



        ll_start_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setTime(0, startYear, startMonth, startDay);
            }
        });
        ll_end_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setTime(1, endYear, endMonth, endDay);
            }
        });

        tv_start_time.setText(getTime(startYear, startMonth, startDay));
        tv_end_time.setText(getTime(endYear, endMonth, endDay));
    }

    /**
     * type 0 edits the start date and 1 the end date; the month arrives 1-based and is shifted
     * back for the picker, which also reports a zero-based month.
     */
    public void setTime(final int type, int year, int month, int day){
        DatePickerDialog datePickerDialog = new DatePickerDialog(RepairItemsStatsActivity.this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int year, int monthOfYear, int dayOfMonth) {
                if(type == 0){
                    startYear = year;
                    startMonth = monthOfYear + 1;
                    startDay = dayOfMonth;
                    start = Long.valueOf(DateUtil.dateToTimeStamp(getTime(startYear,
                            startMonth, startDay), "yyyy-MM-dd"));
                    tv_start_time.setText(getTime(startYear, startMonth, startDay));
                }else{
                    endYear = year;
                    endMonth = monthOfYear + 1;
                    endDay = dayOfMonth;
                    end = Long.valueOf(DateUtil.dateToTimeStamp(getTime(endYear,
                            endMonth, endDay), "yyyy-MM-dd"))  + 24 * 60 * 60 - 1;
                    tv_end_time.setText(getTime(endYear, endMonth, endDay));
                }
                // An inverted range only shows a toast and skips the reload, but the new date
                // stays in the fields and label, so the next pick is compared against it.
                if(end < start){
                    if(type == 0){
                        tip = "开始时间不能大于结束时间";
                    }else{
                        tip = "结束时间不能小于开始时间";
                    }
                    ToastUtil.showShortToast(tip);
                }else{
                    loadingDialog.show();
                    getData(0);
                }

            }
        }, year, month - 1, day){
            // Empty override runs none of DatePickerDialog's own onStop handling when the dialog
            // stops.
            @Override
            protected void onStop() {
            }
        };

        datePickerDialog.setTitle("选择日期");
        datePickerDialog.show();
    }
}
