/*
 * Lets the user pick the class's entry year from a list and save it. initData loads the year-grade
 * list for the current user, drops its first entry and shows the rest through ClassYearsAdapter
 * with the "year" extra preselected. Tapping a row replaces year and moves the adapter's check
 * mark. The save button sends year for the class and returns RESULT_OK on success.
 */
package com.belsatra.weixiao.view.activity.classes;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.belsatra.weixiao.R;
import com.belsatra.weixiao.controller.custom.ClassController;
import com.belsatra.weixiao.controller.utils.SimpleCallback;
import com.belsatra.weixiao.controller.utils.ToastUtil;
import com.belsatra.weixiao.model.dao.ConfigDao;
import com.belsatra.weixiao.model.jentity.ResultEntity;
import com.belsatra.weixiao.model.jentity.YearGradeEntity;
import com.belsatra.weixiao.view.activity.BaseActivity;
import com.belsatra.weixiao.view.adapter.ClassYearsAdapter;

import java.util.List;

/**
 * Description : 入学年份
 */
public class SetClassYearActivity extends BaseActivity {

    private long cid;
    /**
     * The selected year string; it starts from the "year" extra and is changed only by row taps.
     */
    private String year;
    private ClassYearsAdapter adapter;
    private List<YearGradeEntity> years;

    private RelativeLayout rl_loading;
    private ListView lv_list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initUI();
        initData();
    }

    private void initUI() {
        setContentView(R.layout.activity_class_year_list);
        String title = getIntent().getStringExtra("title");
        updateSubTitleTextBar(title, getString(R.string.save), onClickListener);
        lv_list = (ListView) findViewById(R.id.lv_list);
        lv_list.setOnItemClickListener(onItemClickListener);
        rl_loading = (RelativeLayout) findViewById(R.id.rl_loading);
    }

    private void initData() {
        cid = getIntent().getLongExtra("cid", 0);
        year = getIntent().getStringExtra("year");

        ClassController.getInstance().getYeargrade(ConfigDao.getInstance().getUID(), new SimpleCallback() {
            @Override
            public void onCallback(Object data) {
                // The loading overlay is hidden whatever the outcome, including errors.
                rl_loading.setVisibility(View.GONE);
                if (data != null) {
                    if (data instanceof ResultEntity) {
                        ResultEntity res = (ResultEntity) data;
                        ToastUtil.showShortToast(res.getMessage());
                    } else {
                        years = (List<YearGradeEntity>) data;
                        // The first server row is dropped before display, so list positions match
                        // the trimmed years list that onItemClick indexes.
                        years.remove(0); //去除第一行

                        // The adapter is built once; any later load only swaps its data and
                        // refreshes it.
                        if (adapter == null) {
                            adapter = new ClassYearsAdapter(years, year, SetClassYearActivity.this);
                            lv_list.setAdapter(adapter);
                        } else {
                            adapter.setData(years);
                            adapter.notifyDataSetChanged();
                        }
                    }
                } else {
                    ToastUtil.showLongToast(R.string.network_or_server_error);
                }
            }
        });
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            // Saves the current year even when no row was tapped, in which case it sends the
            // preselected value from the extra.
            ClassController.getInstance().setClassYear(cid, year, new SimpleCallback() {
                @Override
                public void onCallback(Object data) {
                    if (data != null) {
                        ResultEntity entity = (ResultEntity) data;
                        if (entity.isResult()) {
                            ToastUtil.showShortToast("入学年份保存成功");
                            setResult(RESULT_OK);
                            finish();
                        } else {
                            ToastUtil.showShortToast(entity.getMessage());
                        }
                    } else {
                        ToastUtil.showShortToast(R.string.network_or_server_error);
                    }
                }
            });
        }
    };

    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // position indexes the same trimmed list the adapter shows, so the tapped row's
            // yeargrade becomes the value to save.
            year = years.get(position).yeargrade;
            adapter.setChecked(year);
        }
    };
}
