/*
 * Shows a paged list of bureau news and notices for a school id, and opens a detail screen when a
 * row is tapped. It fills the list first from the local database and then from the network.
 * onCreate reads the intent extras, builds the list with refresh and load-more handlers, shows
 * cached rows, then asks for the first page. Each network callback merges its page into the shared
 * entity field, which both the adapter and the click handler read. A local broadcast of
 * ACTION_REFRESH reloads the first page; the receiver is registered in onCreate and removed in
 * onDestroy.
 */
package com.belsatra.weixiao.view.activity.bureauchatnotify;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import com.belsatra.weixiao.MainConfig;
import com.belsatra.weixiao.R;
import com.belsatra.weixiao.controller.custom.NewsController;
import com.belsatra.weixiao.controller.custom.ReadController;
import com.belsatra.weixiao.controller.custom.StatusBarController;
import com.belsatra.weixiao.controller.utils.SimpleCallback;
import com.belsatra.weixiao.controller.utils.StringUtil;
import com.belsatra.weixiao.controller.utils.ToastUtil;
import com.belsatra.weixiao.model.dao.UserConfigDao;
import com.belsatra.weixiao.model.jentity.BureauNewsNotifyEntity;
import com.belsatra.weixiao.model.jentity.BureauNewsNotifyItemEntity;
import com.belsatra.weixiao.view.activity.BaseActivity;
import com.belsatra.weixiao.view.activity.news.NewsDetailActivity;
import com.belsatra.weixiao.view.activity.news.NoticeDetailsActivity;
import com.belsatra.weixiao.view.adapter.BureauNewsNotifyAdapter;
import com.belsatra.weixiao.view.customview.pulltorefresh.XListView;

/**
 * 教育局新闻公告
 */
public class BureauNewsNotifyListActivity extends BaseActivity {

	/**
	 * Public, so other code can send this action through LocalBroadcastManager to make an open
	 * list reload its first page.
	 */
	public static final String ACTION_REFRESH = "ACTION_REFRESH";
	private static final String TYPE_NEWS_NOTIFYCATION = "TYPE_NEWS_NOTIFYCATION";

	private XListView lv_edu_news;
	private RelativeLayout rl_loading;
	private BureauNewsNotifyAdapter adapter;
	private NewsController controller;
	private ReadController readController;

	/**
	 * Key under which the newest dateline is stored; it is 0 when the intent carries no "type"
	 * extra.
	 */
	private long type;

	private String title;
	private String sid;
	private String moduleName;

	/**
	 * Pages loaded so far: replaced by a first-page result and appended to by later pages. Its
	 * list size is the offset for the next load-more.
	 */
	private BureauNewsNotifyEntity entity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Order matters: initData sets sid and the controllers used by getData, and initView
		// creates the adapter and list view that setListUI touches.
		initData();
		initView();
		getData();
		registerReceiver();
	}

	private void initData() {
		Intent intent = getIntent();

		controller = new NewsController();
		readController = new ReadController();

		title = "公告通知";

		sid = intent.getStringExtra("sid");
		// A missing or empty "sid" extra falls back to the global MainConfig.sid.
		if (StringUtil.isEmpty(sid)) {
			sid = MainConfig.sid;
		}
		type = intent.getLongExtra("type", 0);
		moduleName = getIntent().getStringExtra("moduleName");
	}

	private void initView() {
		setContentView(R.layout.activity_bureau_news_list);
		updateSubTitleBar(this.title, -1, null);

		lv_edu_news = (XListView) findViewById(R.id.lv_edu_news);
		lv_edu_news.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				getNewsListFromSid(0);
			}

			@Override
			public void onLoadMore() {
				// The offset is the count of rows already held, so with 20 rows loaded the next
				// request starts at 20.
				int index = 0;
				if (entity != null && entity.list != null) {
					index = entity.list.size();
				}
				getNewsListFromSid(index);
			}
		});
		lv_edu_news.setOnItemClickListener(itemClickListener);
		lv_edu_news.setHeaderBackgroundResource(R.color.common_bg);
		rl_loading = (RelativeLayout) findViewById(R.id.rl_loading);
		rl_loading.setVisibility(View.VISIBLE);
		StatusBarController.getInstance().cancelByType(1);
		adapter = new BureauNewsNotifyAdapter(this, null);
		lv_edu_news.setAdapter(adapter);
	}

	private void getData() {
		// The page size is a string resource parsed as an integer; a non-numeric value would throw
		// NumberFormatException here.
		final int size = Integer.valueOf(getString(R.string.size));

		BureauNewsNotifyEntity entity = controller.getEduNewsListFromDB(sid, 0, size);
		// Cached rows are shown only when there are some, so an empty cache does not flash the "no
		// info" tip before the network answers. The network request below always runs.
		if ((entity != null) && (entity.list != null) && (entity.list.size() != 0)) {
			setListUI(entity, 0);
		}

		getNewsListFromSid(0);
	}

	private void getNewsListFromSid(final int index) {
		final int size = Integer.valueOf(getString(R.string.size));

		controller.getBureauNewsListFromSid(sid, index, size, readController, new SimpleCallback() {
			@Override
			public void onCallback(Object data) {
				// The loading overlay is hidden on every response, whether or not it succeeded.
				rl_loading.setVisibility(View.GONE);
				if (data != null) {
					BureauNewsNotifyListActivity.this.setListUI((BureauNewsNotifyEntity) data, index);
					if (index == 0) {
						// Only a first-page result records the dateline of its first item, since
						// later pages are older additions to the list.
						setChatInfo((BureauNewsNotifyEntity) data);
					}
				} else {
					// A failed first page shows a tip view in place of the list; a failed later
					// page only shows a toast, so rows already loaded stay visible.
					if (index == 0) {
						showTipsView(getString(R.string.network_or_server_error));
					} else {
						ToastUtil.showShortToast(R.string.network_or_server_error);
					}
				}
				onLoaded();
			}
		});
	}

	private void setChatInfo(BureauNewsNotifyEntity entity) {
		if (entity.list != null && entity.list.size() > 0) {
			long date = entity.list.get(0).dateline;
			UserConfigDao.getInstance().setBureauMessageTime(type, date);
		}
	}

	private void setListUI(BureauNewsNotifyEntity entity, int startIndex) {
		if (null != entity) {
			// A first-page result or an empty holder replaces the data; otherwise rows are
			// appended. For example, 20 held plus a page of 10 from offset 20 gives 30.
			if ((0 == startIndex) || (null == this.entity)) {
				this.entity = entity;
			} else {
				this.entity.list.addAll(entity.list);
			}
			adapter.setData(this.entity.list);
			adapter.notifyDataSetChanged();
		}

        if (adapter.getCount() == 0) {
            showTipsView("暂无信息");
        } else {
            hideTipsView();
        }

		// Load-more is enabled only while the latest page reports hasNext.
		lv_edu_news.setPullLoadEnable(entity.hasNext);
		onLoaded();
	}

	AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// The row is found by the id the list reports, used as an index into the held list.
			BureauNewsNotifyItemEntity newsJEntity = entity.list.get((int) id);

			Intent intent;
			// A cid of 0 opens the news detail screen; any other cid opens the notice screen with
			// fixed type extras.
			if (newsJEntity.cid == 0) {
				intent = new Intent(BureauNewsNotifyListActivity.this, NewsDetailActivity.class);
				intent.putExtra("newsId", newsJEntity.id);
				intent.putExtra("lastTime", newsJEntity.dateline);
				intent.putExtra("moduleName", newsJEntity.name);
                intent.putExtra("title", title);
				intent.putExtra("sid", sid);
			} else {
				intent = new Intent(BureauNewsNotifyListActivity.this, NoticeDetailsActivity.class);
				intent.putExtra("forumsId", newsJEntity.id);
                intent.putExtra("type", 0);
                intent.putExtra("type_class_news", 14);
				intent.putExtra("cid", newsJEntity.cid);
				intent.putExtra("title", title);
				intent.putExtra("moduleName", newsJEntity.name);
				intent.putExtra("subject", newsJEntity.title);
			}
			startActivity(intent);

			// The row is marked read in memory and through readController, then the adapter
			// redraws so the row shows as read at once.
			newsJEntity.isRead = true;
			readController.read(newsJEntity.mid, newsJEntity.id);
			adapter.notifyDataSetChanged();
		}
	};

	/**
	 * Both indicators are stopped, because the same callback serves refresh and load-more.
	 */
	private void onLoaded() {
		lv_edu_news.stopRefresh();
		lv_edu_news.stopLoadMore();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in onCreate, so a destroyed activity no longer receives
		// refresh broadcasts.
		unregisterReceiver();
	}

	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			getNewsListFromSid(0);
		}
	};

	private void registerReceiver() {
		IntentFilter orderFilter = new IntentFilter();
		orderFilter.addAction(ACTION_REFRESH);
		LocalBroadcastManager.getInstance(this).registerReceiver(receiver, orderFilter);
	}

	private void unregisterReceiver() {
		LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
	}
}
