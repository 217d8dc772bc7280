/*
 * Shows a member filter with four roles and returns the chosen one. The "role" extra marks the
 * current choice. Tapping a different row marks it, puts its role number in the result intent with
 * RESULT_OK and closes the screen. Tapping the row that is already chosen does nothing.
 */
package com.belsatra.weixiao.view.activity.classes;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.belsatra.weixiao.R;
import com.belsatra.weixiao.view.activity.BaseActivity;

/**
 * Description : 班级角色
 */
public class SiftClassMasterActivity extends BaseActivity {
    /**
     * Used when no "role" extra is passed; no branch in initUI matches it, so no check mark is
     * changed.
     */
    private static final int USER_TYPE_ALL = -1;//全部成员
    private ImageView iv_all_check;
    private ImageView iv_teacher_check;
    private ImageView iv_parent_check;
    private ImageView iv_student_check;
    private int role;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initUI();
    }

    private void initUI() {
        setContentView(R.layout.activity_sift_class_master);
        updateSubTitleBar(getString(R.string.sift_members), -1, null);
        iv_all_check = (ImageView) findViewById(R.id.iv_all_check);
        iv_teacher_check = (ImageView) findViewById(R.id.iv_teacher_check);
        iv_parent_check = (ImageView) findViewById(R.id.iv_parent_check);
        iv_student_check = (ImageView) findViewById(R.id.iv_student_check);
        role = getIntent().getIntExtra("role", USER_TYPE_ALL);

        // Role numbers map to marks as 0 for all, 1 for teacher, 2 for iv_parent_check and 3 for
        // student; the clicks in onClick use the same mapping.
        if (role == 0) {
            checkUserType(R.id.iv_all_check);
        } else if (role == 1) {
            checkUserType(R.id.iv_teacher_check);
        } else if (role == 2) {
            checkUserType(R.id.iv_parent_check);
        } else if (role == 3) {
            checkUserType(R.id.iv_student_check);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * The returned intent carries only "role", and only when the tapped row differs from the
     * current role.
     */
    public void onClick(View v) {
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.ll_class_teacher://老师
                if (role != 1) {
                    checkUserType(R.id.iv_teacher_check);
                    role = 1;
                    intent.putExtra("role", role);
                    setResult(RESULT_OK, intent);
                    finish();
                }
                break;
            // This row maps to role 2 and marks iv_parent_check.
            case R.id.ll_other_teacher://其他老师
                if (role != 2) {
                    checkUserType(R.id.iv_parent_check);
                    role = 2;
                    intent.putExtra("role", role);
                    setResult(RESULT_OK, intent);
                    finish();
                }
                break;
            case R.id.ll_all://全部成员
                if (role != 0) {
                    checkUserType(R.id.iv_all_check);
                    role = 0;
                    intent.putExtra("role", role);
                    setResult(RESULT_OK, intent);
                    finish();
                }
                break;
            case R.id.ll_student://学生
                if (role != 3) {
                    checkUserType(R.id.iv_student_check);
                    role = 3;
                    intent.putExtra("role", role);
                    setResult(RESULT_OK, intent);
                    finish();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Hides all four marks, then shows the one with the given id, so exactly one is visible
     * afterwards; viewId must be one of the four mark ids.
     */
    private void checkUserType(int viewId) {
        iv_all_check.setVisibility(View.GONE);
        iv_teacher_check.setVisibility(View.GONE);
        iv_parent_check.setVisibility(View.GONE);
        iv_student_check.setVisibility(View.GONE);

        ((ImageView) findViewById(viewId)).setVisibility(View.VISIBLE);
    }
}
