/*
 * Lists the teachers the user has subscribed to, paged with pull-to-refresh and load-more. It also
 * reloads from page zero whenever a started activity returns RESULT_OK. getData sends each
 * response to handleResultData, which passes a teacher list to setUI and shows a tip for errors.
 * handleResultData always hides the loading overlay and stops the pull indicators. setUI either
 * builds a new adapter over the whole entity or appends a later page to the held one.
 */
package com.belsatra.weixiao.view.activity.wiki;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.belsatra.weixiao.R;
import com.belsatra.weixiao.controller.custom.WikiCoreController;
import com.belsatra.weixiao.controller.utils.SimpleCallback;
import com.belsatra.weixiao.controller.utils.StringUtil;
import com.belsatra.weixiao.model.jentity.ResultEntity;
import com.belsatra.weixiao.model.jentity.WikiTeacherListEntity;
import com.belsatra.weixiao.usage.UsageConstant;
import com.belsatra.weixiao.usage.UsageReportManager;
import com.belsatra.weixiao.view.activity.BaseActivity;
import com.belsatra.weixiao.view.adapter.WikiTeacherListAdapter;
import com.belsatra.weixiao.view.customview.pulltorefresh.XListView;
import com.belsatra.weixiao.view.customview.pulltorefresh.XListView.IXListViewListener;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 微课堂点击订阅名师
 *
 */
public class WikiMySubscribedTeachersActivity extends BaseActivity {

	private XListView listView;
	private RelativeLayout rl_loading;
	/**
	 * Null until the first teacher page arrives; its list size is the offset of the next
	 * load-more.
	 */
	private WikiTeacherListEntity entity;
	private WikiTeacherListAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		UsageReportManager.getInstance().putHit(UsageConstant.ID_OPEN_SUBSCRIBE_TEACHER);

		initUI();
		initData();
	}

	private void initUI() {
		this.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		setContentView(R.layout.activity_wiki_teacher_list);
		String title = getIntent().getStringExtra("title");
		// Falls back to a fixed title when the launching intent has no title extra or an empty
		// one.
		if(StringUtil.isEmpty(title)) {
			title = "我订阅的教师";
		}
		updateSubTitleBar(title, -1, null);
		listView = (XListView) findViewById(R.id.lv_wiki);
		listView.setPullRefreshEnable(true);
		listView.setPullLoadEnable(false);
		listView.setXListViewListener(ixListViewListener);
		rl_loading = (RelativeLayout) findViewById(R.id.rl_loading);
	}

	private void initData() {
		// 得到数据
		getData(0);
	}

	/**
	 * 从服务器上获取数据
	 */
	private void getData(final int index) {
		// Integer.valueOf throws NumberFormatException if the size resource is not a plain
		// integer.
		int size = Integer.valueOf(getString(R.string.size));
		WikiCoreController.getInstance().getSubscribedTeachers(index, size, new SimpleCallback() {
			@Override
			public void onCallback(Object data) {
				handleResultData(index, data);
			}
		});
	}

	/**
	 * Success, server error and anything else, including null, are told apart by type. The overlay
	 * and indicators are reset after every branch.
	 */
	private void handleResultData(int index, Object data) {
		if(data instanceof WikiTeacherListEntity) {
			WikiTeacherListEntity entity = (WikiTeacherListEntity) data;
			setUI(index, entity);
		}else if(data instanceof ResultEntity) {// 错误
			ResultEntity resultEntity = (ResultEntity) data;
			showTipsView(resultEntity.getMessage());
		}else { // 网络错误
			showTipsView(getString(R.string.network_or_server_error));
		}
		rl_loading.setVisibility(View.GONE);
		onLoad();
	}

	/**
	 * 刷新完毕
	 */
	private void onLoad() {
		// 设置刷新完成
		listView.stopRefresh();
		// 设置加载更多完成
		listView.stopLoadMore();
		SimpleDateFormat temp = new SimpleDateFormat("MM-dd HH:mm",
				getResources().getConfiguration().locale);
		String time = temp.format(new Date());
		listView.setRefreshTime(time);
	}

	private void setUI(int index, WikiTeacherListEntity entity) {
		// setUI has no null check of its own; the instanceof test in handleResultData already
		// excludes null.
		if (index == 0 || this.entity == null) {
			this.entity = entity;
			// The adapter receives the entity itself rather than only its list, and
			// setShowPay(true) is applied to each new adapter.
			adapter = new WikiTeacherListAdapter(this, entity);
			adapter.setShowPay(true);
			listView.setAdapter(adapter);
			listView.setPullLoadEnable(this.entity.hasNext);
		} else {
			// Appended pages overwrite the paging fields, so the newest hasNext controls
			// load-more.
			this.entity.list.addAll(entity.list);
			this.entity.count = entity.count;
			this.entity.last = entity.last;
			this.entity.hasNext = entity.hasNext;
			this.entity.page = entity.page;
			this.entity.size = entity.size;
			adapter.notifyDataSetChanged();
			listView.setPullLoadEnable(this.entity.hasNext);
		}
		// The empty check reads the list of the response just received, after either branch.
		if(entity.list.isEmpty()) {
			showTipsView("暂未订阅名师\n订阅作者跟踪最新知识点");
		}else {
			hideTipsView();
		}
	}

	/**
	 * getData时，index参数传0 否则传集合的大小
	 */
	private IXListViewListener ixListViewListener = new IXListViewListener() {
		@Override
		public void onRefresh() {
			getData(0);
		}
		@Override
		public void onLoadMore() {
			// With 40 teachers held, the next request asks from offset 40; with none, it asks from
			// 0.
			if(entity != null && entity.list != null) {
				getData(entity.list.size());
			}else {
				getData(0);
			}
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the result code is checked, so any request code with RESULT_OK reloads from page
		// zero. The overlay is shown again, and handleResultData hides it once the reload returns.
		if(resultCode == RESULT_OK) {
			rl_loading.setVisibility(View.VISIBLE);
			getData(0);
		}
	}
}
