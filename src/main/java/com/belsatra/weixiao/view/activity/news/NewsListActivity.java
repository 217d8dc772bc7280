/*
 * Lists the news of one school module. A cached page from the database is shown at once, with a
 * progress bar that slides in, and a network request for the first page then replaces it.
 * Pull-to-refresh reloads page 0 and load-more appends from the current list size. firstLoadState,
 * driven through handler messages, lets the slide-out start only after the slide-in has ended.
 * Tapping an item opens NewsDetailActivity and marks it read. A school master can long-press an
 * item of their own school to delete it. A local ACTION_REFRESH broadcast reloads page 0.
 * fromOtherSchool hides the compose button and skips red-dot clearing.
 */
package com.belsatra.weixiao.view.activity.news;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.belsatra.weixiao.MainConfig;
import com.belsatra.weixiao.R;
import com.belsatra.weixiao.controller.custom.AccountController;
import com.belsatra.weixiao.controller.custom.NewsController;
import com.belsatra.weixiao.controller.custom.ReadController;
import com.belsatra.weixiao.controller.custom.RedDotController;
import com.belsatra.weixiao.controller.custom.StatusBarController;
import com.belsatra.weixiao.controller.utils.DensityUtil;
import com.belsatra.weixiao.controller.utils.SimpleCallback;
import com.belsatra.weixiao.controller.utils.StringUtil;
import com.belsatra.weixiao.controller.utils.ToastUtil;
import com.belsatra.weixiao.model.jentity.NewsJEntity;
import com.belsatra.weixiao.model.jentity.NewsListJEntity;
import com.belsatra.weixiao.model.jentity.ResultEntity;
import com.belsatra.weixiao.usage.UsageConstant;
import com.belsatra.weixiao.usage.UsageReportManager;
import com.belsatra.weixiao.view.activity.BaseActivity;
import com.belsatra.weixiao.view.adapter.NewsListAdapter;
import com.belsatra.weixiao.view.customview.CustomDialog;
import com.belsatra.weixiao.view.customview.pulltorefresh.XListView;

import java.text.SimpleDateFormat;
import java.util.Date;

public class NewsListActivity extends BaseActivity {
	/**
	 * Action that can be sent through LocalBroadcastManager to make this list reload page 0.
	 */
	public static final String ACTION_REFRESH = "ACTION_REFRESH";
	/**
	 * Message codes for handler: ShowAnimationEnd and HideAnimation move firstLoadState, HideBar
	 * forces the bar hidden, and ShowLoading shows the loading layout.
	 */
	private static final int ShowAnimationEnd = 3;
	private static final int HideAnimation = 4;
	private static final int HideBar = 5;
	private static final int ShowLoading = 6;
	private String sid;
	private String title;
	private NewsController controller;
	private int type;
	private ProgressBar progressBar;
	private long mid;
	/**
	 * Example run: a cached page starts the slide-in (state 0). If the network answers first,
	 * HideAnimation moves the state to 2. When the slide-in ends, ShowAnimationEnd sets 1 and
	 * queues HideAnimation, and the slide-out then runs.
	 */
	private Handler handler = new Handler() {
		@Override
		public void dispatchMessage(Message msg) {
			if (msg.what == ShowLoading) {
				rl_loading.setVisibility(View.VISIBLE);
			} else if (msg.what == ShowAnimationEnd) {
				if (firstLoadState == 0) {
					firstLoadState = 1;
                } else if (firstLoadState == 2) {
					firstLoadState = 1;
					handler.sendEmptyMessage(HideAnimation);
				}
			} else if (msg.what == HideAnimation) {
				hideFirstLoading();
			} else if (msg.what == HideBar) {
				// Sent 550 ms after the slide-out starts, so the bar ends in state 3 and hidden
				// whether or not onAnimationEnd has run.
				firstLoadState = 3;
				progressBar.setVisibility(View.GONE);
			}
		}
	};

	private XListView lv_school_news;

	private NewsListAdapter adapter;
	private NewsListJEntity entity;
	private ReadController readController;
	private RelativeLayout rl_loading;
	private Context context;
	private boolean fromOtherSchool = false;
	private Dialog loadingDialog;
	private String moduleName;

	/**
	 * 0 初始  1 显示动画已结束  2 显示动画未结束时已请求隐藏  3 已隐藏
	 */
	private int firstLoadState = 0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String action = NewsListActivity.class.getName();
		registerBaseReceivers(action, handler);
		type = getIntent().getIntExtra("type", 0);
		sid = getIntent().getStringExtra("sid");
		// Defaults to 0; the controller receives it as a string, e.g. "0".
		mid = getIntent().getLongExtra("mid", 0);
		// the module's name is what the openers pass as "title" (none passes "moduleName")
		moduleName = getIntent().getStringExtra("title");
		// A missing sid (the home grid passes none) means the user's own school.
		if (StringUtil.isEmpty(sid)) {
			sid = MainConfig.sid;
		}
		// Any sid other than the user's own marks the list as another school's; this must be set
		// before initView, which reads it.
		if (!MainConfig.sid.equals(sid)) {
			fromOtherSchool = true;
		}

		firstLoadState = 0;
		controller = new NewsController();
		readController = new ReadController();
		initView();
		// Stays visible until setListUI runs or the first-page request fails.
		rl_loading.setVisibility(View.VISIBLE);
		// Shown only while a delete request is running.
		loadingDialog = CustomDialog.createCustomLoadingDialog(this);
		// title is set in initView, so the hit must be recorded after it.
		UsageReportManager.getInstance().putHit(UsageConstant.ID_OPEN_NEWS_LIST, title);
		getData();
		registerReceiver();
	}

	private void getData() {
		// The page size is parsed from a string resource, so that resource must hold a number.
		int size = Integer.valueOf(getString(R.string.size));
		NewsListJEntity temp = controller.getNewsListFromDB(sid, 0, size, mid + "");
		// The cached page is shown only if it holds at least one item; the network request below
		// is sent either way.
		if (temp != null && temp.getList() != null && temp.getList().size() != 0) {
			setListUI(temp, 0);
			showFirstLoading();
        }
		getNewsListFromSid(0, type);
	}

	private void getNewsListFromSid(final int index, int type) {
		int size = Integer.valueOf(getString(R.string.size));
		// index is the offset of the first item wanted. A null result means failure: at offset 0
		// the full-screen tip is shown, otherwise only a toast. The pull indicators stop and
		// HideAnimation is sent on both paths, so the bar always retracts.
		controller.getNewsListFromSid(sid, index, size, title, mid + "", new SimpleCallback() {
			@Override
			public void onCallback(Object data) {
				if (data != null) {
					setListUI((NewsListJEntity)data, index);
				} else {
					if (index == 0) {
						rl_loading.setVisibility(View.GONE);
						showTipsView(getString(R.string.network_or_server_error));
					} else {
						ToastUtil.showShortToast(R.string.network_or_server_error);
					}
				}
				onLoaded();
				// If no cached page was shown, the state goes from 0 to 2 and nothing is animated.
				handler.sendEmptyMessage(HideAnimation);
			}
		});
	}

	/**
	 * Slides the bar in from 32 dp to the right over 500 ms; its end posts ShowAnimationEnd to
	 * advance firstLoadState.
	 */
	private void showFirstLoading(){
		int width = DensityUtil.dip2px(this, 32);
		TranslateAnimation translateAnimation = new TranslateAnimation(width, 0, 0, 0);
		translateAnimation.setDuration(500);
		translateAnimation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				handler.sendEmptyMessage(ShowAnimationEnd);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}
		});

		progressBar.setVisibility(View.VISIBLE);
		progressBar.setAnimation(translateAnimation);
	}

	/**
	 * In state 0 the slide-in is still running, so the hide is only recorded as pending (2). In
	 * state 1 the bar slides out over 500 ms. In states 2 and 3 nothing happens, so repeated calls
	 * are harmless.
	 */
	private void hideFirstLoading(){
		if(firstLoadState == 0){
			firstLoadState = 2;
		} else if(firstLoadState == 1) {
			int width = DensityUtil.dip2px(this, 32);
			TranslateAnimation translateAnimationX = new TranslateAnimation(0,width,0,0);
			translateAnimationX.setDuration(500);
			translateAnimationX.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
                }

				@Override
				public void onAnimationEnd(Animation animation) {
					firstLoadState = 3;
					progressBar.setVisibility(View.GONE);
                }

				@Override
				public void onAnimationRepeat(Animation animation) {
                }
			});

			progressBar.setVisibility(View.VISIBLE);
			// The finished slide-in animation is cleared before the slide-out is attached.
			progressBar.clearAnimation();
			progressBar.setAnimation(translateAnimationX);
			handler.sendEmptyMessageDelayed(HideBar,550);
		}
	}

	private void initView() {
		context = this;
		View footer = LayoutInflater.from(this).inflate(R.layout.activity_news_list, null);
		setContentView(footer);
		title = getIntent().getStringExtra("title");

		// The compose button appears only for a school master viewing their own school.
		if (AccountController.isSchoolMaster() && !fromOtherSchool) {
			updateSubTitleBar(title, R.drawable.icon_edit_for_white_bg, new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					Intent intent = new Intent(NewsListActivity.this, NewsSendActivity.class);
					intent.putExtra("title", title);
					startActivity(intent);
				}
			});
		} else {
			updateSubTitleBar(title, -1, null);
		}
		progressBar = (ProgressBar) findViewById(R.id.pb_first_load);
		lv_school_news = (XListView) findViewById(R.id.lv_school_news);
		lv_school_news.setOnItemClickListener(listener);
		lv_school_news.setOnItemLongClickListener(longClickListener);
		// Load-more stays off until setListUI sees a response that reports a next page.
		lv_school_news.setPullLoadEnable(false);
		lv_school_news.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				getNewsListFromSid(0, type);
			}

			@Override
			public void onLoadMore() {
				// The offset is the number of items already held, e.g. 20 loaded means a request
				// from index 20, whose result is appended.
				int index = 0;
				if (entity != null && entity.getList() != null) {
					index = entity.getList().size();
				}
				getNewsListFromSid(index, type);
			}
		});
		rl_loading = (RelativeLayout) findViewById(R.id.rl_loading);
		StatusBarController.getInstance().cancelByType(1);
		// The adapter starts with no data; setListUI supplies the list.
		adapter = new NewsListAdapter(null, context, mid, readController);
		lv_school_news.setAdapter(adapter);
	}

	private void onLoaded() {
		lv_school_news.stopRefresh();
		lv_school_news.stopLoadMore();
		SimpleDateFormat temp = new SimpleDateFormat("MM-dd HH:mm");
		String time = temp.format(new Date());
		lv_school_news.setRefreshTime(time);
	}

	AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View v, int p, long id) {
			Intent intent = new Intent(NewsListActivity.this, NewsDetailActivity.class);
			// The row id is used as an index into the loaded list.
			NewsJEntity news = entity.getList().get((int) id);
			intent.putExtra("newsId", news.getNewsid());
			intent.putExtra("lastTime", news.getUpdatetime());
			intent.putExtra("moduleName", moduleName);
			intent.putExtra("title", title);
			intent.putExtra("sid", sid);
			intent.putExtra("num", news.getViewnum());
			intent.putExtra("fromOtherSchool", fromOtherSchool);
			startActivity(intent);
			// Marked read after launching; the adapter reloads its read ids so the row redraws as
			// read.
			readController.read(mid, news.getNewsid());
			adapter.loadReadIds();
			adapter.notifyDataSetChanged();
		}
	};

	private AdapterView.OnItemLongClickListener longClickListener = new AdapterView.OnItemLongClickListener() {
		@Override
		public boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, long l) {
			int index = (int) l;
			boolean handled;
			// Deleting is offered only for items flagged isMySchool == 1 when the user is a school
			// master; otherwise the long-press is reported as not handled.
			if (entity.getList().get(index).isMySchool == 1 && AccountController.isSchoolMaster()) {
				showDialog(entity.getList().get(index));
				handled = true;
			} else {
				handled = false;
			}
			return handled;
		}
	};

	private Dialog showDialog;

	private void showDialog(final NewsJEntity newsJEntity) {
		String title = getString(R.string.tip_del_inform);
		String ok = getString(R.string.ok);
		String cancel = getString(R.string.cancel);
		showDialog = CustomDialog.createCustomDialogCommon(this, title, ok, cancel, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Only the first button deletes; the dialog is dismissed for either button.
				if (which == CustomDialog.FIRST_BUTTON_CLICK) {
					delete(newsJEntity);
				}
				dialog.dismiss();
			}
		});
		showDialog.show();
	}

	private void delete(final NewsJEntity newsJEntity) {
		// The blocking loading dialog stays up until the callback, whatever the outcome.
		loadingDialog.show();
		controller.deleteNews(newsJEntity.getNewsid(), new SimpleCallback() {
			@Override
			public void onCallback(Object data) {
				if (data instanceof ResultEntity) {
					ResultEntity resultEntity = (ResultEntity) data;
					// The server message is toasted whether or not the delete succeeded.
					ToastUtil.showShortToast(resultEntity.getMessage());
					if (resultEntity.isResult()) {
						// Only the in-memory list is changed; an empty list then shows the empty
						// tip.
						entity.getList().remove(newsJEntity);
						adapter.notifyDataSetChanged();
						if(entity.getList().size() == 0) {
							showTipsView(getString(R.string.tips_class_news));
						}
					}
				} else {
					ToastUtil.showShortToast(R.string.network_or_server_error);
				}
				loadingDialog.dismiss();
			}
		});
	}

	@Override
	protected void onDestroy() {
		if (adapter != null)
			adapter.clear();
		controller = null;
		readController = null;
		unregisterReceiver();
		super.onDestroy();
	}

	private void setListUI(NewsListJEntity rs, int startIndex) {
		if (rs != null) {
			// A first page, or any page when nothing is loaded yet, replaces the list; later pages
			// are appended. Replacing the list of the user's own school also clears the module's
			// red dot, passing 0 as the news id.
			if (startIndex == 0 || entity == null) {
				entity = rs;
				if (!fromOtherSchool) {
					RedDotController.getInstance().clearSchoolModuleNew(mid, 0);
				}
			} else {
				entity.getList().addAll(rs.getList());
			}

            adapter.setDataList(entity.getList());
			adapter.notifyDataSetChanged();
		}

        // Checked even when rs is null, so the tip follows what the adapter already holds.
        if (adapter.getCount() == 0) {
            showTipsView("一条信息也没有\n管理员不勤快");
        } else {
            hideTipsView();
        }
		// rs.isHasNext() decides whether load-more is enabled for the next scroll.
		lv_school_news.setPullLoadEnable(rs.isHasNext());
		onLoaded();
		rl_loading.setVisibility(View.GONE);
	}

	private void registerReceiver() {
		IntentFilter orderFilter = new IntentFilter();
		orderFilter.addAction(ACTION_REFRESH);
		LocalBroadcastManager.getInstance(this).registerReceiver(receiver, orderFilter);
	}

	private void unregisterReceiver() {
		LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
	}

	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Every matching broadcast reloads from offset 0, replacing the list.
			getNewsListFromSid(0, type);
		}
	};

}
