/*
 * Lets the user tick one or more courses from a list passed in by the caller, then opens
 * SubscribeCourseActivity for them. The course list, school and grade arrive as Intent extras, so
 * nothing is fetched and the loading overlay is hidden at once. Two lists kept in the same order
 * track the ticked ids and their entities, and the title-bar button joins them into
 * comma-separated ids and names.
 */
package com.belsatra.weixiao.view.activity.overturn;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.belsatra.weixiao.R;
import com.belsatra.weixiao.controller.utils.ToastUtil;
import com.belsatra.weixiao.model.jentity.CourseEntity;
import com.belsatra.weixiao.view.activity.BaseActivity;
import com.belsatra.weixiao.view.adapter.ChooseCoursesAdapter;

import java.util.ArrayList;
import java.util.List;

public class UnSubscribedCoursesActivity extends BaseActivity {

    private RelativeLayout rl_loading;
    private ListView lv_courses;
    private ChooseCoursesAdapter adapter;

    private List<CourseEntity> courses;
    private long school;
    private long grade;
    /**
     * checked and checkedCourse are parallel: index i of one matches index i of the other, which
     * lets a tap remove the entity at the id's position.
     */
    private List<Long> checked;
    private List<CourseEntity> checkedCourse;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.initUI();
        this.initData();
    }

    private void initUI() {
        this.setContentView(R.layout.activity_sift_inverted_school_list);
        this.updateSubTitleBar(this.getString(R.string.choose_courses), R.drawable.icon_buy, onClickListener);
        rl_loading = (RelativeLayout) this.findViewById(R.id.rl_loading);
        rl_loading.setVisibility(View.VISIBLE);
        lv_courses = (ListView) this.findViewById(R.id.list_view);
        lv_courses.setOnItemClickListener(listener);
    }

    private AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View v, int p, long id) {

            CourseEntity course = courses.get(p);

            Long courseId = course.id;

            // The index is read before removal. courseId is a boxed Long, so checked.remove
            // resolves to remove(Object) and deletes by value, not by index.
            if (checked.contains(courseId)) {
                int position = checked.indexOf(courseId);
                checked.remove(courseId);
                checkedCourse.remove(position);
            } else {
                checked.add(courseId);
                checkedCourse.add(course);
            }

            // The adapter receives the id list so it can draw the ticks.
            adapter.setChecked(checked);
            adapter.notifyDataSetChanged();
        }
    };

    private void initData() {

        Intent intent = this.getIntent();
        school = intent.getLongExtra("school", -1);
        grade = intent.getLongExtra("grade", -1);
        // The course list comes only from the launching intent and is cast without a check.
        courses = (List<CourseEntity>) intent.getSerializableExtra("courses");
        rl_loading.setVisibility(View.GONE);
        adapter = new ChooseCoursesAdapter(courses, this);
        lv_courses.setAdapter(adapter);
        // The selection starts empty each time the screen is created.
        checked = new ArrayList<Long>();
        checkedCourse = new ArrayList<CourseEntity>();
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // The empty check also guards the substring(1) calls below, which would throw on an
            // empty string.
            if (checkedCourse.isEmpty()) {
                ToastUtil.showShortToast(getString(R.string.check_one_at_least));
            } else {
                Intent intent = new Intent(UnSubscribedCoursesActivity.this, SubscribeCourseActivity.class);
                intent.putExtra("school", school);
                intent.putExtra("grade", grade);
                intent.putExtra("title", UnSubscribedCoursesActivity.this.getString(R.string.subscribe));

                String checkedIds = "";
                String checkedNames = "";

                // Each course adds a leading comma, and substring(1) drops the first one: ids 4
                // and 9 give ",4,9" and then "4,9". Names are joined the same way, in tick order.
                for (CourseEntity course : checkedCourse) {
                    checkedIds += "," + course.id;
                    checkedNames += "," + course.name;
                }

                checkedIds = checkedIds.substring(1);
                checkedNames = checkedNames.substring(1);
                intent.putExtra("course", checkedIds);
                intent.putExtra("checkedNames", checkedNames);

                startActivity(intent);
            }
        }
    };

}
