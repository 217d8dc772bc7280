/*
 * Shows the courses for one school and grade, which it takes from the launching intent, and loads
 * them through OverturnSchoolController. The controller's callback fills the course list and an
 * unsubscribed subset. Tapping a row opens OverturnClassListActivity for that course, and the
 * title-bar icon opens UnSubscribedCoursesActivity with the subset. onCreate must run initUI
 * before initData because the callback uses rl_loading and lv_courses, which initUI binds. Both
 * lists stay null until the first callback delivers data.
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
import com.belsatra.weixiao.model.jentity.CourseEntity;
import com.belsatra.weixiao.model.jentity.ResultEntity;
import com.belsatra.weixiao.view.activity.BaseActivity;
import com.belsatra.weixiao.view.adapter.SiftCourseAdapter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class InvertedCoursesActivity extends BaseActivity {

    /**
     * The list last delivered by the controller; the adapter is handed this same list, so a row
     * position is also an index here.
     */
    private List<CourseEntity> courses;
    /**
     * Rebuilt on every successful load with the courses whose subscribe is 0. While it is null, as
     * before the first load returns, the title-bar button takes the all_subscribed toast branch.
     */
    private List<CourseEntity> unSubscribedCourses;
    private RelativeLayout rl_loading;
    private ListView lv_courses;
    private SiftCourseAdapter adapter;

    /**
     * school and grade default to -1 when the extras are absent and are forwarded unchanged to
     * both next screens.
     */
    private long school;
    private long grade;
    private View.OnClickListener onClickListener=new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (unSubscribedCourses != null && !unSubscribedCourses.isEmpty()) {
                Intent intent = new Intent(InvertedCoursesActivity.this,UnSubscribedCoursesActivity.class);
                intent.putExtra("school",school);
                intent.putExtra("grade",grade);
                // List itself is not Serializable, so the cast selects the putExtra(String,
                // Serializable) overload; the object is the ArrayList built in getCourses.
                intent.putExtra("courses", (Serializable)unSubscribedCourses);
                startActivity(intent);
            } else {
                ToastUtil.showShortToast(getString(R.string.all_subscribed));
            }
        }
    };

    private AdapterView.OnItemClickListener listener=new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
            // Safe to index by position only because the adapter shows exactly the courses list.
            CourseEntity course=courses.get(position);
            long courseId=course.id;
            adapter.notifyDataSetChanged();
            Intent intent=new Intent(InvertedCoursesActivity.this,OverturnClassListActivity.class);
            intent.putExtra("school_id",school);
            intent.putExtra("subject_id",courseId);
            intent.putExtra("grade_id",grade);
            intent.putExtra("courseName",course.name);
            // isReadOnly is put only for subscribe == 1; for any other value the extra is left out
            // and the receiving screen falls back to its own default.
            if (course.subscribe==1) {
                intent.putExtra("isReadOnly",false);
            }
            intent.putExtra("title", getString(R.string.flipped_classroom));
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
        updateSubTitleBar(getString(R.string.sift_subjects), R.drawable.icon_to_buy, onClickListener);
        rl_loading=(RelativeLayout) findViewById(R.id.rl_loading);
        rl_loading.setVisibility(View.VISIBLE);
        lv_courses = (ListView) findViewById(R.id.list_view);
        lv_courses.setOnItemClickListener(listener);
    }

    private void initData(){
        Intent intent = getIntent();
        school=intent.getLongExtra("school", -1);
        grade = intent.getLongExtra("grade", -1);
        getCourses();
    }

    private void getCourses(){
        OverturnSchoolController.getInstance().getInvertedCourses(school, grade, new SimpleCallback() {
            @Override
            public void onCallback(Object data) {
                // The spinner is hidden before branching, so it disappears on success, on a server
                // message and on a null result alike.
                rl_loading.setVisibility(View.GONE);
                if (data != null) {
                    if (data instanceof ResultEntity) {
                        ResultEntity res=(ResultEntity) data;
                        ToastUtil.showShortToast(res.getMessage());
                    } else {
                        // Any non-null result that is not a ResultEntity is taken to be the course
                        // list; this cast is unchecked.
                        courses = (List<CourseEntity>) data;
                        // A fresh list per load drops the previous subset; a null or empty course
                        // list leaves it empty, which routes the button to the toast.
                        unSubscribedCourses =new ArrayList<>();
                        if (courses != null && !courses.isEmpty()) {
                            for (CourseEntity course : courses) {
                                if (course.subscribe == 0) {
                                    unSubscribedCourses.add(course);
                                }
                            }
                        }
                        // The adapter is created once; later loads hand it the new list and
                        // refresh it instead of replacing it.
                        if (adapter == null) {
                            adapter = new SiftCourseAdapter(courses, InvertedCoursesActivity.this);
                            lv_courses.setAdapter(adapter);
                        } else {
                            adapter.setData(courses);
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
