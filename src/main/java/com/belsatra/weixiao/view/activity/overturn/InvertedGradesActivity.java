/*
 * Lists the grades of one school, whose id comes from the "school" extra, by calling the
 * controller's getYearList and binding the result to a ChooseGradeAdapter. Tapping a grade opens
 * InvertedCoursesActivity with the school and grade ids under the keys that screen reads. As in
 * the other overturn screens, initUI must precede initData so the callback finds its views bound.
 */
package com.belsatra.weixiao.view.activity.overturn;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.belsatra.weixiao.R;
import com.belsatra.weixiao.controller.custom.OverturnSchoolController;
import com.belsatra.weixiao.controller.utils.SimpleCallback;
import com.belsatra.weixiao.controller.utils.ToastUtil;
import com.belsatra.weixiao.model.jentity.GradeEntity;
import com.belsatra.weixiao.model.jentity.ResultEntity;
import com.belsatra.weixiao.view.activity.BaseActivity;
import com.belsatra.weixiao.view.adapter.ChooseGradeAdapter;

import java.util.List;

public class InvertedGradesActivity extends BaseActivity{

    /**
     * Filled only by the load callback; until then a row tap has nothing to index.
     */
    private List<GradeEntity> grades;
    private RelativeLayout rl_loading;
    private ListView lv_grades;
    private ChooseGradeAdapter adapter;

    /**
     * Falls back to 0 when the extra is missing, unlike the -1 default the courses screen uses for
     * its own ids.
     */
    private long school=0;

    private AdapterView.OnItemClickListener listener=new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
            // Row position indexes grades directly because the adapter was built from the same
            // list.
            GradeEntity grade=grades.get(position);
            long gradeId= grade.id;
            adapter.notifyDataSetChanged();
            Intent intent=new Intent(InvertedGradesActivity.this,InvertedCoursesActivity.class);
            intent.putExtra("school",school);
            // Both ids are longs, matching the getLongExtra calls in InvertedCoursesActivity; an
            // int here would make those reads return their default.
            intent.putExtra("grade",gradeId);
            startActivity(intent);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initUI();
        initData();
    }

    private void initUI(){
        setContentView(R.layout.activity_sift_inverted_school_list);
        // Passes -1 and null where the courses screen supplies an icon and a click listener.
        updateSubTitleBar(getString(R.string.choose_grade), -1, null);
        rl_loading=(RelativeLayout) findViewById(R.id.rl_loading);
        rl_loading.setVisibility(View.VISIBLE);
        lv_grades = (ListView) findViewById(R.id.list_view);
        lv_grades.setOnItemClickListener(listener);
    }

    private void initData(){
        Intent intent= getIntent();
        school=intent.getLongExtra("school",0);
        getGrades();
    }
    private void getGrades(){
        OverturnSchoolController.getInstance().getYearList(school, new SimpleCallback() {
            @Override
            public void onCallback(Object data) {
                // Hidden first so the spinner is cleared whatever the callback carries.
                rl_loading.setVisibility(View.GONE);
                if (data != null) {
                    if (data instanceof ResultEntity) {
                        ResultEntity res=(ResultEntity) data;
                        ToastUtil.showShortToast(res.getMessage());
                    } else {
                        // Non-null, non-ResultEntity data is assumed to be the grade list; the
                        // cast is unchecked.
                        grades = (List<GradeEntity>) data;
                        // The adapter is built on the first successful load and only fed new data
                        // afterwards.
                        if (adapter == null) {
                            adapter = new ChooseGradeAdapter(grades, InvertedGradesActivity.this);
                            lv_grades.setAdapter(adapter);
                        } else {
                            adapter.setData(grades);
                            adapter.notifyDataSetChanged();
                        }
                    }
                } else {
                    ToastUtil.showLongToast(R.string.network_or_server_error);
                }
            }
        });
    }
}
