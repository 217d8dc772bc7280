/*
 * Runs a class's homework screen: it pages task lists from ForumsController into two XListViews
 * (the user's own and all homework), shows saved drafts for teachers, and shows a statistics panel
 * with a radar WebView for parents and students. Every list fetch goes through getData, and its
 * callback reads the shared taskType to decide which list, adapter and view receive the page, so
 * the tab buttons stay disabled while a request is in flight. Local broadcasts trigger reloads and
 * the delete confirmation, and a successful delete broadcasts back to this same receiver. On first
 * launch for a user, a three-step chain (school id, then user id, then join) registers the user
 * with the statistics service through PigController.
 */
package com.belsatra.weixiao.view.activity.classes;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belsatra.weixiao.MainApplication;
import com.belsatra.weixiao.MainConfig;
import com.belsatra.weixiao.R;
import com.belsatra.weixiao.controller.custom.AccountController;
import com.belsatra.weixiao.controller.custom.ForumsController;
import com.belsatra.weixiao.controller.custom.JsonDaoController;
import com.belsatra.weixiao.controller.custom.PigController;
import com.belsatra.weixiao.controller.custom.RedDotController;
import com.google.gson.Gson;
import com.belsatra.weixiao.controller.utils.JsonUtils;
import com.belsatra.weixiao.controller.utils.ScreenUtil;
import com.belsatra.weixiao.controller.utils.SimpleCallback;
import com.belsatra.weixiao.controller.utils.ToastUtil;
import com.belsatra.weixiao.model.dao.ConfigDao;
import com.belsatra.weixiao.model.jentity.DraftListEntity;
import com.belsatra.weixiao.model.jentity.HomeworkContentEntity;
import com.belsatra.weixiao.model.jentity.ResultEntity;
import com.belsatra.weixiao.model.jentity.StatisticsEntity;
import com.belsatra.weixiao.model.jentity.TaskEntity;
import com.belsatra.weixiao.usage.UsageConstant;
import com.belsatra.weixiao.usage.UsageReportManager;
import com.belsatra.weixiao.view.activity.BaseActivity;
import com.belsatra.weixiao.view.activity.classes.question_bank.QuestionBankActivity;
import com.belsatra.weixiao.view.activity.classes.question_bank.QuestionsSelectedActivity;
import com.belsatra.weixiao.view.activity.classes.question_bank.SubjectStatisticsActivity;
import com.belsatra.weixiao.view.activity.other.KnowledgeWebActivity;
import com.belsatra.weixiao.view.adapter.DraftListAdapter;
import com.belsatra.weixiao.view.adapter.TaskListAdapter;
import com.belsatra.weixiao.view.customview.CustomDialog;
import com.belsatra.weixiao.view.customview.pulltorefresh.XListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class HomeworkListActivity extends BaseActivity {

	/**
	 * Both adapters, and the lists below, stay null until their tab's first page arrives; a null
	 * list makes a tab click fetch again.
	 */
	private TaskListAdapter adapter_mine, adapter_all;
	private XListView lv_mine, lv_all, draftLv; // draftLv: 草稿列表
	private ArrayList<HomeworkContentEntity> list_mine, list_all;
	/**
	 * Latest page returned by getTasks; on a first page its last value is passed to
	 * RedDotController to clear the class module's new marker.
	 */
	private TaskEntity taskEntity;
	// 0: 我的作业, 1: 全部作业, 2: 草稿, 3: 学情统计
	private int taskType = 0;
	private TextView tv_mine, tv_all;
	private RelativeLayout rl_loading;
	private LinearLayout ll_btns;
	private String title;
	/**
	 * Class id read from the launching Intent; it is sent with every task, delete and statistics
	 * request, and the application also keeps it as a string.
	 */
	private long cid;
	private long mid;
	private ForumsController controller;
	private Dialog delDialog, loadingDialog;
	private int toDelIndex; // 删除作业时, 记录其在列表中的位置;
	/**
	 * Id of the homework awaiting delete confirmation, stored as a string from the broadcast's
	 * long tid extra.
	 */
	private String taskId;
	/**
	 * Broadcast actions this screen listens for; a receiver here handles them all and is
	 * registered in onCreate and removed in onDestroy.
	 */
	public static String ACTION_REFRESH_REPLY = "action_refresh_reply";
	public static final String ACTION_DELETE_HOMEWORK = "ACTION_DELETE_HOMEWORK";
	private Context context;
	private MainApplication mApp;

	// 草稿（老师）/统计（家长、学生）切换按钮
	private TextView draftTv;

	// 暂存草稿的list
	private List<DraftListEntity.MessageBean> draftList = new ArrayList<>();
	/**
	 * Created once in initView; getDraftList and delDraft only refill it through initList.
	 */
	private DraftListAdapter mAdapter;

	// 学情统计控件
	private LinearLayout mStatisticsLL;
	private LinearLayout mSubjectsDisplayLL;
	//雷达图
	private WebView mRadarWv;

	// 学情统计布局
	private TextView questionCountTv;
	private TextView capacityTv;
	private TextView goodAtTv;

	// 本类标识
	private static final String TAG = "HomeworkListActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// mApp must be assigned before initView, because initView calls mApp.setCid.
		context = this;
		mApp = (MainApplication) getApplication();
		initView();
		rl_loading.setVisibility(View.VISIBLE);
		setBtnsEnabled(false);
		// initView has already called setSelected(1), so this first load fills the all-homework
		// list.
		getData(0);
		// 当前用户尚未加入猪辅导时，先获取学校id再加入
		String pigUid = ConfigDao.getInstance().getUID()==0 ?
				"" : ConfigDao.getInstance().getUID() + "";

		// A UID of 0 maps to an empty string; if it differs from the UID stored after the last
		// successful join, the join chain runs again, which happens on a first launch and after a
		// user switch.
		if (!pigUid.equals(MainConfig.getPigCurrentUID())) {
			getPigSchoolId();
		}
		registerMyReceiver();
	}

	/**
	 * Reads title, cid and mid from the Intent, binds views, wires both pull-to-refresh lists and
	 * the tab buttons, changes labels and the title action by role, and prepares the delete and
	 * loading dialogs.
	 */
	private void initView() {
		setContentView(R.layout.activity_task_list);
		controller = new ForumsController();
		Intent intent = getIntent();
		title = intent.getStringExtra("title");
		cid = intent.getLongExtra("cid", 0L);
		mApp.setCid(cid+"");
		mid = intent.getLongExtra("mid", 0L);
		rl_loading = (RelativeLayout) findViewById(R.id.rl_loading);
		lv_mine = (XListView) findViewById(R.id.lv_mine);
		lv_mine.setPullLoadEnable(true);
		lv_mine.setHeaderBackgroundResource(R.color.common_bg);


		draftTv = (TextView) findViewById(R.id.tv_draft);
		draftTv.setOnClickListener(onClickListener);
		draftLv = (XListView)findViewById(R.id.lv_draft);
		mAdapter = new DraftListAdapter(this);

		// 学情统计控件的初始化
		mStatisticsLL = (LinearLayout) findViewById(R.id.ll_student_statistics);
		mSubjectsDisplayLL = (LinearLayout) findViewById(R.id.ll_subjects_display);
		mRadarWv = (WebView) findViewById(R.id.wv_radar);

		// 学情统计布局
		questionCountTv = (TextView) findViewById(R.id.tv_question_count);
		capacityTv = (TextView) findViewById(R.id.tv_capacity);
		goodAtTv = (TextView) findViewById(R.id.tv_good_at_subject);

		// A pull to refresh asks for offset 0 again; load-more uses the current list size as the
		// offset.
		lv_mine.setXListViewListener(new XListView.IXListViewListener() {

			@Override
			public void onRefresh() {
				getData(0);
				setBtnsEnabled(false);
			}

			@Override
			public void onLoadMore() {
				// For example, with 20 items loaded the next request is getData(20); with no list
				// yet it starts at 0.
				int size = 0;
				if (list_mine != null) {
					size = list_mine.size();
				}
				getData(size);
				setBtnsEnabled(false);
			}
		});

		lv_all = (XListView) findViewById(R.id.lv_all);
		lv_all.setHeaderBackgroundResource(R.color.common_bg);
		lv_all.setPullLoadEnable(true);
		lv_all.setXListViewListener(new XListView.IXListViewListener() {

			@Override
			public void onRefresh() {
				getData(0);
				setBtnsEnabled(false);
			}

			@Override
			public void onLoadMore() {
				int size = 0;
				if (list_all != null) {
					size = list_all.size();
				}
				getData(size);
				setBtnsEnabled(false);
			}
		});

		ll_btns = (LinearLayout) findViewById(R.id.ll_btns);
		tv_mine = (TextView) findViewById(R.id.tv_mine);
		tv_all = (TextView) findViewById(R.id.tv_all);
		tv_mine.setOnClickListener(onClickListener);
		tv_all.setOnClickListener(onClickListener);

		// Non-teachers lose the mine tab and the title edit action, the draft button becomes the
		// statistics switch, and the all tab is relabelled.
		if(!AccountController.isTeacher()){//说明不是老师
			updateSubTitleBar(title, -1, null);
			ll_btns.setVisibility(View.GONE);
			tv_mine.setVisibility(View.GONE);
			draftTv.setText("统计");
			tv_all.setText("作业");
		} else {
			ll_btns.setVisibility(View.VISIBLE);
			updateSubTitleBar(title, R.drawable.icon_edit_for_white_bg, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showDialog();
				}
			});
		}
		setSelected(1);
		initDialog();
		loadingDialog = CustomDialog.createCustomLoadingDialog(this);
		// The loading dialog is built once and hidden here, then reused with show and hide around
		// each delete request.
		loadingDialog.hide();

		// 设置草稿lv与adapter
		draftLv.setAdapter(mAdapter);
		draftLv.setPullLoadEnable(false);
		draftLv.setPullRefreshEnable(false);

		draftLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, final int position, long id) {
				// 把草稿的qid集合传过去，进行展示;
				Intent chooseQuestion = new Intent(HomeworkListActivity.this, QuestionsSelectedActivity.class);
				// The draft entry is looked up with the id argument, not position, and its
				// question ids and draft id go to the selection screen.
				chooseQuestion.putExtra("ids",draftList.get((int) id).getQids());
				chooseQuestion.putExtra("draftId",draftList.get((int) id).getId());
				startActivity(chooseQuestion);
			}
		});

		draftLv.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View itemView, final int position, long id) {
				// 弹出删除确认框;

				CustomDialog.createCustomDialogCommon(HomeworkListActivity.this, "提示", "确定删除这个草稿？", "确定", "取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialogInterface, int which) {
						if (which == 0x003039) { // 确定
							delDraft(draftList.get((int) id).getId());
							dialogInterface.dismiss();
						} else {
							dialogInterface.dismiss();
						}
					}

				}).show();

				return true;
			}
		});
	}

	/**
	 * Deletes a draft on the server and, on a successful result, reloads the whole draft list
	 * instead of removing the row locally.
	 */
	private void delDraft(String id) {
		controller.delDraft(id, new SimpleCallback() {
			@Override
			public void onCallback(Object obj) {
				if (obj != null) {
					ResultEntity entity = JsonUtils.jsonToBean(obj.toString(), ResultEntity.class);
					if (entity != null && entity.isResult()){
						ToastUtil.showShortToast(entity.getMessage());
						// onDestroy nulls controller, so a reply that arrives after the screen
						// closes does not start another request.
						if (controller != null) {
							getDraftList();
						}
					}
				} else {
					ToastUtil.showShortToast(getResources().getString(R.string.network_or_server_error));
				}
			}
		});
	}

	/**
	 * Loads drafts for the cid kept in the application, replaces draftList and the adapter
	 * contents, and shows a tip when the server returns an empty list; a null reply only hides the
	 * loader.
	 */
	private void getDraftList() {
		//获取草稿列表
		MainApplication application = (MainApplication) getApplication();
		String cid = application.getCid();

		rl_loading.setVisibility(View.VISIBLE);
		controller.getDraftList(cid, new SimpleCallback() {
			@Override
			public void onCallback(Object obj) {
				rl_loading.setVisibility(View.GONE);
				if (obj != null) {
					DraftListEntity entity = JsonUtils.jsonToBean(obj.toString(), DraftListEntity.class);
					if (entity != null) {
						draftList = entity.getMessage();
						mAdapter.initList(draftList);
						if (draftList != null && draftList.size() == 0)
							showTipsView("抱歉，此页没有数据");
					}
					else {
						ToastUtil.showShortToast(getResources().getString(R.string.network_or_server_error));
					}
				}
			}
		});
	}

	/**
	 * index is the item offset of the page to fetch, 0 for a fresh first page; the page size comes
	 * from a string resource, so that resource must hold an integer.
	 */
	private void getData(int index) {
		if(taskType == 0) {
			UsageReportManager.getInstance().putHit(UsageConstant.ID_OPEN_MY_HOMEWORK);
		} else if (taskType == 1) {
			UsageReportManager.getInstance().putHit(UsageConstant.ID_OPEN_TODAY_HOMEWORK);
		}

		int size = Integer.valueOf(getString(R.string.size));
		// The callback reads taskType when the reply arrives, not when the request was made;
		// setBtnsEnabled(false) in callers keeps the tab from changing in between.
		controller.getTasks(taskType, cid, index, size, new SimpleCallback()
		{
			@Override
			public void onCallback(Object obj) {
				rl_loading.setVisibility(View.GONE);
				setBtnsEnabled(true);
				if (obj != null) {
					// The reply is cast straight to TaskEntity, so getTasks is expected to deliver
					// a parsed entity, not raw JSON.
					taskEntity = (TaskEntity) obj;
					if (taskType == 0) {
						setDataAndAdapter(index, taskEntity, list_mine, adapter_mine, lv_mine);
						onLoad(lv_mine);
					} else if (taskType == 1) {
						setDataAndAdapter(index, taskEntity, list_all, adapter_all, lv_all);
						onLoad(lv_all);
					} else if (taskType == 2){
						// 为2的是草稿
					}
					// The red-dot clear happens only for a first page, never for load-more pages.
					if (index == 0 && taskEntity != null) {
						RedDotController.getInstance().clearClassModuleNew(mid, cid, taskEntity.last);
					}

				} else {
					// On failure, a tab with no adapter yet shows the network error in the tip
					// view; a tab with rows keeps them and only toasts; an empty tab toasts and
					// shows its empty-list tip.
					if (taskType == 0) {
						if (adapter_mine == null) {
							showTipsView(getString(R.string.network_or_server_error));
						} else {
							if (adapter_mine.getCount() > 0) {
								ToastUtil.showShortToast(R.string.network_or_server_error);
								hideTipsView();
							} else {
								ToastUtil.showShortToast(R.string.network_or_server_error);
								showTipsView(getString(R.string.tips_homework_sender));
							}
						}
						onLoad(lv_mine);
					} else if (taskType == 1) {
						if (adapter_all == null) {
							showTipsView(getString(R.string.network_or_server_error));
						} else {
							if (adapter_all.getCount() > 0) {
								ToastUtil.showShortToast(R.string.network_or_server_error);
								hideTipsView();
							} else {
								ToastUtil.showShortToast(R.string.network_or_server_error);
								showTipsView(getString(R.string.tips_homework));
							}
						}
						onLoad(lv_all);
					}
				}
			}
		});
	}

	/**
	 * Reads a cached page from JsonDaoController: the page number is index/size, so offset 40 with
	 * size 20 reads page 2; the stored JSON's message field is parsed, and any failure toasts and
	 * returns null.
	 */
	private TaskEntity getEntity(int type, int index, int size) {
		// 从数据库中获取;
		String json = JsonDaoController.getInstance().getJson(index/size, type);

		TaskEntity mTaskEntity = null;
		try {
			JSONObject jobj = new JSONObject(json);
			String thisJson = jobj.getString("message");
			mTaskEntity = JsonUtils.jsonToBean(thisJson, TaskEntity.class);
		} catch (Exception e) {
			ToastUtil.showShortToast(R.string.network_or_server_error);
		}
		return mTaskEntity;
	}

	@Override
	protected void onDestroy() {
		unregisterMyReceiver();
		// Nulling controller here lets pending callbacks such as delDraft see that the screen is
		// gone.
		controller = null;
		super.onDestroy();
	}

	/**
	 * Ends both the refresh and load-more animations and stamps the header with the current time
	 * in MM-dd HH:mm form.
	 */
	private void onLoad(XListView list_view_today) {
		list_view_today.stopRefresh();
		list_view_today.stopLoadMore();
		SimpleDateFormat temp = new SimpleDateFormat("MM-dd HH:mm");
		String time = temp.format(new Date());
		list_view_today.setRefreshTime(time);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A RESULT_OK from the editor or question bank opened by showDialog switches to the all
		// tab and reloads it; list_mine is cleared so the mine tab refetches when next opened.
		if (resultCode == Activity.RESULT_OK) {
			rl_loading.setVisibility(View.VISIBLE);
			setSelected(1);
			list_mine = null;
			getData(0);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Marks the tab for type 0 to 3, colours the selected button white and the others blue, and
	 * shows only the matching content; taskType is set first so the next getData targets that tab.
	 */
	private void setSelected(int type) {
		taskType = type;
		if (type == 0) {
			tv_mine.setSelected(true);
			tv_all.setSelected(false);

			draftTv.setSelected(false);
			tv_mine.setTextColor(getResources().getColor(R.color.white));
			tv_all.setTextColor(getResources().getColor(R.color.blue_common));
			draftTv.setTextColor(getResources().getColor(R.color.blue_common));

			lv_mine.setVisibility(View.VISIBLE);
			lv_all.setVisibility(View.GONE);
			mStatisticsLL.setVisibility(View.GONE);
		} else if (type == 1) {
			tv_mine.setSelected(false);

			draftTv.setSelected(false);
			tv_all.setSelected(true);
			tv_mine.setTextColor(getResources().getColor(R.color.blue_common));
			tv_all.setTextColor(getResources().getColor(R.color.white));
			draftTv.setTextColor(getResources().getColor(R.color.blue_common));

			lv_mine.setVisibility(View.GONE);
			lv_all.setVisibility(View.VISIBLE);
			mStatisticsLL.setVisibility(View.GONE);

		} else if (type == 2) {
			// 草稿的选择;
			tv_mine.setSelected(false);
			tv_all.setSelected(false);
			draftTv.setSelected(true);
			tv_mine.setTextColor(getResources().getColor(R.color.blue_common));
			tv_all.setTextColor(getResources().getColor(R.color.blue_common));
			draftTv.setTextColor(getResources().getColor(R.color.white));

			lv_mine.setVisibility(View.GONE);
			lv_all.setVisibility(View.GONE);
			mStatisticsLL.setVisibility(View.GONE);
		} else if(type == 3) { // 学情统计的选择;
			tv_mine.setSelected(false);
			tv_all.setSelected(false);
			draftTv.setSelected(true);

			tv_mine.setTextColor(getResources().getColor(R.color.blue_common));
			tv_all.setTextColor(getResources().getColor(R.color.blue_common));
			draftTv.setTextColor(getResources().getColor(R.color.white));

			lv_mine.setVisibility(View.GONE);
			lv_all.setVisibility(View.GONE);
			draftLv.setVisibility(View.GONE);

			mStatisticsLL.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Loads the radar chart address into the WebView with JavaScript on, file access off and
	 * built-in zoom on, and installs a client that keeps web links inside this view.
	 */
	@SuppressLint("SetJavaScriptEnabled")
	private void loadWebUrl(String radarUrl) {
		// 雷达图页面由js写成, 需要开启webview的js支持。
		mRadarWv.loadData(radarUrl, "text/javascript", "UTF-8");
		WebSettings webSettings = mRadarWv.getSettings();
		webSettings.setJavaScriptEnabled(true);
		// 不允许加载本地文件(file协议)
		webSettings.setAllowFileAccess(false);
		webSettings.setAllowFileAccessFromFileURLs(false);
		webSettings.setAllowUniversalAccessFromFileURLs(false);
		// 显示内置缩放控件
		webSettings.setBuiltInZoomControls(true);
		mRadarWv.loadUrl(radarUrl);
		mRadarWv.setWebViewClient(new webViewClient());
	}

	// 页面内点击的网页链接(http/https)仍在当前webview中打开;
	private class webViewClient extends WebViewClient{
		/**
		 * Always returns true, so the WebView never navigates by itself: http and https links are
		 * loaded again in this view and every other scheme is dropped.
		 */
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			if (isWebUrl(url)) {
				view.loadUrl(url);
			}
			return true;
		}
	}

	private static boolean isWebUrl(String url) {
		if (url == null) {
			return false;
		}
		String scheme = Uri.parse(url).getScheme();
		return "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme);
	}

	// 动态化学科view;
	private void dynamicView(List<StatisticsEntity.MessageBean.ContentBean> subjects) {
		// 先清空里面的数据;
		mSubjectsDisplayLL.removeAllViews();
		// Each subject from the server is matched by exact name against the display_subjects
		// array; a null or empty list leaves the container empty after the clear above.
		if (subjects != null && subjects.size() != 0) {
			// 有的话,把拿到的学科添加进来即可;
			String[] subjectName = getResources().getStringArray(R.array.display_subjects);
			int[] resIndex = {R.drawable.subject_1,R.drawable.subject_2,R.drawable.subject_3,R.drawable.subject_4,R.drawable.subject_5,
					R.drawable.subject_6,R.drawable.subject_7,R.drawable.subject_8,R.drawable.subject_9,R.drawable.subject_10};
			for (int i = 0; i < subjects.size(); i++) {
				int p = -1;
				// The loop has no break, so if a name appears twice in the array the last matching
				// index wins.
				for (int j = 0; j < subjectName.length; j++) {
					if (TextUtils.equals(subjectName[j], subjects.get(i).getSubjects())) {
						p = j;
					}
				}
				// 不在展示列表中的学科跳过
				if (p == -1) {
					continue;
				}

				// 先加一个linearlayout, 在linearlayout中加imgeView和textView
				LinearLayout columnLayout = new LinearLayout(this);
				columnLayout.setOrientation(LinearLayout.VERTICAL);
				columnLayout.setGravity(Gravity.CENTER);
				// Each column is 65x80 dp holding a 40x40 dp icon; the 10 margin values are raw
				// pixels, not dp.
				LinearLayout.LayoutParams columnParams = new LinearLayout.LayoutParams(ScreenUtil.dp2px(65), ScreenUtil.dp2px(80));
				columnParams.setMargins(10, 10, 10, 10);
				columnLayout.setLayoutParams(columnParams);

				ImageView imageView = new ImageView(this);
				imageView.setLayoutParams(new LinearLayout.LayoutParams(ScreenUtil.dp2px(40), ScreenUtil.dp2px(40)));
				imageView.setImageResource(resIndex[p]);

				TextView textView = new TextView(this);
				textView.setText(subjectName[p]);
				textView.setGravity(Gravity.CENTER);
				textView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

				columnLayout.addView(imageView);
				columnLayout.addView(textView);

				mSubjectsDisplayLL.addView(columnLayout);

				// p indexes both the name array and the 10-entry icon table, so display_subjects
				// must not hold more than 10 names; the same index is sent as "pos" to the subject
				// statistics screen.
				final int finalP = p;
				columnLayout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(HomeworkListActivity.this, SubjectStatisticsActivity.class);
						intent.putExtra("pos", finalP);
						startActivity(intent);
					}
				});
			}
		}

	}

	/**
	 * Only the mine and all tabs are toggled; the draft or statistics button stays clickable.
	 */
	private void setBtnsEnabled(boolean enabled) {
		tv_mine.setEnabled(enabled);
		tv_all.setEnabled(enabled);
	}

	/**
	 * Java passes the list and adapter references by value, so reassigning them here would not
	 * reach the fields; the block at the end writes the results back into list_mine/adapter_mine
	 * or list_all/adapter_all according to taskType.
	 */
	private void setDataAndAdapter(int index, TaskEntity entity, ArrayList<HomeworkContentEntity> list, TaskListAdapter adapter, XListView list_view) {
		if (index == 0) {
			list = entity.list;
			adapter = new TaskListAdapter(list, this, cid);
			adapter.setHasNext(entity.hasNext());
			adapter.setTitle(title);
			list_view.setAdapter(adapter);
		} else {
			// A later page arriving with no existing list or adapter becomes the whole list,
			// otherwise its rows are appended and the adapter refreshed.
			ArrayList<HomeworkContentEntity> add_list = entity.list;
			if (list == null || adapter == null) {
				list = add_list;
				adapter = new TaskListAdapter(list, this, cid);
				adapter.setTitle(title);
				list_view.setAdapter(adapter);
			} else {
				list.addAll(add_list);
				adapter.setData(list);
				adapter.setHasNext(entity.hasNext());
				adapter.notifyDataSetChanged();
			}
		}
		// setSender is true for the mine tab and false for the all tab, and each tab shows its own
		// empty-list tip when the adapter has no rows.
		if (taskType == 0) {
			list_mine = list;
			adapter_mine = adapter;
			adapter_mine.setSender(true);
			if (adapter.getCount() == 0) {
				showTipsView(getString(R.string.tips_homework_sender));
			} else {
				hideTipsView();
			}
		} else if (taskType == 1) {
			list_all = list;
			adapter_all = adapter;
			adapter_all.setSender(false);
			adapter.notifyDataSetChanged();
			if (adapter.getCount() == 0) {
				showTipsView(getString(R.string.tips_homework));
			} else {
				hideTipsView();
			}
		}
		// Load-more stays available only while the server reports another page.
		list_view.setPullLoadEnable(entity.hasNext());
	}

	/**
	 * Builds the delete-confirmation dialog once; taskId and toDelIndex must be set by the delete
	 * broadcast before it is shown.
	 */
	private void initDialog(){
		String title = getString(R.string.tip_del_task);
		String ok = getString(R.string.ok);
		String cancel = getString(R.string.cancel);
		delDialog = CustomDialog.createCustomDialogCommon(this, title, ok, cancel, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (which == 0x003039) {// 确定

					loadingDialog.show();
					// Deletion always removes the row from list_mine, so the broadcast's index
					// must point into the mine list.
					controller.delTask(cid + "", taskId, new SimpleCallback() {

						@Override
						public void onCallback(Object obj) {
							if (obj != null) {
								ResultEntity entity = (ResultEntity) obj;
								if (entity.isResult()) {
									UsageReportManager.getInstance().putHit(UsageConstant.ID_DELETE_HOMEWORK);

									// This screen also receives this broadcast, so after a delete
									// the current tab reloads from offset 0 and the other tab's
									// list is cleared.
									Intent broadcast = new Intent("ACTION_HOMEWORK_CHANGED");
									LocalBroadcastManager.getInstance(HomeworkListActivity.this).sendBroadcast(broadcast);

									//从列表里删除
									list_mine.remove(toDelIndex);
									adapter_mine.notifyDataSetChanged();
									if (list_mine.size() == 0) {
										showTipsView(getString(R.string.tips_homework_sender));
									}
									ToastUtil.showShortToast(entity.getMessage());
									loadingDialog.hide();

								} else {
									loadingDialog.hide();
									lv_mine.setFooterVisibility(list_mine);
									ToastUtil.showShortToast(entity.getMessage());
								}
							} else {
								loadingDialog.hide();
								ToastUtil.showShortToast(R.string.network_or_server_error);
							}
						}
					});
				}
				dialog.dismiss();
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * Every tab click first clears the tip view; a tab with a null list fetches its first page,
	 * and an empty loaded list just shows its tip again.
	 */
	private View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			int id = v.getId();
			hideTipsView();
			if (id == R.id.tv_mine) {
				setSelected(0);
				if (list_mine == null) {
					rl_loading.setVisibility(View.VISIBLE);
					setBtnsEnabled(false);
					getData(0);
				} else if (list_mine.size() == 0) {
					showTipsView(getString(R.string.tips_homework_sender));
				} else {
					hideTipsView();
				}
			} else if (id == R.id.tv_all) {
				setSelected(1);
				if (list_all == null) {
					rl_loading.setVisibility(View.VISIBLE);
					setBtnsEnabled(false);
					getData(0);
				} else if (list_all.size() == 0) {
					showTipsView(getString(R.string.tips_homework));
				} else {
					hideTipsView();
				}
			} else if (id == R.id.tv_draft) {
				// The same button opens statistics for parents and students and drafts for
				// everyone else.
				if (AccountController.isParentOrStudent()) { //家长或者学生
					setSelected(3);
					getStatisticsData();
				} else {
					setSelected(2);
					getDraftList();
				}
			}
		}
	};

	/**
	 * ACTION_REFRESH_REPLY and ACTION_HOMEWORK_DELETED reload the current tab;
	 * ACTION_HOMEWORK_CHANGED also clears the other tab's list; ACTION_DELETE_HOMEWORK opens the
	 * confirmation.
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			Log.d("refresh", "action :" + action);
			if(ACTION_REFRESH_REPLY.equals(action)) {
				rl_loading.setVisibility(View.VISIBLE);
				getData(0);
			} else if ("ACTION_HOMEWORK_CHANGED".equals(action)) {
				rl_loading.setVisibility(View.VISIBLE);
				// Only the list of the tab that is not showing is cleared, so it refetches when
				// next selected while the showing tab reloads now.
				if (taskType == 0) {
					list_all = null;
				} else if (taskType == 1){
					list_mine = null;
				}
				getData(0);
			} else if (ACTION_DELETE_HOMEWORK.equals(action)) {
				// A missing tid extra becomes "0" and a missing index becomes 0.
				taskId = intent.getLongExtra("tid", 0) + "";
				toDelIndex = intent.getIntExtra("index", 0);
				delDialog.show();
			}  else if ("ACTION_HOMEWORK_DELETED".equals(action)) {
				rl_loading.setVisibility(View.VISIBLE);
				getData(0);
			}
		}
	};

	private void registerMyReceiver() {
		IntentFilter filter = new IntentFilter(ACTION_REFRESH_REPLY);
		filter.addAction("ACTION_HOMEWORK_CHANGED");
		filter.addAction(ACTION_DELETE_HOMEWORK);
		filter.addAction("ACTION_HOMEWORK_DELETED");
		LocalBroadcastManager.getInstance(this).registerReceiver(receiver, filter);
	}

	private void unregisterMyReceiver() {
		LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
	}

	/**
	 * Offers manual setup or question-bank selection and starts either with request code 0 and the
	 * cid, so a RESULT_OK brings the reload in onActivityResult.
	 */
	private void showDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		CharSequence[] items = {"手动布置", "题库选题"};
		builder.setItems(items, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialogInterface, int i) {
				// The class given here is always replaced by setClass, because the dialog has
				// exactly two items.
				Intent intent = new Intent(HomeworkListActivity.this, KnowledgeWebActivity.class);
				if (i == 0) {
					intent.setClass(HomeworkListActivity.this, HomeworkEditActivity.class);
					intent.putExtra("title", title);
				} else if (i == 1) {
					intent.setClass(HomeworkListActivity.this, QuestionBankActivity.class);
				}
				intent.putExtra("cid", cid);
				startActivityForResult(intent, 0);
			}
		});

		final AlertDialog dialog = builder.create();
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
	}

	// 获得学情统计数据;
	private void getStatisticsData() {
		// Fills the statistics panel: counts and favourite subject, the radar chart, then the
		// subject icons.
		rl_loading.setVisibility(View.VISIBLE);
		PigController.getInstance().getStatistics(cid+"", new SimpleCallback() {
			@Override
			public void onCallback(Object obj) {
				rl_loading.setVisibility(View.GONE);
				if (obj != null) {
					Gson gson = new Gson();
					StatisticsEntity entity = gson.fromJson(obj.toString(), StatisticsEntity.class);
					if (entity != null && entity.isResult()){
						// 显示数据和雷达图;
						setStatisticsUi(entity);
						// The subject row is rebuilt only when the result flag is set; a failed
						// result only toasts.
						List<StatisticsEntity.MessageBean.ContentBean> list = entity.getMessage().getContent();
						dynamicView(list);
					} else {
						ToastUtil.showShortToast("网络异常");
					}
				} else {
					showTipsView(getResources().getString(R.string.network_error_please_try_again));
				}
			}
		});
	}

	// 给学情统计部分赋值;
	private void setStatisticsUi(StatisticsEntity entity) {
		//试题总量
		questionCountTv.setText(entity.getMessage().getQestionNumber()+"");
		//能力指数
		capacityTv.setText(entity.getMessage().getAbilityCount()+"");
		//擅长学科
		goodAtTv.setText(entity.getMessage().getSubject());
		loadWebUrl(entity.getMessage().getUrl());
	}

	// 学情统计需要先获取到当前学校的id
	private void getPigSchoolId() {
		// 获取当前是什么角色，家长-2，老师-1，学生-3;
		String userType;
		// Student maps to 3, parent to 2 and every other role to 1 in the request.
		if (AccountController.isStudent()) {
			userType = "3";
		} else if (AccountController.isParent()) {
			userType = "2";
		} else {
			userType = "1";
		}

		rl_loading.setVisibility(View.VISIBLE);
		// 注意微校与猪辅导的角色对应关系;
		PigController.getInstance().getPigSchoolId(userType, new SimpleCallback() {
			@Override
			public void onCallback(Object obj) {
				if (obj != null) {
					try {
						JSONObject jsonObject = new JSONObject(obj.toString());
						// A result of 0 means success; the school id is carried forward to the
						// user-id step.
						if (jsonObject.getInt("result") == 0) {
							String pigSchoolId = jsonObject.getJSONObject("data").getString("schoolId");
							getPigUserId(userType, pigSchoolId);
						} else {
							ToastUtil.showShortToast("网络异常");
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					showTipsView(getResources().getString(R.string.network_error_please_try_again));
				}
			}
		});
	}

	// 获得猪辅导userId
	private void getPigUserId(String userType, final String pigSchoolId) {
		// Second step of the join chain; the reply's data object is keyed by the current user's
		// UID as a string.
		PigController.getInstance().getPigUserId(userType, new SimpleCallback() {
			@Override
			public void onCallback(Object obj) {
				if (obj != null) {
					try {
						JSONObject jsonObject = new JSONObject(obj.toString());
						if (jsonObject.getInt("result") == 0) {
							// data中以当前用户的uid为key
							String pigUserId = jsonObject.getJSONObject("data").getString(ConfigDao.getInstance().getUID()+"");
							// 请求加入，然后load隐藏
							joinPig(userType,pigSchoolId,pigUserId);
						} else {
							ToastUtil.showShortToast("网络异常");
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					showTipsView(getResources().getString(R.string.network_error_please_try_again));
				}
			}
		});
	}

	// 调用加入猪辅导接口
	private void joinPig(final String userType, final String pigSchoolId, String pigUserId) {
		// Final step: on success the loader is hidden and the school id and current UID are saved,
		// so the check in onCreate skips the chain on later launches for this user.
		PigController.getInstance().joinPig(userType,pigSchoolId,pigUserId, new SimpleCallback() {
			@Override
			public void onCallback(Object obj) {
				if (obj != null) {
					try {
						JSONObject jsonObject = new JSONObject(obj.toString());
						if (jsonObject.getInt("result") == 0) {
							rl_loading.setVisibility(View.GONE);
							// 提交的同时，更新下配置
							MainConfig.setPigSchoolId(pigSchoolId);
							MainConfig.setPigCurrentUID(ConfigDao.getInstance().getUID() + "");
						} else {
							ToastUtil.showShortToast("网络异常");
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					showTipsView(getResources().getString(R.string.network_error_please_try_again));
				}
			}
		});
	}

}
