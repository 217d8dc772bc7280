/*
 * Lists the students of the class given by the cid extra, and opens a student's growth page when a
 * row is tapped. getClassSpace returns groups of SpaceListEntity, and setUI flattens their inner
 * lists into spaceList. The adapter and the click handler both index spaceList, so row positions
 * line up. The list is reloaded through initData when a local ACTION_GROWTH_FRAGMENT_DATA_CHANGE
 * broadcast arrives or when request code 0 returns RESULT_OK. The receiver is registered in initUI
 * and unregistered in onDestroy.
 */
package com.belsatra.weixiao.view.activity.growthspace;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.belsatra.weixiao.R;
import com.belsatra.weixiao.controller.custom.GrowthController;
import com.belsatra.weixiao.controller.utils.SimpleCallback;
import com.belsatra.weixiao.model.jentity.ResultEntity;
import com.belsatra.weixiao.model.jentity.SpaceListEntity;
import com.belsatra.weixiao.model.jentity.StudentSpaceEntity;
import com.belsatra.weixiao.usage.UsageConstant;
import com.belsatra.weixiao.usage.UsageReportManager;
import com.belsatra.weixiao.view.activity.BaseActivity;
import com.belsatra.weixiao.view.adapter.SpaceListAdapter;

import java.util.ArrayList;
import java.util.List;

public class SpaceListActivity extends BaseActivity {

    private RelativeLayout rl_loading;
    private ListView lv_list;

    /**
     * The grouped result of the last load that returned a list.
     */
    private ArrayList<SpaceListEntity> list;

    private GrowthController controller;
    private SpaceListAdapter adapter;

    private long cid;

    /**
     * The flattened rows, rebuilt from list on each setUI.
     */
    private ArrayList<StudentSpaceEntity> spaceList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initUI();
        initData();
        UsageReportManager.getInstance().putHit(UsageConstant.ID_OPEN_SPACE_LIST);
    }

    private void initUI() {
        setContentView(R.layout.activity_space_list);

        String title = getIntent().getStringExtra("title");
        updateSubTitleBar(title, -1, null);

        rl_loading = (RelativeLayout) findViewById(R.id.rl_loading);
        lv_list = (ListView) findViewById(R.id.lv_list);
        lv_list.setOnItemClickListener(onItemClickListener);

        cid = getIntent().getLongExtra("cid", 0);

        controller = new GrowthController();

        // Registered during creation, so data-change broadcasts trigger reloads until onDestroy
        // unregisters the receiver.
        registerNewReceivers();
    }

    private void initData() {
        // The overlay is shown on every reload, including reloads started by a broadcast.
        rl_loading.setVisibility(View.VISIBLE);

        controller.getClassSpace(cid, new SimpleCallback() {
            @Override
            public void onCallback(Object data) {
                rl_loading.setVisibility(View.GONE);
                // Any List result is taken as the group list; a ResultEntity carries a server
                // message instead.
                if (data instanceof List<?>) {
                    list = (ArrayList<SpaceListEntity>) data;
                    // With no groups, a tip is shown and the adapter is not touched.
                    if (list.isEmpty()) {
                        showTipsView("您的班级还没有学生认证信息，\n赶快去添加吧");
                    } else {
                        setUI();
                    }
                } else if (data instanceof ResultEntity) {
                    ResultEntity entity = (ResultEntity) data;
                    showTipsView(entity.getMessage());
                } else {
                    showTipsView(getString(R.string.network_or_server_error));
                }
            }
        });
    }

    private void setUI() {
        spaceList = new ArrayList<StudentSpaceEntity>();
        // Groups are flattened in order; for example, groups of 3 and 2 students become five rows.
        for (SpaceListEntity listEntity : list) {
            for (StudentSpaceEntity entity : listEntity.list) {
                spaceList.add(entity);
            }
        }

        // The adapter is created once and reused; later reloads only swap its list.
        if (adapter == null) {
            adapter = new SpaceListAdapter(this, cid);
            lv_list.setAdapter(adapter);
        }
        adapter.setList(spaceList);

        hideTipsView();
    }

    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The row position indexes spaceList directly, which matches the order handed to the
            // adapter.
            StudentSpaceEntity entity = spaceList.get(position);
            Intent intent = new Intent(SpaceListActivity.this, GrowthMainV2Activity.class);
            intent.putExtra("cid", cid);
            intent.putExtra("number", entity.number);
            intent.putExtra("name", entity.name);
            intent.putExtra("type", 101);
            startActivity(intent);
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK with request code 0 reloads; other results are ignored.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
            case 0:
                initData();
                break;
            default:
                break;
            }

        }
    }

    private BroadcastReceiver newReceiver = null;

    private class NewBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Null intents and other actions are ignored.
            if (intent != null) {
                String action = intent.getAction();
                if ("ACTION_GROWTH_FRAGMENT_DATA_CHANGE".equals(action)) {
                    initData();
                }
            }
        }
    }

    private void registerNewReceivers() {
        IntentFilter orderFilter = new IntentFilter();
        orderFilter.addAction("ACTION_GROWTH_FRAGMENT_DATA_CHANGE");
        newReceiver = new NewBroadcastReceiver();
        LocalBroadcastManager.getInstance(this).registerReceiver(newReceiver, orderFilter);
    }

    private void unregisterNewReceivers() {
        // Skips unregistering if the receiver was never created.
        if (newReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(newReceiver);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        controller = null;
        unregisterNewReceivers();
    }
}
