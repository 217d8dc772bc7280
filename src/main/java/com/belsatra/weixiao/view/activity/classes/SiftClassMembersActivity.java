/*
 * Lets the user pick one member-role filter (all, teacher, parent or student) and hands the choice
 * back to the calling screen. initUI reads the caller's "role" and "roleName" extras and marks the
 * matching option through checkUserType. onClick handles a tapped row. It puts the new role and
 * roleName into a RESULT_OK result only when they differ from the current choice, then finishes
 * either way. Choices are matched by comparing roleName with string resources, so the selection
 * depends on those localized texts.
 */
package com.belsatra.weixiao.view.activity.classes;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.belsatra.weixiao.R;
import com.belsatra.weixiao.controller.utils.StringUtil;
import com.belsatra.weixiao.view.activity.BaseActivity;

public class SiftClassMembersActivity extends BaseActivity {
	/**
	 * Means no role filter. It is the default when the caller sends no "role" extra, and the value
	 * returned when "all" is chosen.
	 */
	private static final int USER_TYPE_ALL = -1;
	private int role;
	private String roleName;
	private ImageView iv_all_check;
	private ImageView iv_teacher_check;
	private ImageView iv_parent_check;
	private ImageView iv_student_check;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initUI();
	}

	private void initUI() {
		setContentView(R.layout.activity_sift_class_members);
		updateSubTitleBar(getString(R.string.sift_members), -1, null);
		iv_all_check = (ImageView) findViewById(R.id.iv_all_check);
		iv_teacher_check = (ImageView) findViewById(R.id.iv_teacher_check);
		iv_parent_check = (ImageView) findViewById(R.id.iv_parent_check);
		iv_student_check = (ImageView) findViewById(R.id.iv_student_check);

		Intent intent = getIntent();
		role = intent.getIntExtra("role", USER_TYPE_ALL);
		roleName = intent.getStringExtra("roleName");

		// The initial check mark comes from roleName alone. A roleName matching none of the three
		// strings leaves the check images as the layout set them.
		if (StringUtil.isEmpty(roleName)) {
			checkUserType(R.id.iv_all_check);
		} else {
			if (roleName.equals(getString(R.string.user_type_teacher))) {
				checkUserType(R.id.iv_teacher_check);
			} else if (roleName.equals(getString(R.string.user_type_parent))) {
				checkUserType(R.id.iv_parent_check);
			} else if (roleName.equals(getString(R.string.user_type_student))) {
				checkUserType(R.id.iv_student_check);
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.ll_all:
			// An empty roleName means "all" is already chosen. Nothing is set then, so the caller
			// gets whatever result exists, which is RESULT_CANCELED if none was set.
			if (!StringUtil.isEmpty(roleName)) {
				checkUserType(R.id.iv_all_check);
				// An empty roleName is how "all" is encoded, matching the isEmpty check in initUI.
				roleName = "";
				role = USER_TYPE_ALL;
				intent.putExtra("role", role);
				intent.putExtra("roleName", roleName);
				setResult(RESULT_OK, intent);
			}
			finish();
			break;
		case R.id.ll_teacher:
			String teacherType = getString(R.string.user_type_teacher);
			// Example: opened with roleName equal to the teacher string, tapping teacher skips
			// this block. The activity finishes without RESULT_OK, so the caller keeps its filter.
			if (StringUtil.isEmpty(roleName) || (!roleName.equals(teacherType))) {
				checkUserType(R.id.iv_teacher_check);
				roleName = teacherType;
				// role id of a teacher in a class
				role = 7;
				intent.putExtra("role", role);
				intent.putExtra("roleName", roleName);
				setResult(RESULT_OK, intent);
			}
			finish();
			break;
		case R.id.ll_parent:
			String parentType = getString(R.string.user_type_parent);
			if (StringUtil.isEmpty(roleName) || (!roleName.equals(parentType))) {
				checkUserType(R.id.iv_parent_check);
				roleName = parentType;
				// role id of a parent in a class
				role = 6;
				intent.putExtra("role", role);
				intent.putExtra("roleName", roleName);
				setResult(RESULT_OK, intent);
			}
			finish();
			break;
		case R.id.ll_student:
			String studentType = getString(R.string.user_type_student);
			if (StringUtil.isEmpty(roleName) || (!roleName.equals(studentType))) {
				checkUserType(R.id.iv_student_check);
				roleName = studentType;
				// role id of a student in a class
				role = 0;
				intent.putExtra("role", role);
				intent.putExtra("roleName", roleName);
				setResult(RESULT_OK, intent);
			}
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * Hides all four check images, then shows the one with the given id. The id must be one of
	 * those four ImageView ids, or findViewById returns null and setVisibility throws.
	 */
	private void checkUserType(int id) {
		iv_all_check.setVisibility(View.GONE);
		iv_teacher_check.setVisibility(View.GONE);
		iv_parent_check.setVisibility(View.GONE);
		iv_student_check.setVisibility(View.GONE);

		ImageView imageView = (ImageView) findViewById(id);
		imageView.setVisibility(View.VISIBLE);
	}
}
