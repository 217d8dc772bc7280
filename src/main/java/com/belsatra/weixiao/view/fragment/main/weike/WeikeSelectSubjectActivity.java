/*
 * Lets the user pick one subject and one grade from string-array resources, laid out as grids of
 * four cells per row. Previously saved ids are read from per-user SharedPreferences before the
 * grids are built, so the saved choices start highlighted. A tap highlights the chosen cell,
 * clears the rest of its group, and updates the stored id field and the summary text. Ids are
 * one-based positions in the array, with 0 meaning nothing chosen; the check button opens
 * FilterVideoListActivity and the close icon finishes the screen.
 */
package com.belsatra.weixiao.view.fragment.main.weike;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belsatra.weixiao.R;
import com.belsatra.weixiao.controller.utils.ScreenUtil;
import com.belsatra.weixiao.model.dao.ConfigDao;
import com.belsatra.weixiao.view.activity.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class WeikeSelectSubjectActivity extends BaseActivity {
    private LinearLayout mSubjectLL;
    private LinearLayout mGradeLL;
    private String[] subjects;
    private String[] grades;
    private int mPos;
    private List<TextView> subjectTvList;
    private List<TextView> gradeTvList;
    private static final String TAG = "WeikeSelectSubjectActivity";
    private int subjectId;
    private int gradeId;
    private ImageView iv_weike_sub_close;
    private Button btn_check_subject;
    private TextView tv_grades;
    private TextView tv_subject;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_weike_select_subject);
        // checkCache must run before initData so the ids are known when cells are coloured, and
        // initView must run before initData because building the grids needs the two containers
        // and the clicks write to the summary views.
        checkCache();
        initView();
        initData();
    }

    private void checkCache() {
        // The preferences file is per user, named by the UID followed by a fixed suffix; missing
        // keys read as 0, which matches no cell.
        SharedPreferences sp = getSharedPreferences(ConfigDao.getInstance().getUID() + "subject&grade&wayId", MODE_PRIVATE);
        subjectId = sp.getInt("subjectId", 0);
        gradeId = sp.getInt("gradeId", 0);
    }

    private void initView() {
        mSubjectLL = (LinearLayout) findViewById(R.id.ll_subjects);
        mGradeLL = (LinearLayout) findViewById(R.id.ll_grades);
        iv_weike_sub_close = (ImageView) findViewById(R.id.iv_weike_sub_close);
        tv_grades = (TextView) findViewById(R.id.tv_grades);
        tv_subject = (TextView) findViewById(R.id.tv_subject);
        btn_check_subject = (Button) findViewById(R.id.btn_check_subject);
        iv_weike_sub_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        btn_check_subject.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(WeikeSelectSubjectActivity.this, FilterVideoListActivity.class);
                // Starts the filter list without extras.
                startActivity(intent);
            }
        });
    }

    private void initData() {
        // Fresh lists for each build; dynamicView only appends to them, so a cell's index in its
        // list equals its view id.
        subjectTvList = new ArrayList<>();
        gradeTvList = new ArrayList<>();
        subjects = getResources().getStringArray(R.array.select_subjects);
        grades = getResources().getStringArray(R.array.select_grades);
        dynamicView(subjects, mSubjectLL, true);
        dynamicView(grades, mGradeLL, false);

    }

    @SuppressLint("LongLogTag")
    private void dynamicView(String[] strItems, LinearLayout parent, boolean isSubjects) {
        int row = 0;
        // The row count rounds up: 10 items give 10/4 = 2 with a remainder, so 3 rows and 12
        // cells, with the last 2 left blank.
        if (strItems.length % 4 == 0) {
            row = strItems.length / 4;
        } else {
            row = strItems.length / 4 + 1;
        }
        Log.e(TAG, "initData: row is " + row);

        // Reset for each group, so ids run from 0 within the subjects and again from 0 within the
        // grades.
        mPos = 0;

        // 创建控件
        parent.removeAllViews();

        // 行
        for (int i = 0; i < row; i++) {

            LinearLayout rowLayout = new LinearLayout(this);
            //lp用于设置行的LinearLayout的LayoutParams  
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    ScreenUtil.dp2px(40));
            lp.setMargins(ScreenUtil.dp2px(10), ScreenUtil.dp2px(5), ScreenUtil.dp2px(10), ScreenUtil.dp2px(5));
            rowLayout.setLayoutParams(lp);
            rowLayout.setOrientation(LinearLayout.HORIZONTAL);

            // Width 0 with weight 1 splits each row into four equal columns.
            for (int j = 0; j < 4; j++) {
                TextView tv = new TextView(this);
                tv.setTextSize(14);
                tv.setTextColor(Color.BLACK);
                //tvLp用于设置列的LayoutParams  
                LinearLayout.LayoutParams tvLp = new LinearLayout.LayoutParams(
                        0,
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        1.0f);
                // These margins are raw pixels, unlike the row margins converted from dp.
                tvLp.setMargins(15, 5, 15, 5);
                tv.setLayoutParams(tvLp);
                tv.setGravity(Gravity.CENTER);


                // The view id is the cell's position in its group; onClick compares it with list
                // indexes to find the tapped cell.
                tv.setId(mPos);
                //设置显示的内容
                if (mPos < strItems.length) {
                    tv.setBackgroundColor(getResources().getColor(R.color.common_bg));
                    tv.setText(strItems[mPos]);
                    if (isSubjects) {
                        // Saved ids are one-based, so a saved id of 3 highlights the cell at
                        // position 2.
                        if (subjectId == (mPos+1)) {
                            tv.setTextColor(Color.WHITE);
                            tv.setBackgroundColor(getResources().getColor(R.color.qb_title_blue));
                        }
                        subjectTvList.add(tv);
                    } else {
                        if (gradeId == (mPos+1)) {
                            tv.setTextColor(Color.WHITE);
                            tv.setBackgroundColor(getResources().getColor(R.color.qb_title_blue));
                        }
                        gradeTvList.add(tv);
                    }
                }

                //为每个控件添加事件
                tv.setOnClickListener(new View.OnClickListener() {

                    @SuppressLint("LongLogTag")
                    @Override
                    public void onClick(View view) {

                        if (isSubjects) {

                            // Walks every cell of the group: the one whose index equals the tapped
                            // id turns blue and sets subjectId to index + 1, and the rest go back
                            // to black on the common background. A tap on a blank trailing cell
                            // matches no index, so the whole group is cleared while subjectId
                            // keeps its old value.
                            for (int k = 0; k < subjectTvList.size(); k++) {
                                if (view.getId() == k) {
                                    subjectTvList.get(k).setTextColor(Color.WHITE);
                                    subjectTvList.get(k).setBackgroundColor(getResources().getColor(R.color.qb_title_blue));
                                    subjectId = k+1;
                                    Log.e(TAG, "onClick: subjectId is " + subjectId);
                                    tv_subject.setText(tv.getText());
                                } else {
                                    subjectTvList.get(k).setTextColor(Color.BLACK);
                                    subjectTvList.get(k).setBackgroundColor(getResources().getColor(R.color.common_bg));
                                }
                            }
                        } else {

                                // Same walk for the grade group, updating gradeId and the grade
                                // summary.
                                for (int k = 0; k < gradeTvList.size(); k++) {
                                    if (view.getId() == k) {
                                        gradeTvList.get(k).setTextColor(Color.WHITE);
                                        gradeTvList.get(k).setBackgroundColor(getResources().getColor(R.color.qb_title_blue));
                                        gradeId = k+1;
                                        Log.e(TAG, "onClick: gradeId is " + gradeId);
                                        tv_grades.setText(tv.getText());
                                    } else {
                                        gradeTvList.get(k).setTextColor(Color.BLACK);
                                        gradeTvList.get(k).setBackgroundColor(getResources().getColor(R.color.common_bg));
                                    }
                                }

                        }

                    }
                });

                mPos++;

                rowLayout.addView(tv);
            }
            parent.addView(rowLayout);
        }
    }

}
