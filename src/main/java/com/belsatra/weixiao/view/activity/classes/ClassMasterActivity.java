/*
 * Lists the teachers of one class and filters them by a role chosen in SiftClassMasterActivity.
 * The class id comes from the intent and defaults to -1. getTeachers fetches the list by class id
 * and the current uid, stores the full list in members, sets role to 1, and calls siftMembers.
 * siftMembers filters by grade and feeds a single reused adapter. The title-bar button opens the
 * sift screen with request code 0. A "role" result from that screen re-filters without fetching
 * again, while any other OK result fetches again. finish reports RESULT_OK when the adapter says
 * its data changed.
 */
package com.belsatra.weixiao.view.activity.classes;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.belsatra.weixiao.R;
import com.belsatra.weixiao.controller.custom.ClassController;
import com.belsatra.weixiao.controller.utils.SimpleCallback;
import com.belsatra.weixiao.controller.utils.ToastUtil;
import com.belsatra.weixiao.model.dao.ConfigDao;
import com.belsatra.weixiao.model.jentity.ClassMasterEntity;
import com.belsatra.weixiao.model.jentity.ClassMasterListEntity;
import com.belsatra.weixiao.model.jentity.ResultEntity;
import com.belsatra.weixiao.usage.UsageConstant;
import com.belsatra.weixiao.usage.UsageReportManager;
import com.belsatra.weixiao.view.activity.BaseActivity;
import com.belsatra.weixiao.view.adapter.ClassMasterAdapter;

import java.util.ArrayList;
import java.util.List;

public class ClassMasterActivity extends BaseActivity {

	private long cid;
	private RelativeLayout rl_loading;
	/**
	 * Unfiltered list from the last fetch. siftMembers always filters from this list, never from
	 * the currently shown one.
	 */
	private List<ClassMasterEntity> members = new ArrayList<ClassMasterEntity>();
	private ListView lv_members;
	private ClassMasterAdapter adapter;
	/**
	 * 0 shows every member, 1 shows members whose grade is not -1, and 2 shows those whose grade
	 * is -1. Any other value leaves the list empty.
	 */
	private int role = 0;
	private Context context;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
		initData();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	private void initData() {
		getTeachers();
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		context = this;
		cid = getIntent().getLongExtra("cid", -1);
		View view = LayoutInflater.from(this).inflate(R.layout.activity_class_master, null);
		setContentView(view);
		String title = getString(R.string.class_master);
		updateSubTitleTextBar(title, getString(R.string.sift), onClickListener);
		// The sift button stays hidden until a list has arrived; siftMembers shows it again.
		setRightTitleBarBtnVisable(View.GONE);
		lv_members = (ListView) findViewById(R.id.lv_members);
		rl_loading = (RelativeLayout) findViewById(R.id.rl_loading);
		rl_loading.setVisibility(View.VISIBLE);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

	}

	private void getTeachers() {
		long uid = ConfigDao.getInstance().getUID();
		ClassController.getInstance().getTeachers(cid, uid, new SimpleCallback() {
			@Override
			public void onCallback(Object data) {
				rl_loading.setVisibility(View.GONE);
				if (data != null) {
					if (data instanceof ResultEntity) {
						ResultEntity res = (ResultEntity) data;
						ToastUtil.showShortToast(res.getMessage());
					} else {
						members = ((ClassMasterListEntity) data).list;
						// Every successful fetch resets the filter to role 1, so a reload drops
						// any filter chosen earlier.
						role = 1;
						siftMembers();
					}
				} else {
					ToastUtil.showLongToast(R.string.network_or_server_error);
				}

			}
		});
	}

	/**
	 * Filters members by role and pushes the result to the adapter. The adapter is created on the
	 * first call; later calls reuse it through setData and notifyDataSetInvalidated.
	 */
	private void siftMembers() {
		setRightTitleBarBtnVisable(View.VISIBLE);
		if (role == 0) {
			rl_loading.setVisibility(View.GONE);
			if (adapter == null) {
				adapter = new ClassMasterAdapter(members, cid, context);
				lv_members.setAdapter(adapter);
			} else {
				adapter.setData(members);
				adapter.notifyDataSetInvalidated();
			}
		} else {
			// Example: grades [3, -1, 5] give two members for role 1 and one member for role 2. A
			// usage hit is recorded each time either filter runs.
			List<ClassMasterEntity> siftedMembers = new ArrayList<ClassMasterEntity>();
			if (role == 1) {
				UsageReportManager.getInstance().putHit(UsageConstant.ID_OPEN_THIS_CLASS_TEACHER_LIST);
				if (members != null && !members.isEmpty()) {
					for (ClassMasterEntity member : members) {
						if (member.grade != -1) {
							siftedMembers.add(member);
						}
					}
				}
			} else if (role == 2) {
				UsageReportManager.getInstance().putHit(UsageConstant.ID_OPEN_OTHER_CLASS_TEACHER_LIST);
				if (members != null && !members.isEmpty()) {
					for (ClassMasterEntity member : members) {
						if (member.grade == -1) {
							siftedMembers.add(member);
						}
					}
				}
			}
			rl_loading.setVisibility(View.GONE);
			if (adapter == null) {
				adapter = new ClassMasterAdapter(siftedMembers, cid, context);
				lv_members.setAdapter(adapter);
			} else {
				adapter.setData(siftedMembers);
				adapter.notifyDataSetInvalidated();
			}
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			rl_loading.setVisibility(View.VISIBLE);
			// Hides the sift button while the result is handled. siftMembers, or the null-data
			// branch below, shows it again.
			setRightTitleBarBtnVisable(View.GONE);
			if (requestCode == 0) {
				if (data != null) {
					// A missing "role" extra yields -1, which matches no branch and shows an empty
					// list.
					role = data.getIntExtra("role", -1);
					siftMembers();
				} else {
					rl_loading.setVisibility(View.GONE);
					setRightTitleBarBtnVisable(View.VISIBLE);
				}

			} else {
				// Any other request code that returns RESULT_OK fetches the teacher list from the
				// server again.
				getTeachers();
			}

		}
	}

	private View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Intent intent = new Intent(ClassMasterActivity.this, SiftClassMasterActivity.class);
			// Passes the current role so the sift screen receives the active filter.
			intent.putExtra("role", role);
			startActivityForResult(intent, 0);
		}
	};

	@Override
	public void finish() {
		// RESULT_OK is set only when the adapter reports a change; otherwise the result is left as
		// it is.
		if (adapter != null && adapter.isChanged()) {
			setResult(RESULT_OK);
		}
		super.finish();
	}

}
