/*
 * Shows a detail list of leave records for one range. It reads cid, start, end and type from the
 * launching intent and fills a header with the range. It then asks LeaveController once for the
 * detail entity. The callback merges the result into the adapter, picks the empty-state tip and
 * hides the loading layout.
 */
package com.belsatra.weixiao.view.activity.leave;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belsatra.weixiao.R;
import com.belsatra.weixiao.controller.custom.LeaveController;
import com.belsatra.weixiao.controller.utils.DateUtil;
import com.belsatra.weixiao.controller.utils.SimpleCallback;
import com.belsatra.weixiao.controller.utils.ToastUtil;
import com.belsatra.weixiao.model.jentity.LeaveStatisticalDetailNewEntity;
import com.belsatra.weixiao.view.activity.BaseActivity;
import com.belsatra.weixiao.view.adapter.LeaveStatisticalDetailAdapter;

/**
 * 请假统计详情
 */
public class LeaveStatisticalDetailActivity extends BaseActivity {
    private static final String TAG = "LeaveStatisticalDetailA";
    private ListView lv_leave_statistical_detail;
    private View view;
    private ViewHolder holder;
    private LeaveStatisticalDetailAdapter adapter;
    /**
     * Result shown by the adapter. Once it is set with a non-null list, later results are appended
     * to that list instead of replacing it.
     */
    private LeaveStatisticalDetailNewEntity entity;
    private RelativeLayout rl_loading;
    private long cid;
    private long start;
    private long end;
    private int type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        getData();
    }

    private void initView() {
        // Missing extras default to 0. The header multiplies start and end by 1000 before
        // formatting, so they are treated as seconds.
        cid = getIntent().getLongExtra("cid", 0);
        start = getIntent().getLongExtra("start", 0);
        end = getIntent().getLongExtra("end", 0);
        type = getIntent().getIntExtra("type", 0);
        setContentView(R.layout.activity_leave_statistical_detail);
        lv_leave_statistical_detail = (ListView) findViewById(R.id.lv_leave_statistical_detail);
        rl_loading = (RelativeLayout) findViewById(R.id.rl_loading);
        rl_loading.setVisibility(View.VISIBLE);
        adapter = new LeaveStatisticalDetailAdapter(this, null);
        // The header is added before setAdapter, which is the order older ListView versions
        // require for header views.
        initHeaderView();
        lv_leave_statistical_detail.setAdapter(adapter);
        updateSubTitleBar("请假明细", -1, null);
    }

    private void initHeaderView() {
        view = LayoutInflater.from(this).inflate(R.layout.header_leave_statistical_detail, null);
        holder = new ViewHolder();
        holder.tv_time = (TextView) view.findViewById(R.id.tv_time);
        holder.tv_time.setText(DateUtil.formatTimeDate(start * 1000) + "至" + DateUtil.formatTimeDate(end * 1000));
        // Passing false makes the header row not selectable.
        lv_leave_statistical_detail.addHeaderView(view, null, false);
    }

    /**
     * 请求数据
     */
    private void getData() {
        LeaveController.getInstance().setLeaveStatisticalDetailNew(cid, start, end, type, new SimpleCallback() {
            @Override
            public void onCallback(Object data) {
                // A null result means the request failed and shows a toast. A non-null result of
                // any other type is ignored without a toast.
                if (data != null) {
                    if (data instanceof LeaveStatisticalDetailNewEntity) {
                        LeaveStatisticalDetailNewEntity entity = (LeaveStatisticalDetailNewEntity) data;
                        setUI(entity);
                    }
                } else {
                    ToastUtil.showLongToast(R.string.network_or_server_error);
                }
                // These run for every outcome, so the loading layout is hidden and the tip is
                // updated even after an error.
                blankPage();
                rl_loading.setVisibility(View.GONE);
            }
        });
    }

    /**
     * 设置UI
     */
    private void setUI(LeaveStatisticalDetailNewEntity entity) {
        // Appends when earlier data with a list exists, otherwise adopts the new entity. In both
        // cases the adapter is pointed at this.entity.list.
        if (this.entity != null && this.entity.list != null) {
            this.entity.list.addAll(entity.list);
        } else {
            this.entity = entity;
        }
        adapter.setList(this.entity.list);
        adapter.notifyDataSetChanged();
    }

    /**
     * 处理空白页
     */
    private void blankPage() {
        // The empty-state tip is shown when there is no entity, no list, or an empty list.
        if (entity != null && entity.list != null && !entity.list.isEmpty()) {
            hideTipsView();
        } else {
            showTipsView("暂无记录");
        }
    }

    class ViewHolder {
        TextView tv_time;
    }
}
