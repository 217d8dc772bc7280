/*
 * Shows a menu of car-management entries read from a string array resource and opens the matching
 * screen when an entry is tapped. initData fills the title and entry array before initView builds
 * the title bar and list adapter from them. The title-bar icon opens the application form. Every
 * navigation first records a usage hit, and the two application-list entries also clear their
 * red-dot marker and refresh the adapter.
 */
package com.belsatra.weixiao.view.activity.carpooling;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.belsatra.weixiao.MainConfig;
import com.belsatra.weixiao.R;
import com.belsatra.weixiao.controller.custom.RedDotController;
import com.belsatra.weixiao.usage.UsageConstant;
import com.belsatra.weixiao.usage.UsageReportManager;
import com.belsatra.weixiao.view.activity.BaseActivity;
import com.belsatra.weixiao.view.adapter.LeaveAdapter;

/**
 * 车辆管理页面
 */

public class CarPoolingActivity extends BaseActivity {

    private ListView lv_list;// 列表
    private String title;
    private String[] dataList;// 列表资源
    private LeaveAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_leave);
        // Must run before initView, because the adapter is built from dataList and the title bar
        // uses title; both stay null until initData runs.
        initData();
        initView();
    }

    private void initData() {
        UsageReportManager.getInstance().putHit(UsageConstant.ID_ENTER_CAR_MANAGE);
        title = getIntent().getStringExtra("title");
        dataList = getResources().getStringArray(R.array.car_manager_list);
    }

    private void initView() {
        updateSubTitleBar(title, R.drawable.icon_edit_for_white_bg, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UsageReportManager.getInstance().putHit(UsageConstant.ID_ASK_CAR);

                Intent intent = new Intent(CarPoolingActivity.this, CarPoolingApplyActivity.class);
                startActivity(intent);
            }
        });

        lv_list = (ListView) findViewById(R.id.lv_list);
        lv_list.setOnItemClickListener(itemClickListener);
        adapter = new LeaveAdapter(dataList, this);
        adapter.setType(1);
        lv_list.setAdapter(adapter);
    }

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
            // The row id, not the position, indexes dataList, so this depends on the adapter's ids
            // matching array positions; negative ids are skipped.
            int index = (int) arg3;
            if (index >= 0) {
                String type = dataList[index];
                // Branches match on the displayed text, so renaming an entry in car_manager_list
                // without changing these literals makes its tap do nothing.
                if ("车辆审批".equals(type)) {
                    UsageReportManager.getInstance().putHit(UsageConstant.ID_ENTER_CAR_APPROVE);

                    Intent intent = new Intent(CarPoolingActivity.this,
                            CarPoolingApplicationListActivity.class);
                    // The "type" extra selects the approval mode of the list screen; the next
                    // branch passes the own-applications mode.
                    intent.putExtra("type", CarPoolingApplicationListActivity.EXAMINE_AND_ENDORSE);
                    startActivity(intent);

                    //清除{车辆审批}的红点
                    RedDotController.getInstance().clearCarAndRepairAndDApprovalNew(MainConfig.KEY_CAR_POOLING, 1, 0);
                    //adapter更新, 使{车辆审批}的红点在返回前消失
                    adapter.notifyDataSetChanged();
                } else if ("我的车辆申请".equals(type)) {
                    UsageReportManager.getInstance().putHit(UsageConstant.ID_ENTER_MY_CAR_APPROVE);

                    Intent intent = new Intent(CarPoolingActivity.this,
                            CarPoolingApplicationListActivity.class);
                    intent.putExtra("type", CarPoolingApplicationListActivity.MY_EXAMINE_AND_ENDORSE);
                    startActivity(intent);

                    //清除{我的车辆申请}的红点
                    RedDotController.getInstance().clearCarAndRepairAndDApprovalNew(MainConfig.KEY_CAR_POOLING, 2, 0);
                    //adapter更新, 使{我的车辆申请}的红点在返回前消失
                    adapter.notifyDataSetChanged();
                } else if ("车辆申请统计".equals(type)) {
                    UsageReportManager.getInstance().putHit(UsageConstant.ID_ENTER_ASK_STATISTICS);

                    Intent intent = new Intent(CarPoolingActivity.this,
                            CarPoolingStatsActivity.class);
                    // Passes the entry text so the statistics screen can use it as its heading.
                    intent.putExtra("title", type);
                    startActivity(intent);
                }
            }
        }
    };
}
