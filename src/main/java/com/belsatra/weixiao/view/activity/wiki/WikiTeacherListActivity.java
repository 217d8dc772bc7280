/*
 * Shows a paged list of teachers from WikiCoreController, with a name-search box in the list
 * header and a title-bar button that opens WikiRegionsActivity to pick a region. The initial load,
 * pull-to-refresh, load-more, name search and region result all pass their response to
 * handleResultData. A list entity goes to setUI, which either rebuilds the single held entity and
 * adapter or appends a page to them. An index of 0 means replace, and any other index is the
 * offset of the page being appended. Search and region results always arrive as index 0, and
 * load-more is switched off after them.
 */
package com.belsatra.weixiao.view.activity.wiki;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belsatra.weixiao.R;
import com.belsatra.weixiao.controller.custom.WikiCoreController;
import com.belsatra.weixiao.controller.utils.SimpleCallback;
import com.belsatra.weixiao.controller.utils.StringUtil;
import com.belsatra.weixiao.controller.utils.ToastUtil;
import com.belsatra.weixiao.model.jentity.ResultEntity;
import com.belsatra.weixiao.model.jentity.WikiTeacherListEntity;
import com.belsatra.weixiao.view.activity.BaseActivity;
import com.belsatra.weixiao.view.adapter.WikiTeacherListAdapter;
import com.belsatra.weixiao.view.customview.CustomDialog;
import com.belsatra.weixiao.view.customview.pulltorefresh.XListView;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 老师列表
 */
public class WikiTeacherListActivity extends BaseActivity{
	
	private WikiTeacherListAdapter adapter;
	/**
	 * Accumulated list data; later pages are merged into this same object, and the adapter created
	 * with it is refreshed with notifyDataSetChanged instead of being rebuilt.
	 */
	private WikiTeacherListEntity entity;
	private XListView listView;
	
	private EditText et_wiki_search;
	private RelativeLayout rl_loading;
	
	private Dialog loadingDialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        
		this.initUI();
		this.initData();
	}

	private void initUI() {

		// Keeps the keyboard hidden on entry even though the header contains the search EditText.
		this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		this.setContentView(R.layout.activity_wiki_teacher_list);

		String title = this.getIntent().getStringExtra("title");
		// A missing or empty "title" extra falls back to the default title.
		if(StringUtil.isEmpty(title)){
			title = "教师列表";
		}
		this.updateSubTitleBar(title, R.drawable.icon_wiki_sx, new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(WikiTeacherListActivity.this, WikiRegionsActivity.class);
				// Request code 0; the picked region comes back in onActivityResult as the "sid"
				// extra.
				startActivityForResult(intent, 0);
			}
		});
		
		listView = (XListView) findViewById(R.id.lv_wiki);
		listView.setPullRefreshEnable(true);
		// Load-more stays off until a loaded page reports hasNext.
		listView.setPullLoadEnable(false);
		listView.setXListViewListener(ixListViewListener);
		rl_loading = (RelativeLayout) findViewById(R.id.rl_loading);	
		
		// Must run after listView is assigned, because the header is attached to it.
		initHeaderView();
	}
	
	private void initHeaderView(){
		View header = LayoutInflater.from(this).inflate(R.layout.header_wiki_teacher_list, null);
		et_wiki_search = (EditText) header.findViewById(R.id.et_wiki_search);
		et_wiki_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			
			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				boolean enterSend = false;
				// Only the keyboard's search action starts a search; returning true consumes it,
				// and other actions are passed on.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					searchTeacher();
					enterSend = true;
				}
				return enterSend;
			}
		});
		header.findViewById(R.id.iv_wiki_search_btn).setOnClickListener(onClickListener);
		// The header is added before setUI ever calls setAdapter, which older Android versions
		// require for header views.
		listView.addHeaderView(header);
	}
	
	private void initData() {
		this.getData(0);
	}

	private void getData(final int index){
		// Page size is read from a string resource and parsed, so a non-numeric value would throw
		// NumberFormatException.
		int size = Integer.valueOf(getString(R.string.size));
		
		// index is an item offset, not a page number: after 20 items are held, load-more requests
		// from offset 20.
		WikiCoreController.getInstance().getHotTeachers(index, size, new SimpleCallback() {
			
			@Override
			public void onCallback(Object data) {
				handleResultData(index, data);
			}
		});
	}
	
	private void handleResultData(int index, Object data) {
		// A list entity is rendered, a ResultEntity has its message shown as a tip, and anything
		// else, including null, shows the generic network error.
		if(data instanceof WikiTeacherListEntity){
			WikiTeacherListEntity entity = (WikiTeacherListEntity) data;
			setUI(index, entity);
		}else if(data instanceof ResultEntity){
			ResultEntity resultEntity = (ResultEntity) data;
			showTipsView(resultEntity.getMessage());
		}else{
			showTipsView(getString(R.string.network_or_server_error));
		}
		
		// Runs whatever the outcome, so the spinner and the pull animations stop even when a
		// request fails.
		rl_loading.setVisibility(View.GONE);
		this.onLoad();
	}
	
	private void onLoad() {
		listView.stopRefresh();
		listView.stopLoadMore();
		// The pull header's "last refreshed" text uses month-day hour:minute in the device's
		// current locale.
		SimpleDateFormat temp = new SimpleDateFormat("MM-dd HH:mm", getResources().getConfiguration().locale);
		String time = temp.format(new Date());
		listView.setRefreshTime(time);
	}
	
	private void setUI(int index, WikiTeacherListEntity entity) {
		
		// Also starts fresh when nothing is held yet, so an append never runs against a null
		// entity.
		if(index == 0 || this.entity == null){
			this.entity = entity;
			adapter = new WikiTeacherListAdapter(this, entity);
			listView.setAdapter(adapter);
			listView.setPullLoadEnable(this.entity.hasNext);
		}else{
			// The list grows, while the paging fields are overwritten from the newest page so
			// hasNext reflects the latest response.
			this.entity.list.addAll(entity.list);
			this.entity.count = entity.count;
			this.entity.last = entity.last;
			this.entity.hasNext = entity.hasNext;
			this.entity.page = entity.page;
			this.entity.size = entity.size;
			
			adapter.notifyDataSetChanged();
			listView.setPullLoadEnable(this.entity.hasNext);
		}
		
		this.hideTipsView();
		
		// Only the adapter's own rows are counted, not the header, so any load that returns no
		// teachers shows this dialog.
		if(adapter.getCount() == 0){
			CustomDialog.createCustomDialogCommon(this, "没有搜索到老师", "确定", null,
					new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			}).show();
		}
	}
	
	private XListView.IXListViewListener ixListViewListener = new XListView.IXListViewListener() {
		
		@Override
		public void onRefresh() {
			// Refresh always restarts from offset 0 and replaces what is shown.
			getData(0);
		}
		
		@Override
		public void onLoadMore() {
			// With nothing loaded yet, load-more behaves like a first load.
			if(entity == null || entity.list == null){
				getData(0);
			}else{
				getData(entity.list.size());
			}
		}
	};
	
	private View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch(v.getId()){
			case R.id.iv_wiki_search_btn:
				searchTeacher();
				break;
			}
		}
	};
	
	private void searchTeacher() {
		String key = et_wiki_search.getText().toString();
		// The key must be non-empty and at least 2 characters long; otherwise a toast is shown and
		// no request is sent.
		if(StringUtil.isEmpty(key)){
			ToastUtil.showShortToast("请输入教师姓名", false);
			return;
		}else if(key.length() < 2){
			ToastUtil.showShortToast("请至少输入2个字", false);
			return;
		}
		
		// The loading dialog is created lazily once and reused by both search and region results.
		if(loadingDialog == null){
			loadingDialog = CustomDialog.createCustomLoadingDialog(this);
		}
		loadingDialog.show();
		// Fetches up to 200 matches from offset 0 in a single request, replacing the list.
		WikiCoreController.getInstance().searchTeachers(key, 0, 200, new SimpleCallback() {
			
			@Override
			public void onCallback(Object data) {
				handleResultData(0, data);
				
				// Must come after handleResultData, because setUI re-enables load-more from
				// hasNext.
				listView.setPullLoadEnable(false);
				loadingDialog.dismiss();
			}
		});
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		if(RESULT_OK == resultCode){
			// The "sid" extra holds the region chosen in WikiRegionsActivity.
			String sid = data.getStringExtra("sid");
			if(loadingDialog == null){
				loadingDialog = CustomDialog.createCustomLoadingDialog(this);
			}
			loadingDialog.show();
			// Fetches up to 500 teachers for the region in one request; load-more is switched off
			// afterwards, as with name search.
			WikiCoreController.getInstance().searchTeachersBySid(sid, 0, 500, new SimpleCallback() {
				
				@Override
				public void onCallback(Object data) {
					handleResultData(0, data);
					
					listView.setPullLoadEnable(false);
					loadingDialog.dismiss();
				}
			});
		}
	}
}
