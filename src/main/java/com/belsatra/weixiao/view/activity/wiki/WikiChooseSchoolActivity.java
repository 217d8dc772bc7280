/*
 * Lists schools for a region given by the "rid" extra, in one of two modes chosen by the "type"
 * extra. In mode 0 the wiki school list is loaded once into a plain ListView, and a tap returns
 * the picked sid to the caller as the activity result. In mode 1 other schools are loaded page by
 * page into a pull-to-refresh XListView, and a tap opens that school's news screen. Both loads end
 * in a handler that shows a tip for an error message, an empty list or a null list, and then hides
 * the loading panel.
 */
package com.belsatra.weixiao.view.activity.wiki;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.belsatra.weixiao.R;
import com.belsatra.weixiao.controller.custom.OtherSchoolNewsController;
import com.belsatra.weixiao.controller.custom.WikiCoreController;
import com.belsatra.weixiao.controller.utils.SimpleCallback;
import com.belsatra.weixiao.model.jentity.OtherSchoolEntity;
import com.belsatra.weixiao.model.jentity.OtherSchoolSearchEntity;
import com.belsatra.weixiao.model.jentity.ResultEntity;
import com.belsatra.weixiao.model.jentity.WikiSchoolEntity;
import com.belsatra.weixiao.view.activity.BaseActivity;
import com.belsatra.weixiao.view.activity.school2school.OtherSchoolNewsActivity;
import com.belsatra.weixiao.view.adapter.OtherSchoolChooseAdapter;
import com.belsatra.weixiao.view.adapter.WikiChooseSchoolAdapter;
import com.belsatra.weixiao.view.customview.pulltorefresh.XListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class WikiChooseSchoolActivity extends BaseActivity {

	private WikiChooseSchoolAdapter adapter;

	private OtherSchoolChooseAdapter oAdapter;

	private OtherSchoolNewsController controller;

	private ListView listView;

	private XListView xListView;

	private RelativeLayout rl_loading;

	private ArrayList<WikiSchoolEntity> list;

	private ArrayList<OtherSchoolEntity> osList;

	private OtherSchoolSearchEntity entity;

	/**
	 * Holds 0 or 1 and is read from the intent on every getData call; it picks the visible list,
	 * the loader and what a tap does.
	 */
	private int type;

	private int rid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		initUI();
		getData(0);
	}

	private void initUI() {

		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		setContentView(R.layout.activity_wiki_regions);
		controller = new OtherSchoolNewsController();
		listView = (ListView) findViewById(R.id.lv_wiki);
		xListView = (XListView) findViewById(R.id.xlv_wiki);
		listView.setOnItemClickListener(onItemClickListener);
		xListView.setXListViewListener(ixListViewListener);
		xListView.setOnItemClickListener(onItemClickListener);
		xListView.setPullLoadEnable(false);
		xListView.setPullRefreshEnable(true);
		rl_loading = (RelativeLayout) findViewById(R.id.rl_loading);

		String title = "选择学校";
		updateSubTitleBar(title, -1, null);
	}

	private OnItemClickListener onItemClickListener = new OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
			if(type==0){
				if (list != null && list.size() > 0) {
					Intent intent = new Intent();    
					intent.putExtra("sid", list.get(position).sid); 
					// The caller receives the chosen school's sid under "sid" with RESULT_OK, and
					// this screen then closes.
					setResult(Activity.RESULT_OK, intent); 
					finish();
				}
			}else if(type==1){
				// Mode 1 uses the row id, not the position, as the index into osList.
				int index = (int)id;

				if (osList != null && osList.size() > 0) {
					Intent intent = new Intent(WikiChooseSchoolActivity.this, OtherSchoolNewsActivity.class);
					intent.putExtra("title", osList.get(index).name);
					intent.putExtra("sid", osList.get(index).sid+"");
					intent.putExtra("favorite", osList.get(index).favorite);
					startActivity(intent);
				}
			}

		}

	};

	private XListView.IXListViewListener ixListViewListener=new XListView.IXListViewListener() {  
		public void onRefresh() {  
			//刷新
			if(type==1){
				getData(0);
			}
		}  

		public void onLoadMore() { 
			// The count of rows already held is passed as the next page value: with 15 schools
			// loaded, the next request starts from 15. Mode 0's loader ignores it.
			int size=0;
			if(type==0){
				size=list==null?0:list.size();
			}else if(type==1){
				size=osList==null?0:osList.size();
			}
			getData(size);
			//加载
		}  

	};  

	private void getData(final int page) {
		type=getIntent().getIntExtra("type", 0);

		rid=getIntent().getIntExtra("rid",0);
		// The page size comes from a string resource, so that string must hold a plain integer, or
		// valueOf throws NumberFormatException.
		final int size = Integer.valueOf(getString(R.string.size));
		if(type==0){
			listView.setVisibility(View.VISIBLE);
			xListView.setVisibility(View.GONE);


			WikiCoreController.getInstance().getSchools(rid, new SimpleCallback() {
				@Override
				public void onCallback(Object data) {
					handleResultData(data);
				}
			});
		}else if(type==1){
			listView.setVisibility(View.GONE);
			xListView.setVisibility(View.VISIBLE);

			controller.getOtherSchools("", page, size,rid, new SimpleCallback() {
				@Override
				public void onCallback(Object data) {
					handleOtherSchoolResultData(page, size, data);
				}
			});
		}
	}

	private void handleOtherSchoolResultData(int page, int size, Object data) {
		if (data instanceof ResultEntity) {
			ResultEntity resultEntity = (ResultEntity) data;
			showTipsView(resultEntity.getMessage());
		} else {
			entity = (OtherSchoolSearchEntity) data;
			ArrayList<OtherSchoolEntity> list = entity.list;
			// A non-zero page appends to the rows held and reuses the adapter. Page 0, or having
			// no rows yet, replaces the list and builds a new adapter, which is how a
			// pull-to-refresh drops the earlier pages.
			if (page != 0 && (osList != null)) {
				osList.addAll(list);
				oAdapter.setList(osList);
			} else {
				osList = list;
				oAdapter = new OtherSchoolChooseAdapter(WikiChooseSchoolActivity.this, osList);
				xListView.setAdapter(oAdapter);
			}
			// Loading more stays enabled only while the server reports hasNext.
			xListView.setPullLoadEnable(entity.hasNext);
			// A null list from the server leaves osList null, which is reported as a network or
			// server error.
			if (osList != null) {
				if (oAdapter.getCount() == 0) {
					showTipsView("没有相关学校");
				} else {
					hideTipsView();
				}
			} else {
				showTipsView(getString(R.string.network_or_server_error));
			}
		}
		// Every branch ends here, so the loading panel is hidden and the list spinners stop even
		// after an error.
		rl_loading.setVisibility(View.GONE);
		onLoaded();
	}

	/**
	 * Stops both XListView spinners and stamps the refresh header with the current month-day
	 * hour:minute.
	 */
	private void onLoaded() {
		xListView.stopRefresh();
		xListView.stopLoadMore();
		SimpleDateFormat temp = new SimpleDateFormat("MM-dd HH:mm");
		String time = temp.format(new java.util.Date());
		xListView.setRefreshTime(time);
	}

	private void handleResultData(Object data) {
		if (data instanceof ResultEntity) {
			ResultEntity resultEntity = (ResultEntity) data;
			showTipsView(resultEntity.getMessage());
		} else {
			// Mode 0 results are a whole list, not pages, so each call replaces list and the
			// adapter. onLoaded is not needed because the plain ListView has no spinners.
			list = (ArrayList<WikiSchoolEntity>) data;
			if (list != null) {

				setUI();
				if (adapter.getCount() == 0) {
					showTipsView("没有相关学校");
				} else {
					hideTipsView();
				}
			} else {
				showTipsView(getString(R.string.network_or_server_error));
			}
		}
		rl_loading.setVisibility(View.GONE);
	}

	private void setUI() {
		adapter = new WikiChooseSchoolAdapter(WikiChooseSchoolActivity.this, list);
		listView.setAdapter(adapter);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		controller = null;
	}
}
