/*
 * Shows one thread in detail: a WebView header that loads the thread's page, a paged list of
 * replies under it, and a SendView for posting new replies. The intent's "type" extra picks one of
 * four fetchers. Each fetcher asks ForumsController when the network is up, or parses cached JSON
 * when it is not, and hands the result to setView. setView fills topEntity, the reply list and the
 * adapter, then loads the header page, whose progress travels through handler until the adapter is
 * attached at 100. Replies posted in this session are kept apart in list_temp and passed to the
 * adapter as temp data, placed by the server's sort order. Local broadcasts keep the native audio
 * player and the web page's audio from playing together.
 */
package com.belsatra.weixiao.view.activity.news;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.belsatra.weixiao.MainConfig;
import com.belsatra.weixiao.R;
import com.belsatra.weixiao.controller.custom.AccountController;
import com.belsatra.weixiao.controller.custom.ClassController;
import com.belsatra.weixiao.controller.custom.ForumsController;
import com.belsatra.weixiao.controller.custom.JsonDaoController;
import com.belsatra.weixiao.controller.custom.RedDotController;
import com.belsatra.weixiao.controller.customInterface.MyJavascriptInterface;
import com.belsatra.weixiao.controller.customInterface.MyWebViewClient;
import com.belsatra.weixiao.controller.media.HiAudioPlayer;
import com.belsatra.weixiao.controller.share.ShareController;
import com.belsatra.weixiao.controller.utils.AppUtils;
import com.belsatra.weixiao.controller.utils.DateUtil;
import com.belsatra.weixiao.controller.utils.FileUtil;
import com.belsatra.weixiao.controller.utils.JsonUtils;
import com.belsatra.weixiao.controller.utils.NetWorkUtil;
import com.belsatra.weixiao.controller.utils.SimpleCallback;
import com.belsatra.weixiao.controller.utils.StringUtil;
import com.belsatra.weixiao.controller.utils.ToastUtil;
import com.belsatra.weixiao.controller.utils.WebViewUtil;
import com.belsatra.weixiao.model.dao.ConfigDao;
import com.belsatra.weixiao.model.jentity.ForumsReplyEntity;
import com.belsatra.weixiao.model.jentity.ForumsReplyListEntity;
import com.belsatra.weixiao.model.jentity.ForumsTopEntity;
import com.belsatra.weixiao.model.jentity.ResultEntity;
import com.belsatra.weixiao.usage.UsageConstant;
import com.belsatra.weixiao.usage.UsageReportManager;
import com.belsatra.weixiao.view.activity.BaseActivity;
import com.belsatra.weixiao.view.activity.classes.HomeworkListActivity;
import com.belsatra.weixiao.view.adapter.ClassForumAdapter;
import com.belsatra.weixiao.view.customview.CustomDialog;
import com.belsatra.weixiao.view.customview.SendView;
import com.belsatra.weixiao.view.customview.pulltorefresh.XListView;
import com.umeng.socialize.media.UMImage;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class NoticeDetailsActivity extends BaseActivity {

	/** 话题和回复内容 */
	private XListView list_view;
	private RelativeLayout rl_loading;
	private ProgressBar progressBar;
	/**
	 * Header data for the adapter and the share button; stays null until the first setView and is
	 * rebuilt from every response.
	 */
	protected ForumsTopEntity topEntity;
	/**
	 * Most recent parsed response; also the object saved and restored with the instance state.
	 */
	private ForumsReplyListEntity listEntity;
	/**
	 * Server replies loaded so far; later pages are appended to this same list, which the adapter
	 * also holds.
	 */
	private ArrayList<ForumsReplyEntity> list;
	private ClassForumAdapter adapter;
	/**
	 * Selects the fetcher: 0, 1, 2 or 3 (see setInitUI); the default -1 matches none, so nothing
	 * is requested.
	 */
	private int type;
	private String subject, title;
	private RelativeLayout mRlMediaWapper;
	private SendView sendView;

	private LinearLayout ll_bg_all;

	private long cid;
	private long mid;
	private String moduleName;
	private long forumsId;
	private long sid;

	private boolean isSubordinate;

	/**
	 * Compared with the two MainConfig keys to decide whether the title bar shows a share icon.
	 */
	private int type_class_news;

	private View view;
	private WebView wv_content_top;

	private ForumsController controller;
	/**
	 * Paging cursor copied from posts.last by setView; sent as currLast only by the news and
	 * school-forum fetchers, and only for non-zero offsets.
	 */
	private int last;

	/**
	 * Set by the SendView reply watcher; a tap on someone else's reply first calls onSendOver when
	 * this is true.
	 */
	private boolean hasReplyContent;

	private ShareController shareController;

	private Dialog loadingDialog;

	/**
	 * True only when the last response's order field is exactly "desc"; it decides where new local
	 * replies go and whether they count toward the load-more offset.
	 */
	private boolean order = false;// 是否逆序
	/**
	 * Shared with the adapter through setTempData, so edits made here show after
	 * notifyDataSetChanged; cleared on pull-to-refresh, on page 0 and on every response in
	 * ascending order.
	 */
	private ArrayList<ForumsReplyEntity> list_temp = new ArrayList<ForumsReplyEntity>();

	/**
	 * Message code used by the chrome client to pass page-load progress, carried in arg1, to
	 * handler.
	 */
	public static final int TYPE_LOADING = 6;

	// 播放声音的广播
	public static final String ACTION_START_PLAY_AODU_ANDROID = "action_start_play_aodu_android";
	public static final String ACTION_START_PLAY_AODU_WEBVIEW = "action_start_play_aodu_webview";
	private BroadcastReceiver newReceiver = null;

	/**
	 * Runs on the main thread, so the progress bar and list can be touched here. For example, arg1
	 * 40 shows the bar at 40; arg1 100 hides the bar and the loading overlay and attaches the
	 * adapter, so replies appear only once the header page has loaded.
	 */
	Handler handler = new Handler() {

		@Override
		public void dispatchMessage(Message msg) {
			super.dispatchMessage(msg);
			if (msg.what == TYPE_LOADING) {
				progressBar.setVisibility(View.VISIBLE);
				progressBar.setProgress(msg.arg1);
				progressBar.postInvalidate();
				if (msg.arg1 >= 100) {

					progressBar.setVisibility(View.GONE);
					list_view.setAdapter(adapter);
					rl_loading.setVisibility(View.GONE);

				}
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Order matters: extras must be read before views use them, views must exist before
		// setInitUI starts a fetch, and the receiver is registered last.
		super.onCreate(savedInstanceState);
		initData();
		initUI();
		setInitUI();
		registerNewReceivers();
	}

	private void initData() {
		Intent intent = getIntent();
		cid = intent.getLongExtra("cid", 0);
		type = intent.getIntExtra("type", -1);
		type_class_news = intent.getIntExtra("type_class_news", 0);
		forumsId = intent.getLongExtra("forumsId", 0);
		subject = intent.getStringExtra("subject");
		title = intent.getStringExtra("title");
		mid = getIntent().getLongExtra("mid", 0);
		moduleName = intent.getStringExtra("moduleName");
		isSubordinate = getIntent().getBooleanExtra("isSubordinate", false);
		sid = getIntent().getLongExtra("sid", 0L);
		shareController = ShareController.getInstance(this);
	}

	/**
	 * initHeaderView needs list_view, so it runs after the findViewById calls.
	 */
	private void initUI() {
		setContentView(R.layout.activity_notice_details);
		ll_bg_all = (LinearLayout) findViewById(R.id.ll_bg_all);
		rl_loading = (RelativeLayout) findViewById(R.id.rl_loading);
		list_view = (XListView) findViewById(R.id.list_view);
		mRlMediaWapper = (RelativeLayout) findViewById(R.id.inc_media_layout);
		sendView = (SendView) findViewById(R.id.send_view);
		initHeaderView();
	}

	
	/**
	 * Called only from setView once topEntity.url is set; it must run after topEntity is filled
	 * because the URL, pics and uid come from it.
	 */
	private void setWebView() {
		wv_content_top.setWebViewClient(new MyWebViewClient(wv_content_top));
		WebViewUtil.initSettings(wv_content_top);
		// For type 1 the page is loaded with "&share=1" appended, the same suffix the share button
		// uses.
		if (type == 1) {
			wv_content_top.loadUrl(topEntity.url + "&share=1");
		} else {
			wv_content_top.loadUrl(topEntity.url);
		}
		// The page reaches this object under the name "WebView"; the thread id is given both as a
		// string and as a long.
		wv_content_top.addJavascriptInterface(new MyJavascriptInterface(this,
				forumsId + "", topEntity.pics, forumsId, cid, topEntity.uid),
				"WebView");
		setWebChromeClient();
	}

	private void setWebChromeClient() {
		WebChromeClient webChromeClient = new WebChromeClient() {

			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
				// Only positive progress is posted, so a 0 report never shows the bar.
				if (newProgress > 0) {
					handler.sendMessage(handler.obtainMessage(TYPE_LOADING,
							newProgress, 0, null));

				}
			}
		};

		wv_content_top.setWebChromeClient(webChromeClient);
	}

	private void setInitUI() {

		// The share icon appears only when the school allows sharing and the screen was opened
		// with one of the two class keys; otherwise the bar has no right icon (-1, null).
		if (ShareController.schoolHasShare
				&& (type_class_news == MainConfig.KEY_ClassNewsActivity || type_class_news == MainConfig.KEY_ClassThreadActivity)) {
			updateSubTitleBar(title, R.drawable.icon_share_withe_bg,
					shareClickListener);
		} else {
			updateSubTitleBar(title, -1, null);
		}

		// A positive mid means the module id was passed in, and this thread's new-item dot is then
		// cleared.
		if (mid > 0) {
			RedDotController.getInstance().clearClassModuleNew(mid, cid,
					forumsId);
		}

		list_view.setOnItemClickListener(itemClickListener);
		// Starts enabled; each successful response replaces it with posts.hasNext.
		list_view.setPullLoadEnable(true);
		list_view.setXListViewListener(new XListView.IXListViewListener() {

			@Override
			public void onRefresh() {
				// A refresh stops playback, drops local replies and refetches offset 0, which
				// rebuilds the list, the adapter and the header page.
				HiAudioPlayer.getInstance().stop();
				list_temp.clear();
				if (type == 0) {// 通知
					getNewsData(0);
				} else if (type == 3) {// 论坛
					getForumData(0);
				} else if (type == 2) {// 作业
					getHomeworkData(0);
				} else if (type == 1) {
					getSchoolForumsData(0);
				}
			}

			@Override
			public void onLoadMore() {
				// The offset is the number of server replies held, plus the local replies only
				// when the order is descending. Example: 20 loaded, 2 posted here, desc gives 22;
				// asc gives 20.
				int size = 0;
				if (list != null) {
					size += list.size();
				}
				if (order) {
					if (list_temp != null)
						size += list_temp.size();
				}
				if (type == 0) {// 通知
					getNewsData(size);
				} else if (type == 3) {// 论坛
					getForumData(size);
				} else if (type == 2) {// 作业
					getHomeworkData(size);
				} else if (type == 1) {
					getSchoolForumsData(size);
				}
			}
		});

		// Must be created before sendView.initView, which receives it; the reply callback
		// dismisses it.
		loadingDialog = CustomDialog.createCustomLoadingDialog(this);
		controller = new ForumsController();
		sendView.initView(this, cid, forumsId, loadingDialog, type);
		sendView.setVoiceWapper(mRlMediaWapper);
		sendView.setCallBack(callback);
		sendView.setReplyWatcher(new SendView.ReplyWatcher() {

			@Override
			public void hasContent(boolean has) {
				hasReplyContent = has;
			}
		});

		// Without posting power, or for a subordinate thread, the reply bar is hidden, so callback
		// is never reached.
		if (!AccountController.hasPower()) {
			sendView.setVisibility(View.GONE);
		} else if (isSubordinate) {// 周知不需要回复
			sendView.setVisibility(View.GONE);
		}

		AppUtils.addOnSoftKeyBoardListener(ll_bg_all, this,
				new AppUtils.OnSoftKeyBoardVisibleListener() {

					@Override
					public void softKeyOpen() {
						sendView.notifyBoardCloseViewChange(true);
					}

					@Override
					public void softKeyClose() {
						sendView.notifyBoardCloseViewChange(false);
					}
				});

		// The overlay stays until handler sees progress 100 or a failure path hides it.
		rl_loading.setVisibility(View.VISIBLE);
		if (type == 0) {
			UsageReportManager.getInstance().putHit(UsageConstant.ID_OPEN_CLASS_NEWS);
			getNewsData(0);
		} else if (type == 2) {
			UsageReportManager.getInstance().putHit(UsageConstant.ID_OPEN_HOMEWORK_DETAIL);
			getHomeworkData(0);
		} else if (type == 3) {
			UsageReportManager.getInstance().putHit(UsageConstant.ID_OPEN_CLASS_THREAD);
			getForumData(0);
		} else if (type == 1) {
			if (isSubordinate) {
				UsageReportManager
						.getInstance()
						.putHit(UsageConstant.ID_OPEN_SUBORDINATE_FORUM_DETAIL);
			} else {
				UsageReportManager
						.getInstance()
						.putHit(UsageConstant.ID_OPEN_THREAD_DETAIL);
			}
			getSchoolForumsData(0);
		}
	}

	/**
	 * Shows the server's error text with one button that closes the screen; back and outside taps
	 * are blocked, so the only way out is closing.
	 */
	private void showDeleteDialog() {
		Dialog ad = CustomDialog.createCustomDialogCommon(this,
				listEntity.error, "确定", null, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						finish();
					}
				});

		ad.setCancelable(false);
		ad.setCanceledOnTouchOutside(false);
		ad.show();
	}

	/**
	 * from is an item offset; size is parsed from a string resource, so a non-numeric resource
	 * throws NumberFormatException here.
	 */
	private void getNewsData(final int from) {
		final int size = Integer.valueOf(getString(R.string.size));
		if (NetWorkUtil.checkNet(this)) {
			// The first page always restarts the cursor at 0; later pages reuse the cursor from
			// the last response.
			int currLast = from == 0 ? 0 : last;
			controller.getClassNewsDetail(forumsId, cid, from, size, currLast,
					new SimpleCallback() {

						@Override
						public void onCallback(Object data) {
							onLoad();
							if (data != null) {
								listEntity = (ForumsReplyListEntity) data;

								// delete == 1 means the thread is gone: no list is built and the
								// dialog ends the screen.
								if (listEntity.delete == 1) {
									showDeleteDialog();
									rl_loading.setVisibility(View.GONE);
								} else {
									list_view.setPullLoadEnable(listEntity
											.posts.hasNext);
									setView(listEntity, from);
								}
							} else {
								ToastUtil
										.showShortToast(R.string.network_or_server_error);
								rl_loading.setVisibility(View.GONE);
							}
						}
					});
		} else {
			onLoad();
			// Offline, the cache is keyed by page index from / size; e.g. offset 40 with size 20
			// reads page 2.
			String json = JsonDaoController.getInstance().getJson(from / size,
					20, forumsId);
			if (json != null) {
				try {
					// The cached string wraps the reply list in a "message" field, which is parsed
					// the same way as a network result.
					String message = new JSONObject(json).getString("message");
					listEntity = JsonUtils.jsonToBean(
							message, ForumsReplyListEntity.class);
					setView(listEntity, from);
				} catch (Exception e) {
					e.printStackTrace();
					rl_loading.setVisibility(View.GONE);
				}

			} else {
				ToastUtil.showShortToast(R.string.network_or_server_error);
				rl_loading.setVisibility(View.GONE);
			}
		}
	}

	private void getForumData(final int from) {
		final int size = Integer.valueOf(getString(R.string.size));
		if (NetWorkUtil.checkNet(this)) {
			// Unlike the news fetcher, no cursor is sent, so paging depends on the offset alone.
			controller.getClassThreadDetail(forumsId, cid, from, size,
					new SimpleCallback() {

						@Override
						public void onCallback(Object data) {
							onLoad();
							if (data != null) {
								listEntity = (ForumsReplyListEntity) data;
								if (listEntity.delete == 1) {
									showDeleteDialog();
									rl_loading.setVisibility(View.GONE);
									return;
								}
								list_view.setPullLoadEnable(listEntity
										.posts.hasNext);
								setView(listEntity, from);
							} else {
								ToastUtil
										.showShortToast(R.string.network_or_server_error);
								rl_loading.setVisibility(View.GONE);
							}
							// Footer visibility follows the list after both success and network
							// failure, but not after a delete, which returns first.
							list_view.setFooterVisibility(list);
						}
					});
		} else {
			onLoad();
			String json = JsonDaoController.getInstance().getJson(from / size,
					20, forumsId);
			if (json != null) {
				try {
					String message = new JSONObject(json).getString("message");
					listEntity = JsonUtils.jsonToBean(
							message, ForumsReplyListEntity.class);
					setView(listEntity, from);
				} catch (Exception e) {
					e.printStackTrace();
					rl_loading.setVisibility(View.GONE);
				}

			} else {
				ToastUtil.showShortToast(R.string.network_or_server_error);
				rl_loading.setVisibility(View.GONE);
			}
			list_view.setFooterVisibility(list);
		}
	}

	// 作业回复
	private void getHomeworkData(final int from) {
		final int size = Integer.valueOf(getString(R.string.size));
		if (NetWorkUtil.checkNet(this)) {
			controller.getTaskDetail(forumsId, from, size, cid,
					new SimpleCallback() {

						@Override
						public void onCallback(Object data) {
							onLoad();
							if (data != null) {
								listEntity = (ForumsReplyListEntity) data;
								if (listEntity.delete == 1) {
									showDeleteDialog();
									rl_loading.setVisibility(View.GONE);
									return;
								}
								list_view.setPullLoadEnable(listEntity
										.posts.hasNext);
								setView(listEntity, from);
							} else {
								ToastUtil
										.showShortToast(R.string.network_or_server_error);
								rl_loading.setVisibility(View.GONE);
							}
							list_view.setFooterVisibility(list);
						}
					});

		} else {
			onLoad();
			// Reads a different cache slot than the news and forum fetchers; parsing is tried only
			// when handleJson accepts the string.
			String json = JsonDaoController.getInstance().getJson(from / size,
					7, forumsId);

			if (handleJson(json)) {
				try {
					String message = new JSONObject(json).getString("message");

					listEntity = JsonUtils.jsonToBean(
							message, ForumsReplyListEntity.class);
					setView(listEntity, from);
				} catch (JSONException e) {
					e.printStackTrace();
					rl_loading.setVisibility(View.GONE);
				}
			} else {
				rl_loading.setVisibility(View.GONE);
			}
		}

	}

	/**
	 * page receives the same item offset as the other fetchers (onLoadMore passes size), and the
	 * cache page is derived from it.
	 */
	private void getSchoolForumsData(final int page) {
		final int size = Integer.valueOf(getString(R.string.size));
		int currLast = page == 0 ? 0 : last;
		if (NetWorkUtil.checkNet(this)) {
			controller.getForumsDetail(forumsId, "" + sid, page, size,
					currLast, new SimpleCallback() {

						@Override
						public void onCallback(Object data) {
							// Hides the overlay as soon as any answer arrives, before the header
							// page finishes, unlike the other fetchers.
							rl_loading.setVisibility(View.GONE);
							onLoad();
							if (data != null) {
								listEntity = (ForumsReplyListEntity) data;
								if (listEntity.delete == 1) {
									showDeleteDialog();
									rl_loading.setVisibility(View.GONE);
									return;
								}
								list_view.setPullLoadEnable(listEntity
										.posts.hasNext);
								setView(listEntity, page);
							} else {
								ToastUtil
										.showShortToast(R.string.network_or_server_error);
								rl_loading.setVisibility(View.GONE);
							}
							list_view.setFooterVisibility(list);
						}
					});
		} else {
			onLoad();
			String json = JsonDaoController.getInstance().getJson(page / size,
					5, forumsId);
			if (handleJson(json)) {
				try {
					String message = new JSONObject(json).getString("message");
					listEntity = JsonUtils.jsonToBean(
							message, ForumsReplyListEntity.class);
					setView(listEntity, page);
				} catch (JSONException e) {
					e.printStackTrace();
					rl_loading.setVisibility(View.GONE);
				}

			} else {
				rl_loading.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Stops both the refresh and load-more spinners, whichever was running, and stamps the header
	 * with the current time as month-day hour:minute.
	 */
	private void onLoad() {
		list_view.stopRefresh();
		list_view.stopLoadMore();
		SimpleDateFormat temp = new SimpleDateFormat("MM-dd HH:mm", Locale.getDefault());
		String time = temp.format(new Date());
		list_view.setRefreshTime(time);
	}

	/**
	 * Callers always pass listEntity itself, so reads from listEntity and data see the same
	 * response.
	 */
	private void setView(ForumsReplyListEntity data, int page) {
		if (data == null) {
			rl_loading.setVisibility(View.GONE);
			return;
		}
		if (topEntity == null) {
			topEntity = new ForumsTopEntity();
		}

		// posts.count arrives as a string; a non-numeric value throws NumberFormatException before
		// anything else is updated.
		topEntity.count = Integer.parseInt(listEntity.posts.count);// 回复数
		topEntity.pic = listEntity.thread.pic;
		topEntity.history = listEntity.history; // 查看历史
		order = listEntity.order.equals("desc"); // 是否逆序
		last = listEntity.posts.last;
		topEntity.uid = data.thread.uid;
		topEntity.cid = cid;
		topEntity.tid = forumsId;
		topEntity.content = data.thread.message;
		topEntity.subject = data.thread.subject;
		// dateline is in seconds; multiplying by 1000L gives milliseconds, e.g. 1,500 s becomes
		// 1,500,000 ms, and the long literal keeps large values from overflowing int.
		topEntity.time = DateUtil.formatTime(1000L * data.thread.dateline);
		topEntity.content = data.thread.message;
		topEntity.useTime = data.thread.expectedtime;
		String name = data.thread.name;
		// Falls back to username when name is empty.
		if (StringUtil.isEmpty(name)) {
			name = data.thread.username;
		}
		topEntity.name = name;
		topEntity.viewnum = data.thread.viewnum;
		topEntity.replynum = data.thread.replynum;
		topEntity.pic = data.thread.pic;
		topEntity.pics = data.thread.pics;
		topEntity.avatar = data.thread.avatar;
		topEntity.history = data.history;
		topEntity.members = data.members;// 作业接收人
		topEntity.url = data.thread.url;
		// In ascending order local replies are dropped on every response, whatever the page.
		if (!order) {// 正序
			list_temp.clear();
		}
		// Page 0 replaces the list and adapter and reloads the header page; the new adapter is
		// attached later by handler, not here.
		if (page == 0) {
			list_temp.clear();
			list = data.posts.list;
			adapter = new ClassForumAdapter(list, type, topEntity, this);
			adapter.setTempData(list_temp);
			adapter.mTid = forumsId;
			setWebView();
		} else {

			ArrayList<ForumsReplyEntity> add_list = data.posts.list;
			// A later page with no list or adapter, as after state restore, is built like a first
			// page.
			if (list == null || adapter == null) {
				list = add_list;
				adapter = new ClassForumAdapter(list, type, topEntity, this);
				adapter.setTempData(list_temp);
				adapter.mTid = forumsId;
				setWebView();
			} else {
				// Appended pages reuse the attached adapter, so the overlay is hidden here instead
				// of waiting for page progress.
				list.addAll(add_list);
				adapter.setTempData(list_temp);
				adapter.setData(list);
				adapter.notifyDataSetChanged();
				rl_loading.setVisibility(View.GONE);
			}
		}

		list_view.setPullLoadEnable(data.posts.hasNext);

	}

	/**
	 * The header is added before any adapter is set, which ListView requires on older platform
	 * versions; it stays above every reply.
	 */
	private void initHeaderView() {
		view = LayoutInflater.from(this).inflate(R.layout.header_notice_details, null);
		progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
		wv_content_top = (WebView) view.findViewById(R.id.wv_content_top);
		list_view.addHeaderView(view);
	}

	/**
	 * Uses its own local loading dialog, separate from the field used for sending.
	 */
	private void delReply(final long pid) {
		final Dialog loadingDialog = CustomDialog
				.createCustomLoadingDialog(this);
		loadingDialog.show();
		ClassController.getInstance().delReply(pid + "",
				new SimpleCallback() {
					@Override
					public void onCallback(Object data) {
						loadingDialog.dismiss();
						if (data instanceof ResultEntity) {
							ResultEntity entity = (ResultEntity) data;
							ToastUtil.showShortToast(entity.getMessage());
							if (entity.isResult()) {
								// On success the reply is removed from the adapter by pid, so list
								// positions shift without a refetch.
								adapter.removeEntity(pid);
							} else {
								ToastUtil.showShortToast(entity.getMessage());
							}
						} else {
							ToastUtil
									.showShortToast(R.string.network_or_server_error);
						}
					}

				});
	}

	/**
	 * Receives SendView's result: a ResultEntity carries only a message; a ForumsReplyEntity is
	 * the reply just posted.
	 */
	private SimpleCallback callback = new SimpleCallback() {

		@Override
		public void onCallback(Object data) {
			loadingDialog.dismiss();
			UsageReportManager.getInstance().putHit(UsageConstant.ID_REPLY_CLASS_NEWS);
			if (data instanceof ResultEntity) {
				ResultEntity resultEntity = (ResultEntity) data;
				ToastUtil.showShortToast(resultEntity.getMessage());
			} else if (data instanceof ForumsReplyEntity) {
				ForumsReplyEntity entity = (ForumsReplyEntity) data;
				entity.tid = forumsId;

				String local = sendView.getPttPath();
				// For a voice reply (an .amr URL) the local recording is renamed to the path
				// FileUtil derives from the returned URL; a missing local file skips the rename.
				if (!TextUtils.isEmpty(entity.pic)
						&& entity.pic.endsWith(".amr")
						&& !TextUtils.isEmpty(local)) {
					String newPath = FileUtil.getPathFromUrl(entity.pic);
					File f = new File(local);
					if (f.exists()) {
						f.renameTo(new File(newPath));
					}
				}

				// Any other attachment URL is handed to saveBitmap.
				if (!TextUtils.isEmpty(entity.pic)
						&& !entity.pic.endsWith(".amr")) {
					sendView.saveBitmap(entity.pic);
				}
				sendView.onSendVoiceFinished();

				if (topEntity != null) {

					// The reply is numbered with the new total, e.g. count 12 becomes 13 and num
					// is "13".
					topEntity.count = topEntity.count + 1;

					entity.num = topEntity.count + "";
					// Descending puts the new reply first, ascending last, matching how the server
					// list is sorted.
					if (order) {// 逆序
						list_temp.add(0, entity);
					} else {
						list_temp.add(entity);
					}
					if (adapter != null) {
						adapter.setOrder(order);
						adapter.setTempData(list_temp);
						adapter.setEntity(topEntity);
						adapter.notifyDataSetChanged();
					}
					sendView.onSendOver();

					BaseActivity.hideSoftKeyBoard(NoticeDetailsActivity.this);
					// Descending jumps to a fixed position near the top; ascending jumps to the
					// last adapter item.
					if (order) {
						list_view.setSelection(2);
					} else {
						list_view.setSelection(adapter.getCount() - 1);
					}

					// Types 0 and 3 broadcast the class reply refresh, type 2 the homework one;
					// type 1 sends none.
					if (NoticeDetailsActivity.this.type == 3) {
						Intent rIntent = new Intent(
								"action_refresh_class_reply");
						LocalBroadcastManager.getInstance(
								NoticeDetailsActivity.this).sendBroadcast(
								rIntent);
					} else if (NoticeDetailsActivity.this.type == 0) {
						Intent rIntent = new Intent(
								"action_refresh_class_reply");
						LocalBroadcastManager.getInstance(
								NoticeDetailsActivity.this).sendBroadcast(
								rIntent);
					} else if (NoticeDetailsActivity.this.type == 2) {
						Intent rIntent = new Intent(
								HomeworkListActivity.ACTION_REFRESH_REPLY);
						LocalBroadcastManager.getInstance(
								NoticeDetailsActivity.this).sendBroadcast(
								rIntent);
					}
				}
			} else {
				ToastUtil.showShortToast(R.string.network_or_server_error);
			}
		}
	};

	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View v, int position,
				long id) {

			// ListView's header wrapper reports id -1 for header rows, so taps on the web header
			// are ignored; otherwise the id is used as the adapter index.
			int index = (int) id;
			if (id >= 0) {

				final ForumsReplyEntity entity = (ForumsReplyEntity) adapter.getItem(index);
				if (entity != null) {
					// Tapping one's own reply offers deletion; any other reply becomes the target
					// of a new reply, after a pending draft is reset.
					if (entity.uid == ConfigDao.getInstance().getUID()) {
						CustomDialog
								.createCustomDialogCommon(
										NoticeDetailsActivity.this, "删除这条回复？",
										"删除", "取消",
										new DialogInterface.OnClickListener() {

											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
												dialog.dismiss();
												if (which == CustomDialog.FIRST_BUTTON_CLICK) {
													delReply(entity
															.pid);
												}
											}
										}).show();
					} else {
						if (hasReplyContent) {
							sendView.onSendOver();
						}
						sendView.onItemClick(entity);
					}
				}
			}
		}
	};

	View.OnClickListener shareClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Sharing waits until a response has filled topEntity; before that the tap does
			// nothing.
			if (topEntity == null) {
				return;
			}
			String shareUrl = topEntity.url + "&share=1";
			shareController.setHasZhiXiaoCircle(false);
			shareController.setHasSaveImg(false, null);
			shareController.initPopView();
			UMImage umImage = new UMImage(NoticeDetailsActivity.this,
					MainConfig.icon_id);
			// moduleName is used as the share title when present, the screen title otherwise.
			shareController.setData(StringUtil.isEmpty(moduleName) ? title
					: moduleName, topEntity.subject, shareUrl, umImage);
			shareController.setShareSnapshot(title);
			shareController.showPopWindow(rl_loading);
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The result goes to SendView first, which handles its own picker requests.
		sendView.onActivityResult(requestCode, resultCode, data);
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onResume() {
		// WebView.onResume and onPause exist only from API 11, hence the version check.
		if (wv_content_top != null && Build.VERSION.SDK_INT >= 11) {
			wv_content_top.onResume();
		}
		sendView.onViewResume();
		super.onResume();
	}

	@Override
	protected void onPause() {
		sendView.onViewPause();
		if (wv_content_top != null && Build.VERSION.SDK_INT >= 11) {
			wv_content_top.onPause();
		}
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// The WebView is hidden, its in-memory cache cleared (false keeps disk files) and
		// destroyed before super.onDestroy.
		if (wv_content_top != null) {
			wv_content_top.setVisibility(View.GONE);
			wv_content_top.clearCache(false);
			wv_content_top.destroy();
		}
		controller = null;
		sendView.clearController();
		unregisterNewReceivers();
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		// Back leaves the screen only when SendView reports it has nothing of its own to close.
		if (sendView.onBackPressed()) {
			super.onBackPressed();
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The response, header data and local replies are serialized so the screen can rebuild
		// without a fetch.
		sendView.onSaveInstanceState(outState);
		outState.putSerializable("listEntity", listEntity);
		outState.putSerializable("topEntity", topEntity);
		outState.putSerializable("list_temp", list_temp);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		listEntity = (ForumsReplyListEntity) savedInstanceState
				.getSerializable("listEntity");
		topEntity = (ForumsTopEntity) savedInstanceState
				.getSerializable("topEntity");
		list_temp = (ArrayList<ForumsReplyEntity>) savedInstanceState
				.getSerializable("list_temp");
		// Offset 1 avoids the page-0 branch that clears list_temp, so restored local replies
		// survive unless the order is ascending; with list still null, setView still builds a new
		// adapter and header page.
		setView(listEntity, 1);
		rl_loading.setVisibility(View.GONE);
		onLoad();
		sendView.onRestoreInstanceState(savedInstanceState);
	}

	/**
	 * Both actions go through LocalBroadcastManager, so only broadcasts from within this app reach
	 * the receiver.
	 */
	private void registerNewReceivers() {

		IntentFilter orderFilter = new IntentFilter();
		orderFilter.addAction(ACTION_START_PLAY_AODU_ANDROID);
		orderFilter.addAction(ACTION_START_PLAY_AODU_WEBVIEW);

		newReceiver = new NewBroadcastReceiver();
		LocalBroadcastManager.getInstance(this).registerReceiver(newReceiver,
				orderFilter);
	}

	private void unregisterNewReceivers() {
		if (newReceiver != null) {
			LocalBroadcastManager.getInstance(this).unregisterReceiver(
					newReceiver);
		}
	}

	private class NewBroadcastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent != null) {
				String action = intent.getAction();
				// The first action pauses the web page's audio; the second stops the native player
				// only if it is playing.
				if(ACTION_START_PLAY_AODU_ANDROID.equals(action)){
					startPlayAodu();

				}else if(ACTION_START_PLAY_AODU_WEBVIEW.equals(action)){
					if(HiAudioPlayer.getInstance().isPlaying()){
						HiAudioPlayer.getInstance().stop();
					}
				}
			}
		}
	}

	@SuppressLint({ "JavascriptInterface", "SetJavaScriptEnabled",
			"AddJavascriptInterface" })
	private void startPlayAodu() {
		if (wv_content_top != null) {
			// Calls mobileMusicPause, a function the loaded page must define; nothing happens if
			// the page has no such function.
			wv_content_top.loadUrl("javascript:mobileMusicPause()");
		}
	}

}
