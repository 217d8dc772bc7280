/*
 * Shows a paged list of wiki items filtered by category, course and grade. Three header buttons
 * open one drop-down PopupWindow showing that filter's choices. Picking a new value updates the
 * header label and, after a short delay, reloads from offset 0 through the Handler. The first
 * successful server response supplies both the items and the filter choices, and the three menu
 * adapters are built once from it. Pull-to-refresh, load-more and a local "paid_class" broadcast
 * all reload through the same getData.
 */
package com.belsatra.weixiao.view.activity.wiki;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belsatra.weixiao.MainApplication;
import com.belsatra.weixiao.R;
import com.belsatra.weixiao.controller.custom.WikiCoreController;
import com.belsatra.weixiao.controller.utils.SimpleCallback;
import com.belsatra.weixiao.model.jentity.ResultEntity;
import com.belsatra.weixiao.model.jentity.WikiClassListEntity;
import com.belsatra.weixiao.model.jentity.WikiFilterEntity;
import com.belsatra.weixiao.view.activity.BaseActivity;
import com.belsatra.weixiao.view.adapter.WikiClassAdapter;
import com.belsatra.weixiao.view.adapter.WikiStringAdapter;
import com.belsatra.weixiao.view.customview.pulltorefresh.XListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class WikiClassActivity extends BaseActivity {

	private XListView listView;

	private WikiClassListEntity entity;

	private PayBroadcastReceiver payBroadcastReceiver;

	private WikiClassAdapter adapter;
	
	private WikiStringAdapter categoryAdapter;
	private WikiStringAdapter courseAdapter;
	private WikiStringAdapter gradeAdapter;

	private ListView lv_menu_category;
	private ListView lv_menu_course;
	private ListView lv_menu_grade;

	private PopupWindow menuWindow;

	private TextView tv_category;
	private TextView tv_course;
	private TextView tv_grade;

	/**
	 * Tells which filter list the open menu shows: 0 is category, 1 is course, 2 is grade. A
	 * header tap sets it before the menu shows, and the item tap reads it.
	 */
	private int menuType;

	/**
	 * Selected filter ids, where 0 means no filter; for 0, setHeaderView shows the default label
	 * instead of a name.
	 */
	private int category;
	private int course;
	private int grade;
	
	private String categoryName;
	private String courseName;
	private String gradeName;

	private RelativeLayout rl_loading;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		registerMyReceivers();
		initUI();
		initData();
	}


	/**
	 * The override does not call super, so the back key does nothing on this screen.
	 */
	@Override
	public void onBackPressed() {
	}

	private OnItemClickListener onItemClickListener = new OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
			// Choosing the id already in force skips the reload, though the name is still stored
			// and the menu still closes.
			boolean isFresh=true;
			if (menuType == 0) {
				// The tapped position indexes entity.filters.categories directly, so the menu rows
				// must stay in that list's order.
				int categoryChoose=entity.filters.categories.get(position).id;
				if(category==categoryChoose){
					isFresh=false;
				}else{
					category = categoryChoose;
				}
				categoryName = entity.filters.categories.get(position).name;
			} else if (menuType == 1) {
				int courseChoose=entity.filters.courses.get(position).id;
				if(course==courseChoose){
					isFresh=false;
				}else{
					course = courseChoose;
				}
				
				courseName = entity.filters.courses.get(position).name;
			} else if (menuType == 2) {
				int gradeChoose=entity.filters.grades.get(position).id;
				if(grade==gradeChoose){
					isFresh=false;
				}else{
					grade = gradeChoose;
				}
				gradeName = entity.filters.grades.get(position).name;
			}
			setHeaderView();
			menuWindow.dismiss();

			if(isFresh){
				// Any message on this handler triggers a reload; this one arrives 300 ms after the
				// menu is dismissed.
				handler.sendEmptyMessageDelayed(0, 300);
			}
		}
	};

	/**
	 * Because dispatchMessage is overridden, every message, whatever its what value, shows the
	 * loading panel and refetches from offset 0.
	 */
	private Handler handler = new Handler() {
		@Override
		public void dispatchMessage(Message msg) {
			super.dispatchMessage(msg);
			rl_loading.setVisibility(View.VISIBLE);
			getData(0);
		}
	};

	private void initUI() {

		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		setContentView(R.layout.activity_wiki_class);

		String title = "知识点";
		updateSubTitleBar(title, -1, null);
		listView = (XListView) findViewById(R.id.lv_wiki);
		listView.setPullRefreshEnable(true);
		listView.setPullLoadEnable(false);
		listView.setXListViewListener(ixListViewListener);

		rl_loading = (RelativeLayout) findViewById(R.id.rl_loading);

		initHeaderView();

		setHeaderView();

		initMenu();
	}

	private XListView.IXListViewListener ixListViewListener = new XListView.IXListViewListener() {
		public void onRefresh() {
			getData(0);
		}

		public void onLoadMore() {
			// The count of items held becomes the next offset: with 20 items loaded, the request
			// starts at 20. With nothing loaded, it starts over at 0.
			if (entity != null && entity.list != null) {
				getData(entity.list.size());
			} else {
				getData(0);
			}
		}
	};
	private View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			int id = view.getId();
			if (id == R.id.ll_category) {
				menuType = 0;
				lv_menu_category.setVisibility(View.VISIBLE);
				lv_menu_course.setVisibility(View.GONE);
				lv_menu_grade.setVisibility(View.GONE);
			} else if (id == R.id.ll_course) {
				menuType = 1;
				lv_menu_category.setVisibility(View.GONE);
				lv_menu_course.setVisibility(View.VISIBLE);
				lv_menu_grade.setVisibility(View.GONE);
			} else if (id == R.id.ll_grade) {
				menuType = 2;
				lv_menu_category.setVisibility(View.GONE);
				lv_menu_course.setVisibility(View.GONE);
				lv_menu_grade.setVisibility(View.VISIBLE);
			}
			// The menu drops down below the header row that holds the tapped button, not below the
			// button itself.
			menuWindow.showAsDropDown((View) view.getParent());
		}
	};

	private void initHeaderView() {
		findViewById(R.id.ll_category).setOnClickListener(onClickListener);
		findViewById(R.id.ll_course).setOnClickListener(onClickListener);
		findViewById(R.id.ll_grade).setOnClickListener(onClickListener);
		tv_category = (TextView) findViewById(R.id.tv_category);
		tv_course = (TextView) findViewById(R.id.tv_course);
		tv_grade = (TextView) findViewById(R.id.tv_grade);
	}

	/**
	 * Also runs before any data arrives, when all ids are 0, so the headers start with their
	 * default labels.
	 */
	private void setHeaderView() {
		if(category==0){
			tv_category.setText("类型");
		}else{
			tv_category.setText(categoryName);
		}
		if(course==0){
			tv_course.setText("科目");
		}else{
			tv_course.setText(courseName);
		}
		if(grade==0){
			tv_grade.setText("年级");
		}else{
			tv_grade.setText(gradeName);
		}
	}

	/**
	 * The menu lists are shown in a window that drops down below the filter headers; a header tap
	 * opens it with that header's list, and a pick closes it.
	 */
	private void initMenu() {
		View view = LayoutInflater.from(this).inflate(R.layout.menu_wiki_class, null);
		menuWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);

		lv_menu_category = (ListView) view.findViewById(R.id.lv_menu_category);
		lv_menu_category.setOnItemClickListener(onItemClickListener);

		lv_menu_course  = (ListView) view.findViewById(R.id.lv_menu_course);
		lv_menu_course.setOnItemClickListener(onItemClickListener);

		lv_menu_grade = (ListView) view.findViewById(R.id.lv_menu_grade);
		lv_menu_grade.setOnItemClickListener(onItemClickListener);

	}

	private void initData() {
		
		getData(0);
	}

	/**
	 * Filter ids are sent as strings, with 0 standing for no filter. Whatever the result, the
	 * callback hides the loading panel and stops the list spinners.
	 */
	private void getData(final int index) {
		int size = Integer.valueOf(getString(R.string.size));
		WikiCoreController.getInstance().getWikiItems(index, size, category+"", course+"", grade+"", "", new SimpleCallback() {
			@Override
			public void onCallback(Object data) {
				// Only a WikiClassListEntity reaches setUI. A ResultEntity shows its message, and
				// anything else, null included, shows a network or server error.
				if(data instanceof WikiClassListEntity) {
					WikiClassListEntity entity = (WikiClassListEntity) data;
					setUI(index, entity);
				} else if (data instanceof ResultEntity) {
					ResultEntity resultEntity = (ResultEntity) data;
					showTipsView(resultEntity.getMessage());
				} else {
					showTipsView(getString(R.string.network_or_server_error));
				}
				rl_loading.setVisibility(View.GONE);
				onLoad();
			}
		});
	}

	private void onLoad() {
		listView.stopRefresh();
		listView.stopLoadMore();
		// The refresh time is formatted with the locale of the device configuration.
		SimpleDateFormat temp = new SimpleDateFormat("MM-dd HH:mm", getResources().getConfiguration().locale);
		String time = temp.format(new java.util.Date());
		listView.setRefreshTime(time);
	}

	private void setUI(int index, WikiClassListEntity entity) {
		if (entity != null) {
			// A non-zero offset with a list already held appends the new items and copies the
			// paging fields onto the held entity. Otherwise the response replaces the held entity
			// and a new adapter is built, so a filter change or a refresh drops the earlier pages.
			if (index != 0 && this.entity != null) {//分段加载
				this.entity.list.addAll(entity.list);
				this.entity.count = entity.count;
				this.entity.last = entity.last;
				this.entity.hasNext = entity.hasNext;
				this.entity.page = entity.page;
				this.entity.size = entity.size;
				adapter.notifyDataSetChanged();
				listView.setPullLoadEnable(this.entity.hasNext);
				hideTipsView();
				hideTipsView();
			} else {
				this.entity = entity;
				adapter = new WikiClassAdapter(WikiClassActivity.this, entity.list);
				listView.setAdapter(adapter);
				listView.setPullLoadEnable(this.entity.hasNext);
				if (adapter.getCount() == 0) {
					showTipsView("没有相关的内容");
				} else {
					hideTipsView();
				}
			}
			
			// Each menu adapter is built only on the first successful response, so the filter
			// choices come from that response's filters.
			if(categoryAdapter==null){
				categoryAdapter = new WikiStringAdapter(WikiClassActivity.this, getStringArray(0));
				categoryAdapter.setSmall(true);
				lv_menu_category.setAdapter(categoryAdapter);
			}
			if(courseAdapter==null){
				courseAdapter = new WikiStringAdapter(WikiClassActivity.this, getStringArray(1));
				courseAdapter.setSmall(true);
				lv_menu_course.setAdapter(courseAdapter);
			}
			if(gradeAdapter==null){
				gradeAdapter = new WikiStringAdapter(WikiClassActivity.this, getStringArray(2));
				gradeAdapter.setSmall(true);
				lv_menu_grade.setAdapter(gradeAdapter);
			}
			
			
			setHeaderView();
		}
	}
	
	/**
	 * Reads the field this.entity rather than a parameter, so it needs a loaded entity with
	 * filters; the loop variable shadows the field only inside the loop. An unknown menuType
	 * yields an empty list.
	 */
	private ArrayList<String> getStringArray(int menuType){
		ArrayList<String> list=new ArrayList<String>();
		ArrayList<WikiFilterEntity> entities = new ArrayList<>();
		if(menuType==0){
			entities = entity.filters.categories;
		}else if(menuType==1){
			entities = entity.filters.courses;
		}else if(menuType==2){
			entities = entity.filters.grades;
		}
		for(WikiFilterEntity entity:entities){
			list.add(entity.name);
		}
		return list;
	}

	/**
	 * 注册广播接收者
	 */
	private void registerMyReceivers() {

		// The null check keeps a second call from registering the receiver twice.
		if (payBroadcastReceiver == null) {
			IntentFilter orderFilter = new IntentFilter();
			orderFilter.addAction("paid_class");
			payBroadcastReceiver = new PayBroadcastReceiver();
			LocalBroadcastManager.getInstance(MainApplication.getContext()).registerReceiver(payBroadcastReceiver, orderFilter);
		}
	}

	/**
	 * unregister the related broadcast.
	 */
	private void unRegisterMyReceivers() {

		if (payBroadcastReceiver != null)
			LocalBroadcastManager.getInstance(MainApplication.getContext()).unregisterReceiver(payBroadcastReceiver);
	}

	/**
	 * broadcast for pay notify.
	 *
	 */
	private class PayBroadcastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context mContext, Intent intent) {
			// Any "paid_class" broadcast reloads the list from offset 0 with the current filters.
			if (intent != null) {
				getData(0);
			}
		}
	}

	@Override
	protected void onDestroy() {
		// This matches the registration in onCreate, so the receiver stops calling getData once
		// the activity is destroyed.
		unRegisterMyReceivers();
		super.onDestroy();
	}
}
