/*
 * Lists wiki classes from the user's subscriptions as a paged pull-to-refresh list and stores each
 * response's last value through ConfigDao. Requests for page zero and later pages all pass through
 * getData. Its callback sends successful pages to setUI, shows a tip for errors, and then always
 * hides the loading overlay and stops the pull indicators. setUI starts a fresh adapter for page
 * zero or appends to the held entity, whose list size then becomes the next load-more offset.
 */
package com.belsatra.weixiao.view.activity.wiki;

import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.belsatra.weixiao.R;
import com.belsatra.weixiao.controller.custom.WikiCoreController;
import com.belsatra.weixiao.controller.utils.SimpleCallback;
import com.belsatra.weixiao.model.dao.ConfigDao;
import com.belsatra.weixiao.model.jentity.ResultEntity;
import com.belsatra.weixiao.model.jentity.WikiClassListEntity;
import com.belsatra.weixiao.usage.UsageConstant;
import com.belsatra.weixiao.usage.UsageReportManager;
import com.belsatra.weixiao.view.activity.BaseActivity;
import com.belsatra.weixiao.view.adapter.WikiClassAdapter;
import com.belsatra.weixiao.view.customview.pulltorefresh.XListView;
import com.belsatra.weixiao.view.customview.pulltorefresh.XListView.IXListViewListener;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 微课堂点击订阅课程
 */
public class WikiMySubscribedClassActivity extends BaseActivity {

	private XListView lv_wiki;
	private RelativeLayout rl_loading;
	/**
	 * Stays null until a non-null page arrives, and holds the merged list across appended pages.
	 */
	private WikiClassListEntity entity;
	private WikiClassAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		UsageReportManager.getInstance().putHit(UsageConstant.ID_OPEN_SUBSCRIBE_ARTICLE);

		initUI();
		initData();
	}


	private void initUI() {
		this.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		setContentView(R.layout.activity_my_wiki_subscribed_class);
		String title = getIntent().getStringExtra("title");
		updateSubTitleBar(title, -1, null);
		lv_wiki = (XListView) findViewById(R.id.lv_wiki);
		lv_wiki.setPullRefreshEnable(true);
		// Load-more is enabled only once a response reports hasNext.
		lv_wiki.setPullLoadEnable(false);
		lv_wiki.setXListViewListener(ixListViewListener);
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
		// The page size string resource must parse as an integer, or Integer.valueOf throws before
		// any request is made.
		int size = Integer.valueOf(getString(R.string.size));
		WikiCoreController.getInstance().getSubscribedWiki(index, size, new SimpleCallback() {
			@Override
			public void onCallback(Object data) {
				// A null or unexpected response falls through to the generic network or server
				// error tip.
				if(data instanceof WikiClassListEntity) {
					WikiClassListEntity entity = (WikiClassListEntity)data;
					setUI(index, entity);
				}else if(data instanceof ResultEntity) {// 错误
					ResultEntity resultEntity = (ResultEntity) data;
					showTipsView(resultEntity.getMessage());
				}else { // 网络错误
					showTipsView(getString(R.string.network_or_server_error));
				}
				// Both indicators are stopped in onLoad because this callback serves refresh and
				// load-more alike.
				rl_loading.setVisibility(View.GONE);
				onLoad();
			}
		});
	}


	/**
	 * 刷新完毕
	 */
	private void onLoad() {
		// 设置刷新完成
		lv_wiki.stopRefresh();
		// 设置加载更多完成
		lv_wiki.stopLoadMore();
		SimpleDateFormat temp = new SimpleDateFormat("MM-dd HH:mm",
				getResources().getConfiguration().locale);
		String time = temp.format(new Date());
		lv_wiki.setRefreshTime(time);
	}

	private void setUI(int index, WikiClassListEntity entity) {
		if (entity != null) {
			// 把需要的状态信息记录到数据库
			ConfigDao.getInstance().setMySubscribedLast(entity.last);
			// The null check lets a later page start the list when no first page was ever stored.
			if (index == 0 || this.entity == null) {
				this.entity = entity;
				adapter = new WikiClassAdapter(this, entity.list);
				lv_wiki.setAdapter(adapter);
				lv_wiki.setPullLoadEnable(this.entity.hasNext);
				// The subscribe hint appears only when the first page is empty.
				if (adapter.getCount() == 0) {
					showTipsView("暂未订阅名师\n订阅作者跟踪最新知识点");
				} else {
					hideTipsView();
				}
			} else {
				// Appending keeps earlier rows, and hasNext from this page decides whether
				// load-more stays on.
				this.entity.list.addAll(entity.list);
				this.entity.count = entity.count;
				this.entity.last = entity.last;
				this.entity.hasNext = entity.hasNext;
				this.entity.page = entity.page;
				this.entity.size = entity.size;
				adapter.notifyDataSetChanged();
				lv_wiki.setPullLoadEnable(this.entity.hasNext);
				hideTipsView();
			}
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
			// Asking from the held count continues after the last loaded item; with no held list,
			// the request restarts at 0.
			if(entity != null && entity.list != null) {
				getData(entity.list.size());
			}else {
				getData(0);
			}
		}
	};
}
