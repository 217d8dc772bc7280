/*
 * Lets the user pick one subject and one grade from two grids of four-column cells built from
 * string resources, then saves the pair on the server. checkCache reads the previous choice from
 * per-user preferences before the grids are built, so dynamicView can highlight it. Taps move the
 * highlight and set subjectId or gradeId. The title bar's save button sends both with edition "1"
 * and, on result 0, returns them to the caller with RESULT_OK.
 */
package com.belsatra.weixiao.view.activity.classes.question_bank;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belsatra.weixiao.R;
import com.belsatra.weixiao.controller.custom.PigController;
import com.belsatra.weixiao.controller.utils.ScreenUtil;
import com.belsatra.weixiao.controller.utils.SimpleCallback;
import com.belsatra.weixiao.controller.utils.ToastUtil;
import com.belsatra.weixiao.model.dao.ConfigDao;
import com.belsatra.weixiao.view.activity.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SelectSubjectActivity extends BaseActivity {
    private static final String TAG = "SelectSubjectActivity";

    private LinearLayout mSubjectLL;
    private LinearLayout mGradeLL;

    private String[] grades;
    private String[] subjects;
    private List<TextView> subjectTvList;
    private List<TextView> gradeTvList;

    /**
     * One-based positions in select_subjects and select_grades; 0 means nothing is chosen, so no
     * cell starts highlighted.
     */
    private int subjectId;
    private int gradeId;
    /**
     * Running cell index inside dynamicView, reset at the start of each call and used both as the
     * view id and as the array index.
     */
    private int mPos;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        checkCache();
        initView();
        initData();
    }

    /**
     * The preferences file name is the current user's UID plus a fixed suffix, so each user keeps
     * a separate choice, and missing keys default to 0. This class only reads these values.
     */
    private void checkCache() {
        SharedPreferences sp = getSharedPreferences(ConfigDao.getInstance().getUID() + "subject&grade&wayId", MODE_PRIVATE);
        subjectId = sp.getInt("subjectId", 0);
        gradeId = sp.getInt("gradeId", 0);
    }

    private void initData() {
        subjectTvList = new ArrayList<>();
        gradeTvList = new ArrayList<>();
        subjects = getResources().getStringArray(R.array.select_subjects);
        grades = getResources().getStringArray(R.array.select_grades);

        // Subject and grade cells both get ids 0, 1, 2 and so on; each click handler searches only
        // its own list, so the shared ids do not clash.
        dynamicView(subjects, mSubjectLL, true);
        dynamicView(grades, mGradeLL, false);
    }

    /**
     * The row count is the item count divided by four and rounded up: 10 items give 10 / 4 + 1 = 3
     * rows and 12 cells, with the last 2 left empty. Only cells that hold an item go into
     * subjectTvList or gradeTvList, so list index k matches view id k.
     */
    private void dynamicView(String[] strItems, LinearLayout parent, final boolean isSubjects) {
        int row;
        if (strItems.length % 4 == 0) {
            row = strItems.length / 4;
        } else {
            row = strItems.length / 4 + 1;
        }

        mPos = 0;
        parent.removeAllViews();
        for (int i = 0; i < row; i++) {
            LinearLayout rowLayout = new LinearLayout(this);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtil.dp2px(40));
            lp.setMargins(ScreenUtil.dp2px(10), ScreenUtil.dp2px(5), ScreenUtil.dp2px(10), ScreenUtil.dp2px(5));
            rowLayout.setLayoutParams(lp);
            rowLayout.setOrientation(LinearLayout.HORIZONTAL);
            for (int j = 0; j < 4; j++) {
                final TextView tv = new TextView(this);
                tv.setTextSize(14);
                tv.setTextColor(Color.BLACK);
                // Zero width with weight 1 splits each row into four equal cells. These margins
                // are raw pixels, while the row margins are converted from dp.
                LinearLayout.LayoutParams tvLp = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1);
                tvLp.setMargins(15, 5, 15, 5);
                tv.setLayoutParams(tvLp);
                tv.setGravity(Gravity.CENTER);
                tv.setId(mPos);
                if (mPos < strItems.length) {
                    tv.setBackgroundColor(getResources().getColor(R.color.common_bg));
                    tv.setText(strItems[mPos]);
                    if (isSubjects) {
                        // Stored ids are the position plus one, so subjectId 3 highlights the cell
                        // at index 2.
                        if (subjectId == mPos + 1) {
                            tv.setTextColor(Color.WHITE);
                            tv.setBackgroundColor(getResources().getColor(R.color.qb_title_blue));
                        }
                        subjectTvList.add(tv);

                    } else {
                        if (gradeId == mPos + 1) {
                            tv.setTextColor(Color.WHITE);
                            tv.setBackgroundColor(getResources().getColor(R.color.qb_title_blue));
                        }
                        gradeTvList.add(tv);
                    }
                }

                tv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Finds the tapped cell by comparing its view id with each list index.
                        // That cell turns white on blue and stores k + 1, and every other cell
                        // goes back to black on common_bg.
                        if (isSubjects) {
                            for (int k = 0; k < subjectTvList.size(); k++) {
                                if (view.getId() == k) {
                                    subjectTvList.get(k).setTextColor(Color.WHITE);
                                    subjectTvList.get(k).setBackgroundColor(getResources().getColor(R.color.qb_title_blue));
                                    subjectId = k + 1;
                                } else {
                                    subjectTvList.get(k).setTextColor(Color.BLACK);
                                    subjectTvList.get(k).setBackgroundColor(getResources().getColor(R.color.common_bg));
                                }
                            }
                        } else {
                            for (int k = 0; k < gradeTvList.size(); k++) {
                                if (view.getId() == k) {
                                    gradeTvList.get(k).setTextColor(Color.WHITE);
                                    gradeTvList.get(k).setBackgroundColor(getResources().getColor(R.color.qb_title_blue));
                                    gradeId = k + 1;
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

    private void initView() {
        setContentView(R.layout.activity_select_subject);
        mSubjectLL = (LinearLayout) findViewById(R.id.ll_subjects);
        mGradeLL = (LinearLayout) findViewById(R.id.ll_grades);
        updateSubTitleTextBar("选择科目", "保存", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sends the current fields, with the edition id fixed at "1".
                updateField(gradeId, subjectId, "1");
            }
        });
    }

    /**
     * The parameters shadow the fields and are final, so the callback returns exactly the values
     * that were sent. Result 0 returns both ids and finishes, and any other result shows the
     * server's msg. A JSONException from an invalid body or a missing key is only printed, and a
     * null body shows the network tip.
     */
    private void updateField(final int gradeId, final int subjectId, String editionId) {
        PigController.getInstance().updateField(String.valueOf(gradeId), String.valueOf(subjectId), editionId, new SimpleCallback() {
            @Override
            public void onCallback(Object data) {
                if (data != null) {

                    try {
                        JSONObject jsonObject = new JSONObject(data.toString());
                        int result = jsonObject.getInt("result");
                        if (result == 0) {
                            Intent intent = new Intent();
                            intent.putExtra("subjectId", subjectId);
                            intent.putExtra("gradeId", gradeId);
                            setResult(RESULT_OK, intent);
                            SelectSubjectActivity.this.finish();
                        } else {
                            ToastUtil.showShortToast(jsonObject.getString("msg"));
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    showTipsView(getResources().getString(R.string.network_error_please_try_again));
                }
            }
        });
    }

}
