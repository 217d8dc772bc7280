/*
 * Lets the user pick a course for the score trend chart. initUI reads the cid, number and course
 * extras and wires the list's tap listener. initData then asks GrowthController for the course
 * list and fills ScoreChartSiftAdapter with the current course marked. Tapping a row either hands
 * the chosen course back to the chart that opened this screen, or opens a new chart.
 */
package com.belsatra.weixiao.view.activity.growthspace;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.belsatra.weixiao.R;
import com.belsatra.weixiao.controller.custom.GrowthController;
import com.belsatra.weixiao.controller.utils.SimpleCallback;
import com.belsatra.weixiao.controller.utils.ToastUtil;
import com.belsatra.weixiao.model.jentity.ResultEntity;
import com.belsatra.weixiao.model.jentity.SiftCourseEntity;
import com.belsatra.weixiao.usage.UsageConstant;
import com.belsatra.weixiao.usage.UsageReportManager;
import com.belsatra.weixiao.view.activity.BaseActivity;
import com.belsatra.weixiao.view.adapter.ScoreChartSiftAdapter;

import java.util.List;

/**
 * 成绩走势筛选
 */
public class ScoreChartSiftActivity extends BaseActivity {

    // 参数
    private long cid;
    private long number;
    /**
     * Id of the course already selected. The adapter uses it to mark the checked row.
     */
    private long course;

    // UI控件
    private RelativeLayout rl_loading;
    private ListView lv_list;
    private ScoreChartSiftAdapter adapter;

    // 控制器
    private GrowthController controller;

    // 数据
    private List<SiftCourseEntity> list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before initData, which reads cid and controller and later hides rl_loading, all
        // set here.
        initUI();
        initData();
        UsageReportManager.getInstance().putHit(UsageConstant.ID_OPEN_CHART_SIFT);
    }

    /**
     * 页面初始化
     */
    private void initUI() {
        setContentView(R.layout.activity_chart_sift);
        updateSubTitleBar("筛选", -1, null);

        // A missing extra falls back to 0.
        cid = getIntent().getLongExtra("cid", 0);
        number = getIntent().getLongExtra("number", 0);
        course = getIntent().getLongExtra("course", 0);

        rl_loading = (RelativeLayout) findViewById(R.id.rl_loading);
        lv_list = (ListView) findViewById(R.id.lv_list);
        lv_list.setOnItemClickListener(listener);
        controller = new GrowthController();
    }

    /**
     * 数据初始化
     */
    private void initData() {
        // cid goes out as text through string concatenation, so 12 becomes "12".
        controller.getChartSiftList(cid + "", number, new SimpleCallback() {

            @Override
            public void onCallback(Object data) {
                // The callback sends a ResultEntity for a server message, null for a network or
                // server failure, or else the course list.
                if (data instanceof ResultEntity) {
                    ResultEntity entity = (ResultEntity) data;
                    ToastUtil.showShortToast(entity.getMessage());
                } else if (data == null) {
                    ToastUtil.showShortToast(R.string.network_or_server_error);
                } else {
                    list = (List<SiftCourseEntity>) data;
                    setUI();
                }

                // Runs in all three branches, so the spinner never stays up.
                rl_loading.setVisibility(View.GONE);
            }
        });
    }

    private void setUI() {
        adapter = new ScoreChartSiftAdapter(list, this, course);
        lv_list.setAdapter(adapter);
    }

    private AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            // Rows exist only after setUI, so list is loaded by the time a tap arrives.
            SiftCourseEntity entity = list.get(position);

            Intent i = new Intent(ScoreChartSiftActivity.this, ScoreChartActivity.class);
            i.putExtra("cid", cid);
            i.putExtra("number", number);
            i.putExtra("course", entity.id);
            i.putExtra("name", entity.name);
            // 从走势图打开时把所选课程返回给它，从成绩页打开时打开新的走势图
            if (getCallingActivity() != null) {
                setResult(RESULT_OK, i);
                finish();
            } else {
                startActivity(i);
            }

            // Runs in both branches, even while finishing.
            adapter.setChecked(entity.id);
        }
    };

}
