/*
 * Lists school headlines with pull-to-refresh and load-more. getData first shows any cached first
 * page from the database and, if it has rows, slides in a small progress bar, then requests index
 * 0 from the network. Each network result goes through setListUI, which replaces the held entity
 * and adapter data at start index 0 or appends for later indexes. The Handler then slides that bar
 * out through the firstLoadState states. Picking a school in SchoolListBureauActivity sets the
 * school field and reloads from index 0, and tapping a row opens HeadlineDetailActivity.
 */
package com.belsatra.weixiao.view.activity.news;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.belsatra.weixiao.MainConfig;
import com.belsatra.weixiao.R;
import com.belsatra.weixiao.controller.custom.NewsController;
import com.belsatra.weixiao.controller.custom.ReadController;
import com.belsatra.weixiao.controller.custom.RedDotController;
import com.belsatra.weixiao.controller.custom.StatusBarController;
import com.belsatra.weixiao.controller.utils.DensityUtil;
import com.belsatra.weixiao.controller.utils.SimpleCallback;
import com.belsatra.weixiao.controller.utils.ToastUtil;
import com.belsatra.weixiao.model.jentity.HeadlineListEntity;
import com.belsatra.weixiao.model.jentity.NewsJEntity;
import com.belsatra.weixiao.usage.UsageConstant;
import com.belsatra.weixiao.usage.UsageReportManager;
import com.belsatra.weixiao.view.activity.BaseActivity;
import com.belsatra.weixiao.view.activity.other.SchoolListBureauActivity;
import com.belsatra.weixiao.view.adapter.HeadlineListAdapter;
import com.belsatra.weixiao.view.customview.pulltorefresh.XListView;

import java.text.SimpleDateFormat;
import java.util.Date;

public class HeadlineListActivity extends BaseActivity {

	/**
	 * Message codes for handler: ShowAnimationEnd ends the slide-in, HideAnimation asks for the
	 * slide-out, HideBar hides the bar after it, ShowLoading shows rl_loading.
	 */
	private final static int ShowAnimationEnd = 0x3;
	private final static int HideAnimation = 0x4;
	private final static int HideBar = 0x5;
	private final static int ShowLoading = 0x6;

	private NewsController controller;

	private ReadController readController;

	/**
	 * School id sent with every request; 0 until a school is picked in onActivityResult.
	 */
	private long school;

	private long mid;

	private int type;

	private String title;

	private XListView lv_school_news;

	private RelativeLayout rl_loading;

	private HeadlineListAdapter adapter;

	private ProgressBar progressBar;

	/**
	 * Held list the adapter shows; replaced or appended to by setListUI and read by onLoadMore and
	 * the click listener.
	 */
	private HeadlineListEntity entity;

	private Context context;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String action = HeadlineListActivity.class.getName();
		this.registerBaseReceivers(action, handler);
		type = getIntent().getIntExtra("type", 0);
		mid = getIntent().getLongExtra("mid", 0l);

		// Reset before getData so the slide-in and the first network reply start from state 0.
		firstLoadState = 0;

		controller = new NewsController();
		readController = new ReadController();
		initView();
		rl_loading.setVisibility(View.VISIBLE);
		UsageReportManager.getInstance().putHit(UsageConstant.ID_OPEN_NEWS_LIST, title);
		getData();
	}

	private void getData() {
		// Page size comes from a string resource parsed with Integer.valueOf, so it must hold a
		// plain integer.
		int size = Integer.valueOf(getString(R.string.size));
		HeadlineListEntity entity = controller.getHeadlineListFromDB(school, 0, size);
		// The cached list is shown only if it has rows; the slide-in bar then marks that a network
		// refresh is still running.
		if (entity != null && entity.list != null && entity.list.size() != 0) {
			setListUI(entity, 0);
			showFirstLoading();
		}
		// The network request runs whether or not a cache was shown, and its index-0 reply
		// replaces the cached data.
		getHeadlineList(0);
	}

	private void getHeadlineList(final int page) {
		int size = Integer.valueOf(getString(R.string.size));
		// page is a start index: 0 for refresh, or the held list size for load more.
		controller.getHeadlines(school, page, size, new SimpleCallback() {

			@Override
			public void onCallback(Object object) {
				if (object != null) {
					HeadlineListEntity entity = (HeadlineListEntity) object;
					setListUI(entity, page);
				} else {
					// A failed first page hides rl_loading and shows a full tip; a failed later
					// page only toasts and keeps the list.
					if (page == 0) {
						rl_loading.setVisibility(View.GONE);
						showTipsView("网络异常或服务器异常");
					} else {
						ToastUtil.showShortToast(R.string.network_or_server_error);
					}
				}
				onLoaded();
				// Sent on success and failure alike, so the bar always gets its slide-out step.
				handler.sendEmptyMessage(HideAnimation);
			}
		});
	}

	private void showFirstLoading() {
		int px = DensityUtil.dip2px(this, 32);
		TranslateAnimation aa = new TranslateAnimation(px, 0, 0, 0);
		aa.setDuration(500);
		aa.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				handler.sendEmptyMessage(ShowAnimationEnd);
			}
		});
		progressBar.setVisibility(View.VISIBLE);
		progressBar.setAnimation(aa);
	}

	private void hideFirstLoading() {
		if (firstLoadState == 0) {// 加载完成时滑入动画尚未结束,待结束后再滑出
			firstLoadState = 2;
		} else if (firstLoadState == 1) {
			int px = DensityUtil.dip2px(this, 32);
			TranslateAnimation aa = new TranslateAnimation(0, px, 0, 0);
			aa.setDuration(500);
			aa.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {

				}

				@Override
				public void onAnimationRepeat(Animation animation) {

				}

				@Override
				public void onAnimationEnd(Animation animation) {
					firstLoadState = 3;
					progressBar.setVisibility(View.GONE);
				}
			});
			progressBar.setVisibility(View.VISIBLE);
			progressBar.clearAnimation();
			progressBar.setAnimation(aa);
			// HideBar 550 ms later backs up onAnimationEnd; either path sets state 3 and hides the
			// bar.
			handler.sendEmptyMessageDelayed(HideBar, 500 + 50);
		}
	}

	// 0为初始状态,1为加载标志已滑入,2为已加载完成、需在滑入结束后滑出,3为加载标志已滑出
	private int firstLoadState = 0;

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void dispatchMessage(Message msg) {
			if (msg.what == ShowLoading) {
				rl_loading.setVisibility(View.VISIBLE);
			} else if (msg.what == ShowAnimationEnd) {
				// With a cache the slide-in usually ends first, moving 0 to 1, and the later reply
				// slides out. If the reply came first, hideFirstLoading set 2; here it becomes 1
				// and the slide-out is queued. Without a cache no slide-in runs, so the reply
				// moves 0 to 2 and the bar is never shown.
				if (firstLoadState == 0) {
					firstLoadState = 1;
				} else if (firstLoadState == 2) {
					firstLoadState = 1;
					handler.sendEmptyMessage(HideAnimation);
				}
			} else if (msg.what == HideAnimation) {
				hideFirstLoading();
			} else if (msg.what == HideBar) {
				firstLoadState = 3;
				progressBar.setVisibility(View.GONE);
			}
		}
	};

	private void initView() {
		context = this;
		View view = LayoutInflater.from(this).inflate(R.layout.activity_news_list, null);
		setContentView(view);

		title = getIntent().getStringExtra("title");
		updateSubTitleTextBar(title, "学校", new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(HeadlineListActivity.this, SchoolListBureauActivity.class);
				intent.putExtra("from", 1);
				intent.putExtra("title", "下属学校");
				startActivityForResult(intent, 0);
			}
		});

		progressBar = (ProgressBar) findViewById(R.id.pb_first_load);

		lv_school_news = (XListView) findViewById(R.id.lv_school_news);
		lv_school_news.setOnItemClickListener(listener);
		// Load more starts off; setListUI sets it from each reply's hasNext.
		lv_school_news.setPullLoadEnable(false);
		lv_school_news.setXListViewListener(new XListView.IXListViewListener() {

			@Override
			public void onRefresh() {
				getHeadlineList(0);
			}

			@Override
			public void onLoadMore() {
				// The next start index is the count already held, e.g. 20 rows held requests from
				// index 20; with no list yet it asks from 0.
				int index = 0;
				if (entity != null && entity.list != null) {
					index = entity.list.size();
				}
				getHeadlineList(index);
			}
		});

		rl_loading = (RelativeLayout) findViewById(R.id.rl_loading);
		StatusBarController.getInstance().cancelByType(1);
	}

	private void onLoaded() {
		lv_school_news.stopRefresh();
		lv_school_news.stopLoadMore();
		SimpleDateFormat temp = new SimpleDateFormat("MM-dd HH:mm");
		String time = temp.format(new Date());
		lv_school_news.setRefreshTime(time);
	}

	AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			Intent intent = new Intent(HeadlineListActivity.this, HeadlineDetailActivity.class);
			// The row id, not position, picks the entry, so the adapter's ids must match indexes
			// in entity.list.
			NewsJEntity newsJEntity = entity.list.get((int) id);
			intent.putExtra("newsId", newsJEntity.getNewsid());
			intent.putExtra("lastTime", newsJEntity.getUpdatetime());
			intent.putExtra("title", title);
			intent.putExtra("sid", MainConfig.sid);
			intent.putExtra("num", newsJEntity.getViewnum());
			intent.putExtra("schoolname", newsJEntity.schoolName);
			startActivity(intent);
		}

	};

	@Override
	protected void onDestroy() {
		if (adapter != null) {
			adapter.clear();
		}
		controller = null;
		readController = null;
		super.onDestroy();
	}

	private void setListUI(HeadlineListEntity object, int startIndex) {
		if (object != null) {
			// Index 0 replaces the held entity and adapter data and clears the module's red dot
			// for mid.
			if (startIndex == 0) {
				entity = object;
				if (adapter == null) {
					adapter = new HeadlineListAdapter(object.list, context, mid, readController);
					lv_school_news.setAdapter(adapter);
				} else {
					adapter.setDataList(object.list);
					adapter.notifyDataSetChanged();
				}
				RedDotController.getInstance().clearSchoolModuleNew(mid, 0);
			} else {
				// With no adapter yet, a later page becomes the held list on its own.
				if (adapter == null) {
					entity = object;
					adapter = new HeadlineListAdapter(object.list, context, mid, readController);
					lv_school_news.setAdapter(adapter);
				} else {
					if (object.list != null) {
						// Later pages are appended to the held list, and the adapter is given the
						// whole list again.
						entity.list.addAll(object.list);
					}
					adapter.setDataList(entity.list);
					adapter.notifyDataSetChanged();
				}
			}
		}

		// An empty held list shows the empty-list tip. A non-empty one hides any earlier tip.
		if (entity == null || entity.list == null || entity.list.size() == 0) {
			showTipsView("一条信息也没有\n管理员不勤快");
		} else {
			hideTipsView();
		}

		lv_school_news.setPullLoadEnable(object.hasNext);
		onLoaded();
		rl_loading.setVisibility(View.GONE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			// The school id is read as an int extra, default 0, and widened into the long field
			// before the reload from index 0.
			school = data.getIntExtra("school", 0);
			updateTitleText(data.getStringExtra("schoolname"));
			getHeadlineList(0);
		}
	}

}
