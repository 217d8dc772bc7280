/*
 * Lists the growth modules for a class id. onCreate reads cid and the title, builds the
 * controller, asks GrowthController.getGrowthModules for data and records a usage hit. The
 * callback shows a ResultEntity's message, fills the list from a GrowthMainEntity, or shows a
 * network error for any other value. In every case it then hides the loading overlay. initUI must
 * run before initData because getData uses the controller created there.
 */
package com.belsatra.weixiao.view.activity.growthspace;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.belsatra.weixiao.R;
import com.belsatra.weixiao.controller.custom.GrowthController;
import com.belsatra.weixiao.controller.utils.SimpleCallback;
import com.belsatra.weixiao.model.jentity.GrowthMainEntity;
import com.belsatra.weixiao.model.jentity.ResultEntity;
import com.belsatra.weixiao.usage.UsageConstant;
import com.belsatra.weixiao.usage.UsageReportManager;
import com.belsatra.weixiao.view.activity.BaseActivity;
import com.belsatra.weixiao.view.adapter.GrowthMainAdapter;

public class GrowthMainActivity extends BaseActivity {

    private ListView lv_growth;
    private RelativeLayout rl_loading;

    private GrowthMainAdapter adapter;
    private GrowthController controller;

    private GrowthMainEntity entity;
    private long cid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initUI();
        initData();
        UsageReportManager.getInstance().putHit(UsageConstant.ID_OPEN_GROWTH_MAIN);
    }

    private void initUI() {
        setContentView(R.layout.activity_growth_main);
        cid = getIntent().getLongExtra("cid", 0);
        String title = getIntent().getStringExtra("title");

        updateSubTitleBar(title, -1, null);
        rl_loading = (RelativeLayout) findViewById(R.id.rl_loading);
        lv_growth = (ListView) findViewById(R.id.lv_growth);

        controller = new GrowthController();
    }

    private void initData() {
        getData();
    }

    private void getData() {
        // cid + "" sends the id as text, so a missing extra sends "0".
        controller.getGrowthModules(cid+"", new SimpleCallback() {
            @Override
            public void onCallback(Object data) {
                if (data instanceof ResultEntity) {
                    ResultEntity entity = (ResultEntity) data;
                    showTipsView(entity.getMessage());
                } else if (data instanceof GrowthMainEntity){
                    entity = (GrowthMainEntity)data;
                    setUI();
                } else {
                    showTipsView(getString(R.string.network_or_server_error));
                }

                rl_loading.setVisibility(View.GONE);
            }
        });
    }

    /**
     * The adapter is built once, on the first result, with the uid from entity.profile; later
     * results only replace its data. An empty list shows a "no content" tip instead of the list
     * state.
     */
    private void setUI() {
        if (adapter == null) {
            adapter = new GrowthMainAdapter(this, cid, entity.profile.getUid());
            lv_growth.setAdapter(adapter);
        }

        adapter.setData(entity);

        if (adapter.getCount() == 0) {
            showTipsView("没有相关内容");
        } else {
            hideTipsView();
        }
    }
}
