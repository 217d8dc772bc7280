/*
 * Shows the year grades loaded for the current user and returns the grade the user taps. onCreate
 * shows a loading view and reads the caller's current "yeargrade", then getYearGrades asks
 * ClassController for the list. The callback hides the loading view and fills or refreshes the
 * adapter; on failure it shows a toast instead. The item listener reads the grades field filled by
 * that callback, sets RESULT_OK with the tapped yeargrade only when it differs from the current
 * one, then finishes.
 */
package com.belsatra.weixiao.view.activity.classes;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.belsatra.weixiao.R;
import com.belsatra.weixiao.controller.custom.ClassController;
import com.belsatra.weixiao.controller.utils.SimpleCallback;
import com.belsatra.weixiao.controller.utils.StringUtil;
import com.belsatra.weixiao.controller.utils.ToastUtil;
import com.belsatra.weixiao.model.dao.ConfigDao;
import com.belsatra.weixiao.model.jentity.ResultEntity;
import com.belsatra.weixiao.model.jentity.YearGradeEntity;
import com.belsatra.weixiao.view.activity.BaseActivity;
import com.belsatra.weixiao.view.adapter.SiftClassesAdapter;

import java.util.List;

public class SiftClassesActivity extends BaseActivity {
	private ListView lv_yeargrades;
	private List<YearGradeEntity> grades;
	private SiftClassesAdapter adapter;
	private RelativeLayout rl_loading;
	/**
	 * The grade passed in by the caller; null or empty means none is chosen yet. It is also handed
	 * to the adapter when it is built.
	 */
	private String yeargrade;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initUI();
		initData();
	}

	private void initUI() {
		setContentView(R.layout.activity_sift_classes);
		updateSubTitleBar(getString(R.string.sift_classes), -1, null);
		rl_loading = (RelativeLayout) findViewById(R.id.rl_loading);
		rl_loading.setVisibility(View.VISIBLE);
		lv_yeargrades = (ListView) findViewById(R.id.lv_yeargrades);
		lv_yeargrades.setOnItemClickListener(listener);

		Intent intent = getIntent();
		yeargrade = intent.getStringExtra("yeargrade");
	}

	private void initData() {
		getYearGrades();
	}

	private AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// grades is only assigned in the load callback, and rows exist only after that
			// callback sets the adapter, so it is filled by the time a row is tapped.
			YearGradeEntity gradeEntity = grades.get(position);
			String checkedYearGrade = gradeEntity.yeargrade;
			Intent intent = new Intent();
			intent.putExtra("yeargrade", checkedYearGrade);
			// With no current grade, only an entry whose yeargrade is not "0" yields RESULT_OK.
			// Tapping "0" just finishes.
			if (StringUtil.isEmpty(yeargrade)) {
				if (!checkedYearGrade.equals("0")) {
					adapter.setChecked(yeargrade);
					adapter.notifyDataSetChanged();
					setResult(RESULT_OK, intent);
				}
			} else {
				// With a current grade, tapping that same grade finishes without setting a result.
				if (!checkedYearGrade.equals(yeargrade)) {
					adapter.setChecked(yeargrade);
					adapter.notifyDataSetChanged();
					setResult(RESULT_OK, intent);
				}
			}
			finish();
		}
	};

	private void getYearGrades() {
		long uid = ConfigDao.getInstance().getUID();
		ClassController.getInstance().getYeargrade(uid, new SimpleCallback() {

			@Override
			public void onCallback(Object data) {
				rl_loading.setVisibility(View.GONE);
				// The callback reports a server message as a ResultEntity, a network or server
				// failure as null, and success as the grade list.
				if (data != null) {
					if (data instanceof ResultEntity) {
						ResultEntity res = (ResultEntity) data;
						ToastUtil.showShortToast(res.getMessage());
					} else {
						grades = (List<YearGradeEntity>) data;
						// The adapter is built on the first successful load and reused with new
						// data after that.
						if (adapter == null) {
							adapter = new SiftClassesAdapter(grades, yeargrade, SiftClassesActivity.this);
							lv_yeargrades.setAdapter(adapter);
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

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
}
