/*
 * Shows the schools under a bureau in a pull-to-refresh list, and either opens a tapped school's
 * news page or hands the pick back to the caller. onCreate reads the extras, sets up the list and
 * calls getData. getData asks BureauController for the subordinate schools, and the callback posts
 * the reply to handler. The handler calls handleResultData, which flattens the school groups into
 * rows, fills the adapter and stops the refresh indicators. A pull-down refresh runs getData
 * again.
 */
package com.belsatra.weixiao.view.activity.other;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import com.belsatra.weixiao.R;
import com.belsatra.weixiao.controller.custom.BureauController;
import com.belsatra.weixiao.controller.utils.SimpleCallback;
import com.belsatra.weixiao.controller.utils.ToastUtil;
import com.belsatra.weixiao.model.jentity.OtherSchoolEntity;
import com.belsatra.weixiao.model.jentity.ResultEntity;
import com.belsatra.weixiao.model.jentity.SubordinateSchoolEntity;
import com.belsatra.weixiao.model.jentity.SubordinateSchoolListEntity;
import com.belsatra.weixiao.view.activity.BaseActivity;
import com.belsatra.weixiao.view.activity.school2school.OtherSchoolNewsActivity;
import com.belsatra.weixiao.view.adapter.SchoolListForBureauAdapter;
import com.belsatra.weixiao.view.customview.pulltorefresh.XListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class SchoolListBureauActivity extends BaseActivity {

	private static SchoolListBureauActivity schoolListFragmentForBureau;

	public static final int ID_CHECK_SCHOOL_MODULES = 0;
	public static final int ID_SCHOOL_HEADLINE = 1;

	private XListView listView;
	private SchoolListForBureauAdapter adapter;
	/**
	 * Flattened rows from the last successful reply; each refresh replaces the whole list and
	 * never appends to it.
	 */
	private ArrayList<OtherSchoolEntity> list;
	private SubordinateSchoolListEntity entity;
	private RelativeLayout rl_loading;
	/**
	 * Comes from the "from" extra, default 0: 0 opens the school's news page on tap, 1 returns the
	 * pick as a result, and any other value makes taps do nothing.
	 */
	private int from;

	private AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			int index = (int) id;
			int sid = ((OtherSchoolEntity) adapter.getItem(index)).sid;
			String title = ((OtherSchoolEntity) adapter.getItem(index)).name;
			if (from == 0) {
				Intent intent = new Intent(SchoolListBureauActivity.this, OtherSchoolNewsActivity.class);
				// The sid is sent as a String here, while the result path below puts it as an int,
				// so each receiver must read it with the matching getter.
				intent.putExtra("sid", "" + sid);
				intent.putExtra("title", title);
				intent.putExtra("isSubordinate", true);
				startActivity(intent);
			} else if (from == 1) {

				Intent intent = new Intent();
				intent.putExtra("school", sid);
				intent.putExtra("schoolname", title);
				// A caller that started this screen with from == 1 gets RESULT_OK with "school"
				// (the int sid) and "schoolname"; finish then closes the picker.
				setResult(RESULT_OK, intent);
				finish();
			}
		}
	};

	public static SchoolListBureauActivity newInstance() {
		if (schoolListFragmentForBureau == null) 
			schoolListFragmentForBureau = new SchoolListBureauActivity();
		return schoolListFragmentForBureau;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_school_list_for_bureau);

		String title = getIntent().getStringExtra("title");
		from = getIntent().getIntExtra("from", 0);
		updateSubTitleBar(title, -1, null);

		initView();		
		getData();
	}
	
	private void initView() {
		listView = (XListView)findViewById(R.id.lv_list);
		listView.setOnItemClickListener(listener);
		// Only pull-to-refresh is on and load-more stays off, as each fetch replaces the full
		// list.
		listView.setPullLoadEnable(false);
		listView.setPullRefreshEnable(true);
		listView.setXListViewListener(ixListViewListener);

		rl_loading = (RelativeLayout)findViewById(R.id.rl_loading);
		// The loading overlay stays up until the first reply; handleResultData hides it whatever
		// the outcome.
		rl_loading.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Every message, whatever its what code, goes to handleResultData with its obj, on the thread
	 * whose looper this handler was created on.
	 */
	private Handler handler = new Handler() {
		@Override
		public void dispatchMessage(Message msg) {
			super.dispatchMessage(msg);
			handleResultData(msg.obj);
		}
	};
	
	private void getData() {
		BureauController.getInstance().getSubordinateSchools(new SimpleCallback() {
			@Override
			public void onCallback(Object data) {
				// The what value is carried along but the handler reads only obj.
				handler.sendMessage(handler.obtainMessage(ID_CHECK_SCHOOL_MODULES, data));
			}
		});
	}

	
	private void handleResultData(Object data) {
		// The adapter is created lazily on the first reply, with a null list, so an adapter is
		// attached even when the first reply is an error.
		if (adapter == null) {
			adapter = new SchoolListForBureauAdapter(this, null);
			listView.setAdapter(adapter);
		}

		if (data != null) {
			// A ResultEntity is a server-reported failure: its message is toasted and the current
			// list is kept. A null reply means a network or server error.
			if (data instanceof ResultEntity) {
				ResultEntity resultEntity = (ResultEntity)data;
				ToastUtil.showShortToast(resultEntity.getMessage());
			} else {
				entity = (SubordinateSchoolListEntity)data;
				list = handleOtherSchool(entity);
				adapter.setList(list);
			}
		} else {
			ToastUtil.showShortToast(getString(R.string.network_or_server_error));
		}

		// onLoad and hiding the overlay run on all three branches, so the refresh header never
		// stays spinning.
		onLoad();

		rl_loading.setVisibility(View.GONE);
	}
	
	/**
	 * Flattens grouped schools in group order and stamps each row's school field with its group's
	 * name; for example, groups of 3 and 2 schools give 5 rows. The entities are modified in
	 * place, not copied, and no groups give an empty list.
	 */
	private ArrayList<OtherSchoolEntity> handleOtherSchool(SubordinateSchoolListEntity subordinateSchoolListEntity) {
		ArrayList<OtherSchoolEntity> otherSchoolEntities = new ArrayList<OtherSchoolEntity>();
		for (SubordinateSchoolEntity subordinateSchoolEntity : subordinateSchoolListEntity.schools) {
			for (OtherSchoolEntity otherSchoolEntity : subordinateSchoolEntity.list) {
				OtherSchoolEntity entity = otherSchoolEntity;
				entity.school = subordinateSchoolEntity.name;
				otherSchoolEntities.add(entity);
			}
		}
		return otherSchoolEntities;
	}

	/**
	 * Ends both pull states and stamps the header with the current time, for example 14:05 on 7
	 * March shows "03-07 14:05".
	 */
	private void onLoad() {
		listView.stopRefresh();
		listView.stopLoadMore();
		SimpleDateFormat temp = new SimpleDateFormat("MM-dd HH:mm");
		String time = temp.format(new Date());
		listView.setRefreshTime(time);
	}

	private XListView.IXListViewListener ixListViewListener = new XListView.IXListViewListener() {

		@Override
		public void onRefresh() {
			// A pull-down refresh simply refetches the whole list through the same handler path.
			getData();
		}

		@Override
		public void onLoadMore() {

		}
	};
}
