/*
 * Drives the class space screen, hosted either by an activity or by a fragment's view, with a
 * header showing the avatar, name, intro, four shortcut modules and eight album thumbnails above a
 * pull-to-refresh list of class news. The host calls initClassDetailView and setContextView, then
 * onCreate, which registers a local broadcast receiver and binds the views. onResume,
 * pull-to-refresh and several broadcasts call getMyClassDetail, whose callback feeds
 * setMyClassHeadUI, and that fills modules, photos and news in turn. Two in-flight flags share one
 * loading overlay. Module taps go through startMyActivity, and after quitting, usageReport
 * notifies listeners and then either finishes the activity or calls back.
 */
package com.belsatra.weixiao.view.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.belsatra.weixiao.MainApplication;
import com.belsatra.weixiao.MainConfig;
import com.belsatra.weixiao.R;
import com.belsatra.weixiao.controller.custom.AccountController;
import com.belsatra.weixiao.controller.custom.ClassController;
import com.belsatra.weixiao.controller.custom.MsgChatV1Controller;
import com.belsatra.weixiao.controller.custom.RedDotController;
import com.belsatra.weixiao.controller.custom.RegisterController;
import com.belsatra.weixiao.controller.utils.SimpleCallback;
import com.belsatra.weixiao.controller.utils.StringUtil;
import com.belsatra.weixiao.controller.utils.ToastUtil;
import com.belsatra.weixiao.model.dao.ConfigDao;
import com.belsatra.weixiao.model.dao.UserConfigDao;
import com.belsatra.weixiao.model.jentity.CheckInStatusEntity;
import com.belsatra.weixiao.model.jentity.ClassFragmentAlbumsEntity;
import com.belsatra.weixiao.model.jentity.ClassFragmentEntityV3;
import com.belsatra.weixiao.model.jentity.ClassFragmentProfileEntity;
import com.belsatra.weixiao.model.jentity.ClassInformationBean;
import com.belsatra.weixiao.model.jentity.ClassPreviewNewListEntity;
import com.belsatra.weixiao.model.jentity.ClassPreviewNewsEntity;
import com.belsatra.weixiao.model.jentity.MessageChatEntity;
import com.belsatra.weixiao.model.jentity.ModuleEntity;
import com.belsatra.weixiao.model.jentity.ParentQuitClassEntity;
import com.belsatra.weixiao.model.jentity.ResultEntity;
import com.belsatra.weixiao.usage.UsageConstant;
import com.belsatra.weixiao.usage.UsageReportManager;
import com.belsatra.weixiao.view.activity.checkin.CheckInActivity;
import com.belsatra.weixiao.view.activity.checkin.CheckInTeachersListActivity;
import com.belsatra.weixiao.view.activity.classes.ClassNewsActivity;
import com.belsatra.weixiao.view.activity.classes.EditClassDetailActivity;
import com.belsatra.weixiao.view.activity.classes.JoinClassListActivity;
import com.belsatra.weixiao.view.activity.classes.ManageClassMembersActivity;
import com.belsatra.weixiao.view.activity.classes.SwitchClassActivity;
import com.belsatra.weixiao.view.activity.classphoto.ClassPhotosActivity;
import com.belsatra.weixiao.view.activity.news.NoticeDetailsActivity;
import com.belsatra.weixiao.view.activity.other.VIPWebViewActivity;
import com.belsatra.weixiao.view.activity.other.WebViewActivity;
import com.belsatra.weixiao.view.adapter.ClassFragmentNewListAdapter;
import com.belsatra.weixiao.view.adapter.ClassMoudleViewPagerAdapter;
import com.belsatra.weixiao.view.customview.CustomDialog;
import com.belsatra.weixiao.view.customview.CustomPopupListWindow;
import com.belsatra.weixiao.view.customview.glide.GlideCircleTransform;
import com.belsatra.weixiao.view.customview.pulltorefresh.XListView;
import com.belsatra.weixiao.view.customview.viewpager.ImagePagerActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ClassDetailView {

	private static final String TAG = "ClassDetailView";
	/**
	 * Invoked with null by usageReport in fragment mode after the user leaves the class; set
	 * through setCallback.
	 */
	private SimpleCallback callback;

	/**
	 * Class id sent with every request and intent extra; it is replaced by setClassHeaderData but
	 * never reset here.
	 */
	private long cid;
	private String className;//在班级空间填入
	private String intro;
	/**
	 * Only read by initView: when empty, the header is fetched from the server through
	 * getClassData, otherwise it is drawn straight from this URL.
	 */
	private String classAvatarUrl;
	private Dialog loadingDialog;
	private Dialog quitDialog;
	private ClassFragmentEntityV3 classFragmentEntityV3;
	/**
	 * Modules of the four shortcut types, rebuilt on each setMoudleUI; only the first four entries
	 * are bound to the header slots.
	 */
	private ArrayList<ModuleEntity> barmodules = new ArrayList<ModuleEntity>();
	/**
	 * Profile from the latest class detail; startMyActivity, moreOnClick, setTipsViewUI and isVip
	 * read it, so those paths expect a detail to have loaded first.
	 */
	private ClassFragmentProfileEntity profile;
	//是否是contextView附着在Fragment
	private boolean isFragment;
	private Activity activity;
	private ClassMoudleViewPagerAdapter moduleAdapter;
	/**
	 * Shared with the news adapter: setNewListUI replaces it with the server page and
	 * getNewListData appends later pages to it.
	 */
	private ArrayList<ClassPreviewNewListEntity> newList;
	private ClassFragmentNewListAdapter mNewListAdapter;
	View rl_btn_right;

	private XListView list_view;

	private TextView tv_class_news;
	private TextView tv_class_news_module;
	private TextView tv_class_photo;

	//班级相册的八张图片
	private int[] classPhotoImags = { R.id.niv_school_Photo_first, R.id.niv_school_Photo_second, R.id.niv_school_Photo_third, R.id.niv_school_Photo_fourth, R.id.niv_school_Photo_fifth, R.id.niv_school_Photo_six, R.id.niv_school_Photo_seven, R.id.niv_school_Photo_eight };
	/**
	 * Filled once by initClassPhotoView in the same order as classPhotoImags, so index i of this
	 * list is thumbnail slot i.
	 */
	private ArrayList<ImageView> classImageViews = new ArrayList<ImageView>();

	//班级简介一共4个模块
	private ImageView barFirst, barSecond, barThird, barForth;
	//班级简介4个模块有无新消息
	private ImageView newFirst, newSecond, newThird, newForth;
	//班级简介4个模块的标题
	private TextView first, second, third, forth;
	//班级简介4个模块的图标
	private FrameLayout barFlFirst, barFlSecond, barFlThird, barFlForth;
	//班级简介4个模块的布局
	private LinearLayout ll_first, ll_second, ll_third, ll_forth;
	//选择其他班级
	private FrameLayout chooseLayout;
	private ImageView chooseClass, newChoose;

	/**
	 * Name and id of the class news module, taken from the module list; an empty name hides the
	 * news "more" link and titles the news screens.
	 */
	private String newModuleName = "";
	private long newModuleMid = 0;
	private RelativeLayout rl_loading;
	private PopupWindow popup;
	private LinearLayout ll_head_bg, ll_class_photo_bg;
	private RelativeLayout rl_null_data_tip, rl_photo_null_data_tip;

	//班级header部分
	private View headerView;
	private LinearLayout ll_bind_mask;
	private ImageView classAvatar;
	private TextView classTitle;
	private TextView classIntroduce;
	private RelativeLayout rightButton;
	private Button btn_bind_id_vip;
	//编辑资料、班级成员、班主任、申请加入班级
	public static final int EDIT_PROFILE = 1000;
	public static final int MANAGE_MEMBERS = 1001;
	public static final int MASTER = 1002;
	/**
	 * MASTER is also sent as the "type" extra when family transfer opens the join list.
	 */
	public static final int APPLY_JOIN_CLASS = 1003;

	//重新加载
	public static final int NEED_RELOAD = 101;
	//notify adapter
	public static final int ADAPTER = 103;

	public static final String TYPE_JOIN = "TYPE_JOIN";
	public static final int TYPE_JOIN_OK = 0;
	public static final int TYPE_SEND_JOIN_OK = 1;


	/**
	 * Page of the module pager last selected; kept so setIndicatorUI highlights the same dot when
	 * it rebuilds the dots.
	 */
	private int indicatorIndex = 0;


	//班级信息是否正在加载
	private boolean loadClassData = false;
	//班级空间详情是否正在加载
	private boolean loadClassDetail = false;

	/**
	 * Short form: the header title falls back to the fixed default name until data arrives, and
	 * intro stays unset.
	 */
	public void initClassDetailView(Activity activity, boolean isFragment, long cid){

		this.activity = activity;
		this.isFragment = isFragment;

		this.cid = cid;
		this.className = "班级";
	}

	public void initClassDetailView(Activity activity, boolean isFragment, long cid, String className, String intro) {

		this.activity = activity;
		this.isFragment = isFragment;

		this.cid = cid;
		this.className = className;
		this.intro = intro;
	}

	//班级header部分填入数据
	public void setClassHeaderData(long cid, String className, String intro, String classAvatarUrl) {
		this.cid = cid;
		this.className = className;
		this.classAvatarUrl = classAvatarUrl;
		this.intro = intro;
	}

	/**
	 * Requires initClassDetailView and setContextView first: the receiver is registered against
	 * the activity and initView looks up views in contextView.
	 */
	public void onCreate(){
		UsageReportManager.getInstance().putHit(UsageConstant.ID_OPEN_MY_CLASS);
		// Broadcasts whose action equals this class name are turned into messages for the handler
		// below.
		registerBaseReceivers(ClassDetailView.class.getName(), handler);

		initView();
	}


	/**
	 * False until setMoudleUI has created the module adapter, and again after onDestroy or
	 * usageReport clear it.
	 */
	public boolean hasNew() {
		return moduleAdapter != null && moduleAdapter.hasNew();
	}

	/**
	 * Refreshes red dots from current state, then reloads the detail whenever a class id is
	 * stored, so changes made on other screens show up.
	 */
	public void onResume(){
		if (moduleAdapter != null) {
			moduleAdapter.notifyDataSetChanged();
			sendTabNewBroadcast();
		}

		//绑定ID或者VIP需要重新刷新viewpager
		if (ConfigDao.getInstance().get_Cid()!=0) {
			getMyClassDetail();
		}
	}

	//通知方法
	private Handler handler = new Handler() {

		public void dispatchMessage(Message msg) {
			switch (msg.what) {
				case NEED_RELOAD:
					getMyClassDetail();
					break;
				// Starts a reload and hides the overlay at once; the overlay shown by
				// getMyClassDetail is hidden again as soon as this case runs.
				case ADAPTER:

					getMyClassDetail();
					rl_loading.setVisibility(View.GONE);

					break;
			default:
				break;
			}
			// Calling super after the switch still lets normal message handling run.
			super.dispatchMessage(msg);
		}

	};

	/**
	 * Clearing the adapter means a later setMoudleUI builds a fresh one rather than reusing this
	 * one.
	 */
	public void onDestroy(){
		unregisterBaseReceivers();
		moduleAdapter = null;
	}



	//获取班级头像、名称和简介
	public void getClassData(){
		// Set before the request so loadDialogGone keeps the overlay up until both this and any
		// detail load have finished.
		loadClassData = true;
		if (rl_loading.getVisibility() == View.GONE) {
			rl_loading.setVisibility(View.VISIBLE);
		}
		ClassController.getInstance().getMyClassInformation(cid, new SimpleCallback() {
			@Override
			public void onCallback(Object data) {
				loadClassData = false;
				loadDialogGone();
				if (data != null) {
					ClassInformationBean bean = (ClassInformationBean) data;
					// The avatar, name and intro all come from the profile inside the bean's
					// message.
					initClassHeader(bean.getMessage().getProfile().getPic(),bean.getMessage().getProfile().getTagname(), bean.getMessage().getProfile().getIntro());
				} else {
					ToastUtil.showShortToast(R.string.network_or_server_error);
				}
			}
		});
	}
	//刷新班级header信息
	public void setClassInformation(String className, String intro){
		this.className = className;
		this.intro = intro;
		if (classTitle != null && classIntroduce != null) {
			classTitle.setText(className);
			classIntroduce.setText(intro);
		}
	}

	//刷新班级头像信息
	public void clearAvatar(){
		// Takes effect on the next initView, which then fetches the header from the server instead
		// of using a cached URL.
		this.classAvatarUrl = null;
	}
	public void setVisibility(int visibility){
		if (contextView != null) {
			contextView.findViewById(R.id.ll_class_detail).setVisibility(visibility);
		}
	}

	/**
	 * Binds the list, its header and its adapter, then fills the header from the passed URL or
	 * from the server; returns early when no activity was given.
	 */
	private void initView(){
		if (activity == null) {
			return;
		}

		rl_loading = (RelativeLayout) contextView.findViewById(R.id.rl_loading);

		// Shown at once; hidden by loadDialogGone or by the news and handler paths after data
		// arrives.
		rl_loading.setVisibility(View.VISIBLE);


		ll_bind_mask = (LinearLayout)contextView.findViewById(R.id.ll_bind_mask) ;
		btn_bind_id_vip = (Button) contextView.findViewById(R.id.btn_bind_id_vip);

		list_view = (XListView)contextView.findViewById(R.id.list_view);
		// Load-more stays off until a news page reports hasNext.
		list_view.setPullLoadEnable(false);
		list_view.setPressed(true);
		list_view.setXListViewListener(ixListViewListener);
		list_view.setHeaderBackgroundResource(R.color.common_growth_bg);
		rightButton = (RelativeLayout) contextView.findViewById(R.id.sub_title_bar_ll_right);

		list_view.setOnItemClickListener(onItemClickListener);

		// Must come before setAdapter so the header view is added while the list has no adapter
		// yet.
		initHeaderView();


		mNewListAdapter = new ClassFragmentNewListAdapter(activity, true);
		list_view.setAdapter(mNewListAdapter);

		//使用传递过来的头像数据，如果没有，则会加载数据
		if (TextUtils.isEmpty(classAvatarUrl)){
			//重新获取班级头像数据
			getClassData();
		}else{
			initClassHeader(classAvatarUrl, className, intro);
		}

		if (!isFragment) {

			// In activity mode the title bar first gets the class name without buttons (-1);
			// setTitleBtn adds them once the detail has loaded.
			updateSubTitleBar(contextView, className, -1, null, -1, null);

		}

	}


	/**
	 * Needs initView to have run, since it uses chooseClass, newChoose and rl_loading. The
	 * callback gets either a ResultEntity error, whose message is shown, or a
	 * ClassFragmentEntityV3 that is stored and rendered.
	 */
	public void getMyClassDetail() {
		if (activity == null) {
			return;
		}
		// The switch-class red dot shows only when the stored class red flag is set and the
		// chooser itself is visible, which is the teacher case.
		if (UserConfigDao.getInstance().isClassRed()&&chooseClass.getVisibility()==View.VISIBLE) {
			newChoose.setVisibility(View.VISIBLE);
		} else {
			newChoose.setVisibility(View.GONE);
		}
		RedDotController.getInstance().getRedDots();

		if (rl_loading.getVisibility() == View.GONE) {
			rl_loading.setVisibility(View.VISIBLE);
		}

		// Cleared in the callback before loadDialogGone so the overlay can hide when getClassData
		// is also done.
		loadClassDetail = true;
		ClassController.getInstance().getMyClassDetailV3(cid, new SimpleCallback() {
			@Override
			public void onCallback(Object data) {
				loadClassDetail = false;
				loadDialogGone();
				// Stops any running pull-to-refresh animation whatever the result.
				onLoad();
				if (data != null) {
					if (data instanceof ResultEntity) {
						ResultEntity resultEntity = (ResultEntity) data;
						ToastUtil.showShortToast(resultEntity.getMessage());
					} else if (data instanceof ClassFragmentEntityV3) {
						classFragmentEntityV3 = (ClassFragmentEntityV3) data;
						profile = classFragmentEntityV3.profile;
						setMyClassHeadUI(classFragmentEntityV3);
						sendTabNewBroadcast();
					}
				} else {
					ToastUtil.showShortToast(R.string.network_or_server_error);
				}
			}
		});
	}

	//关闭加载框
	private void loadDialogGone(){
		if (!loadClassDetail&&!loadClassData) {
			rl_loading.setVisibility(View.GONE);
		}
	}

	private XListView.IXListViewListener ixListViewListener = new XListView.IXListViewListener(){

		@Override
		public void onRefresh() {
			//来自班级fragment的需要重新获取数据
			if(AccountController.isTeacher()&&isFragment){

				Intent intent = new Intent("CLASS_CHANGED");
				intent.putExtra("loadingVisible", false);
				MainApplication.getLocalBroadcastManager().sendBroadcast(intent);
			}

			getMyClassDetail();
			getClassData();

		}

		@Override
		public void onLoadMore() {
			// Offset equals the count already shown; with 15 items loaded the next request starts
			// at 15 and asks for 15 more.
			int start = 0;
			start += newList.size();
			getNewListData(start);
		}
	};

	private void getNewListData(int start){
		// Results are appended to newList and load-more follows the server's hasNext; any other
		// non-null result is cast to ResultEntity and its message shown.
		ClassController.getInstance().getClassNews(cid+"", start, 15,new SimpleCallback() {
			@Override
			public void onCallback(Object data) {
				// The callback may arrive after the view is torn down; with no activity nothing is
				// touched.
				if (activity == null) {
					return;
				}

				onLoad();

				rl_loading.setVisibility(View.GONE);

				if (data != null) {
					if (data instanceof ClassPreviewNewsEntity) {
						ClassPreviewNewsEntity news = (ClassPreviewNewsEntity) data;
						newList.addAll(news.list);
						if (news.hasNext) {
							list_view.setPullLoadEnable(true);
						} else {
							list_view.setPullLoadEnable(false);
						}
						mNewListAdapter.setData(newList);
					} else {
						ToastUtil.showLongToast(((ResultEntity)data).getMessage());
					}
				} else {
					ToastUtil.showLongToast(R.string.network_or_server_error);
				}
			}
		});
	}

	//下载刷新等停止
	private void onLoad() {
		list_view.stopRefresh();
		list_view.stopLoadMore();
		SimpleDateFormat temp = new SimpleDateFormat("MM-dd HH:mm");
		String time = temp.format(new Date());
		list_view.setRefreshTime(time);
	}

	private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// The row id, not the position, indexes newList, and an id of -1 is ignored; the
			// detail screen gets the news module's name and id as title and mid.
			if (id != -1) {
				if (newList != null && newList.size() > 0) {
					Intent intent = new Intent(activity, NoticeDetailsActivity.class);
					ClassPreviewNewListEntity entity = newList.get((int) id);
					intent.putExtra("forumsId", entity.tid);
					intent.putExtra("type", 0);
					intent.putExtra("type_class_news", 14);
					intent.putExtra("cid", cid);
					intent.putExtra("title", newModuleName);
					intent.putExtra("mid", newModuleMid);
					intent.putExtra("subject", entity.subject);

					activity.startActivity(intent);
				}
			}
		}
	};

	//初始化view
	private void initHeaderView(){
		if (headerView == null) {
			headerView = LayoutInflater.from(activity).inflate(R.layout.header_my_class_detail, null);
			tv_class_news_module = (TextView) headerView.findViewById(R.id.tv_class_news_module);
			rl_null_data_tip = (RelativeLayout) headerView.findViewById(R.id.rl_null_data_tip);
			rl_photo_null_data_tip = (RelativeLayout) headerView.findViewById(R.id.rl_photo_null_data_tip);
			ll_class_photo_bg = (LinearLayout) headerView.findViewById(R.id.ll_class_photo_bg);
			//八张相册照片
			initClassPhotoView(headerView);
			//查看更多
			tv_class_photo = (TextView) headerView.findViewById(R.id.tv_class_photo);
			tv_class_photo.setOnClickListener(clickListener);
			//查看更多
			tv_class_news = (TextView) headerView.findViewById(R.id.tv_class_news);
			tv_class_news.setOnClickListener(clickListener);

			rl_btn_right = headerView.findViewById(R.id.sub_title_bar_ll_right);

			ll_head_bg = (LinearLayout) headerView.findViewById(R.id.ll_head_bg);

			// The header body stays hidden until setMoudleUI has filled the modules.
			ll_head_bg.setVisibility(View.GONE);
			list_view.addHeaderView(headerView);

			//班级头像
			classAvatar = (ImageView) headerView.findViewById(R.id.class_bar_avatar);
			//班级选择
			chooseClass = (ImageView) headerView.findViewById(R.id.class_bar_choose);
			//班级名字
			classTitle = (TextView) headerView.findViewById(R.id.class_bar_title);
			//班级简介
			classIntroduce = (TextView) headerView.findViewById(R.id.class_bar_introduce);
			//班级简介4个模块图标
			barFirst = (ImageView) headerView.findViewById(R.id.class_first_img);
			barSecond = (ImageView) headerView.findViewById(R.id.class_second_img);
			barThird = (ImageView) headerView.findViewById(R.id.class_third_img);
			barForth = (ImageView) headerView.findViewById(R.id.class_forth_img);
			//班级简介4个模块的新消息
			newFirst = (ImageView) headerView.findViewById(R.id.class_first_new);
			newSecond = (ImageView) headerView.findViewById(R.id.class_second_new);
			newThird = (ImageView) headerView.findViewById(R.id.class_third_new);
			newForth = (ImageView) headerView.findViewById(R.id.class_forth_new);
			//班级简介4个模块的标题
			first = (TextView) headerView.findViewById(R.id.class_first_title);
			second = (TextView) headerView.findViewById(R.id.class_second_title);
			third = (TextView) headerView.findViewById(R.id.class_third_title);
			forth = (TextView) headerView.findViewById(R.id.class_forth_title);
			//班级简介4个模块的图标及标题
			barFlFirst = (FrameLayout) headerView.findViewById(R.id.fl_first);
			barFlSecond = (FrameLayout) headerView.findViewById(R.id.fl_second);
			barFlThird = (FrameLayout) headerView.findViewById(R.id.fl_third);
			barFlForth = (FrameLayout) headerView.findViewById(R.id.fl_forth);
			//班级简介选择班级
			newChoose = (ImageView) headerView.findViewById(R.id.class_bar_choose_new);
			chooseLayout = (FrameLayout) headerView.findViewById(R.id.class_bar_choose_layout);
			//班级简介4个模块的布局
			ll_first = (LinearLayout) headerView.findViewById(R.id.ll_first);
			ll_second = (LinearLayout) headerView.findViewById(R.id.ll_second);
			ll_third = (LinearLayout) headerView.findViewById(R.id.ll_third);
			ll_forth = (LinearLayout) headerView.findViewById(R.id.ll_forth);
			headerView.findViewById(R.id.class_bar_assessment).setOnClickListener(clickListener);
			headerView.findViewById(R.id.class_head_main_bg).setOnClickListener(clickListener);

			classAvatar.setOnClickListener(clickListener);
			// Hidden until initClassHeader learns the role; only teachers get the class chooser.
			chooseLayout.setVisibility(View.GONE);

		}
	}

	//初始化班级相册视图
	private void initClassPhotoView(View view){
		classImageViews.clear();
		for (int i = 0; i < classPhotoImags.length; i++) {
			ImageView netImageView = (ImageView) view.findViewById(classPhotoImags[i]);
			classImageViews.add(netImageView);
		}
	}

	/**
	 * Opens the first module in the current detail whose type matches; does nothing when none
	 * matches, and needs a detail to have loaded.
	 */
	private void startModulesActivity(int type) {
		for (int i = 0; i < classFragmentEntityV3.modules.size(); i++) {
			if (classFragmentEntityV3.modules.get(i).type == type) {
				startMyActivity(classFragmentEntityV3.modules.get(i));
				break;
			}
		}
	}

	/**
	 * Looks up the screen for the module type in MainConfig.classHashMap, adds type-specific
	 * extras, then the shared extras, and starts it for a result with the module type as request
	 * code; an unmapped type only shows a wait toast.
	 */
	private void startMyActivity(ModuleEntity mEntity){
		if (mEntity == null) {
			return ;
		}
		Class<?> _class = MainConfig.classHashMap.get(mEntity.type);
		if (_class != null) {
			Intent intent = new Intent(activity, _class);
			intent.putExtra("tab", CheckInActivity.TYPE_CHECK_IN_CLASS);
			// A camera module that is not open sends the user to a web page from the profile
			// instead; an open one needs isVip to pass, and a failed check returns without
			// starting anything.
			if (mEntity.type == MainConfig.KEY_CAMERA) {
				if (!profile.camera.open) {
					intent.setClass(activity, WebViewActivity.class);
					intent.putExtra("url", profile.camera.url);
					intent.putExtra("hideRightButton", true);
				} else {
					if (!isVip()) {
						return;
					}
				}
			} else if (mEntity.type == MainConfig.KEY_CLASS_LEAVE) {
				UsageReportManager.getInstance().putHit(UsageConstant.ID_OPEN_CLASS_LEAVE);
				int userType = ConfigDao.getInstance().getUserType();
				// The leave page URL carries the API params, user id, school id, class id and the
				// user type as grade.
				String url = mEntity.url + "?"+ MainConfig.getAPI() + "&uid=" + ConfigDao.getInstance().getUID() + "&sid=" + MainConfig.sid + "&cid=" + cid + "&grade=" + userType;
				intent.putExtra("url", url);
				intent.putExtra("type", 8);
			} else if (mEntity.type == MainConfig.KEY_CLAZZ_CHOOSE_SUBJECTS) {
				//课程表
				UsageReportManager.getInstance().putHit(UsageConstant.ID_OPEN_CLASS_LEAVE);
				int userType = ConfigDao.getInstance().getUserType();
				String url = "";
				// Same path as above with the class's values; only the base host differs between
				// the test and live servers.
				if (MainConfig.isTestService) {
					url = MainConfig.apiUrl + "/open/index.php/WebView/Curricula/curricula?" + MainConfig.getAPI() + "&uid=" + ConfigDao.getInstance().getUID() + "&sid=" + MainConfig.sid + "&cid=" + cid + "&grade=" + userType;
				} else {
					url = MainConfig.webUrl + "/open/index.php/WebView/Curricula/curricula?" + MainConfig.getAPI() + "&uid=" + ConfigDao.getInstance().getUID() + "&sid=" + MainConfig.sid + "&cid=" + cid + "&grade=" + userType;
				}
				intent.putExtra("url", url);
				intent.putExtra("type", 8);
			} else if (mEntity.type == MainConfig.KEY_CLAZZ_EXAMINE_STUDENT_NORMAL || mEntity.type == MainConfig.KEY_CLAZZ_EXAMINE_STUDENT) {
				//这两类模块不需要额外参数
			} else if (mEntity.type == MainConfig.KEY_CHECK_IN_CLASS) {
				// Teachers in a school that reports a non-zero checkin value get the teacher list
				// screen, and the shared static check-in type is set to the class variant.
				if (AccountController.isTeacher()) {
					if (profile.checkin.school != 0) {

						intent.setClass(activity, CheckInTeachersListActivity.class);
						CheckInActivity.TYPE_CHECK_IN = CheckInActivity.TYPE_CHECK_IN_CLASS;
					}
				}

				CheckInStatusEntity status = new CheckInStatusEntity();
				status.school = profile.checkin.school;
				status.card = profile.checkin.card;
				status.authority = profile.checkin.authority;

				intent.putExtra("type", 1);
				intent.putExtra("status", status);
				intent.putExtra("url", mEntity.url);

			} else if (mEntity.type == MainConfig.KEY_ClassCircleActivity || mEntity.type == MainConfig.KEY_CircleActivity || mEntity.type == MainConfig.KEY_SCHOOL_CIRCLE) {
				intent.putExtra("location", mEntity.type);
			}

			intent.putExtra("title", mEntity.name);
			intent.putExtra("cid", cid);
			intent.putExtra("isMaster", profile.isMaster());
			intent.putExtra("className", className);
			intent.putExtra("mid", mEntity.id);
			intent.putExtra("isShareToSchool", true);

			//班级空间动态小红点
			if (mEntity.type != MainConfig.KEY_ClassCircleActivity) {
				RedDotController.getInstance().clearClassModuleNew(mEntity.id, cid, 0L);
			}

			activity.startActivityForResult(intent, mEntity.type);

		} else {
			ToastUtil.showShortToast(activity.getString(R.string.please_wait), false);
		}
	}

	/**
	 * Builds the more-menu once and caches it, so the items stay fixed by the role seen at first
	 * open. Positions map to: parent or student, members, family transfer, quit; master, members,
	 * edit, quit; other teachers, members, quit.
	 */
	private void moreOnClick() {
		String[] items;
		if (popup == null) {
			int[] res;
			if (AccountController.isParentOrStudent()) {
				items = new String[]{"班级成员", "家庭转班", "退出班级"};
				res = new int[]{R.drawable.icon_class_member, R.drawable.icon_class_family_crose, R.drawable.icon_quit_class};
			} else if (profile.isMaster()) {
				items = new String[]{"班级成员", "编辑资料", "退出班级"};
				res = new int[]{R.drawable.icon_class_member, R.drawable.icon_class_member, R.drawable.icon_edit_info, R.drawable.icon_quit_class};
			} else {
				items = new String[]{"班级成员", "退出班级"};
				res = new int[]{R.drawable.icon_class_member, R.drawable.icon_class_member, R.drawable.icon_quit_class};
			}
			popup = CustomPopupListWindow.getCustomPopupWindow(activity,
					items,
					res,
					new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
							switch (position) {
								case 0:
									//班级成员
									Intent intent = new Intent(activity, ManageClassMembersActivity.class);
									intent.putExtra("cid", cid);
									intent.putExtra("title", "成员");
									if (profile != null) {
										intent.putExtra("isMaster", profile.isMaster());
									}
									activity.startActivity(intent);

									break;

								// Position 1 means a different action for each of the three menus,
								// so it repeats the role test used when the menu was built.
								case 1:
									if (AccountController.isParentOrStudent()) {
										//家庭转班
										showQuitClassDialog(1);
									} else if (profile.isMaster()) {
										//编辑班级
										intent = new Intent(activity, EditClassDetailActivity.class);
										intent.putExtra("cid", cid);
										intent.putExtra("className", className);
										activity.startActivityForResult(intent, EDIT_PROFILE);
									} else {
										//老师退出班级
										showQuitClassDialog(0);
									}
									break;

								case 2:
									//退出班级
									showQuitClassDialog(0);
									break;

								default:
									break;
							}
							// Every item dismisses the menu after its action.
							popup.dismiss();
						}

					});
		}
		// The anchor is the fragment's first right button or the activity title bar's second slot,
		// the slot updateSubTitleBar gives the more icon in activity mode.
		if (isFragment) {
			if (rl_btn_right == null) {
				rl_btn_right = contextView.findViewById(R.id.iv_right_btn_first);
			}
			popup.showAsDropDown(rl_btn_right);
		} else {
			popup.showAsDropDown(contextView.findViewById(R.id.sub_title_bar_ll_second_right));
		}
	}

	//加入班级按钮
	private void teacherJoinClass() {
		// Teachers without permission get the server's message instead of the join list.
		if (AccountController.hasPower()) {
			Intent intent = new Intent(activity, JoinClassListActivity.class);
			activity.startActivity(intent);
		} else {
			ToastUtil.showShortToast(AccountController.getPowerMessage());
		}
	}

	/**
	 * type 0 quits the class, with wording for bureau users and a warning that parents are unbound
	 * from the child; any other type is family transfer, which opens the join list with type
	 * MASTER after confirmation.
	 */
	private void showQuitClassDialog(final int type) {
		String text;
		if (type == 0) {
			if(RegisterController.getInstance().isBureau()){
				text = "确定要退出部门么?";
			}else{
				if (AccountController.isParent()) {
					text = "您退出班级后,将与当前子女解绑\n是否确定退出班级? ";
				} else {
					text = "确定要退出班级么？";
				}
			}
		} else {
			if (AccountController.isParent()) {
				text = "确定家庭转班后,绑定当前子女的成员将一同转班\n是否确定家庭转班? ";
			} else {
				text = "是否确定家庭转班";
			}
		}
		CustomDialog.createCustomDialogCommon(
				activity,
				text,
				"确定",
				"取消",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Only the value 12345 carries out the action; any other button just
						// dismisses.
						if (which == 12345) {
							if (type == 0) {
								quitClass();
							} else {
								Intent intent = new Intent(activity, JoinClassListActivity.class);

								intent.putExtra("cid", cid);
								intent.putExtra("type", MASTER);

								activity.startActivity(intent);
							}
						}
						dialog.dismiss();
					}
				}).show();
	}

	/**
	 * Single-button notice that cannot be cancelled by back or outside taps, so the user must
	 * press the button.
	 */
	private void showDialog(String text) {
		Dialog dialog = CustomDialog.createCustomDialogCommon(activity, text, "确定", null, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialogInterface, int i) {
				if (i == 12345) {
					dialogInterface.dismiss();
				}
			}
		});
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}

	/**
	 * Parents and students quit via their student number id, teachers by class id. On success both
	 * paths run usageReport, delete the class chats and refresh the profile.
	 */
	private void quitClass() {
		if (loadingDialog == null) {
			loadingDialog = CustomDialog.createCustomLoadingDialog(activity);
		}
		// The loading dialog is created once and reused for later quits.
		loadingDialog.show();
		if (AccountController.isParentOrStudent()) {
			ClassController.getInstance().parentQuitClass(ConfigDao.getInstance().getStudentNumberId(), cid, new SimpleCallback() {
				@Override
				public void onCallback(Object data) {
					loadingDialog.dismiss();
					if (data != null) {
						ParentQuitClassEntity entity = (ParentQuitClassEntity) data;
						if (entity.isResult()) {
							//上报并发送广播
							usageReport();
							MsgChatV1Controller.getInstance().deleteAllClassChats(cid);
							RegisterController.getInstance().getProfile(null);
						}
						// The alert text is shown whatever the result: as a toast normally, or as
						// a blocking dialog when flagged as an error.
						if (!entity.getMessage().isError()) {
							ToastUtil.showShortToast(entity.getMessage().getAlert());
						} else {
							showDialog(entity.getMessage().getAlert());
						}

					} else {
						ToastUtil.showShortToast(R.string.network_or_server_error);
					}

				}
			});
		} else {
			ClassController.getInstance().quitClass(cid, new SimpleCallback() {
				@Override
				public void onCallback(Object data) {
					loadingDialog.dismiss();
					if (data != null) {
						ResultEntity entity = (ResultEntity) data;
						// Cleanup and the "you have left" toast run only on a successful result.
						if (entity.isResult()) {
							usageReport();
							MsgChatV1Controller.getInstance().deleteAllClassChats(cid);
							RegisterController.getInstance().getProfile(null);
							String msg;
							if(RegisterController.getInstance().isBureau()){
								msg = "您已退出部门";
							}else{
								msg = "您已退出班级";
							}
							ToastUtil.showShortToast(msg);
						} else {
							ToastUtil.showShortToast(entity.getMessage());
						}
					} else {
						ToastUtil.showShortToast(R.string.network_or_server_error);
					}
				}
			});
		}
	}

	//退出班级后的上报、广播
	public void usageReport() {
		// Tells listeners the class set changed, then either finishes the activity with RESULT_OK
		// or, in fragment mode, invokes the callback with null.
		UsageReportManager.getInstance().putHit(UsageConstant.ID_QUIT_CLASS);

		sendClassChangedBroadcast();
		if (! isFragment) {
			activity.setResult(Activity.RESULT_OK);
			activity.finish();
		} else {
			if (callback != null) {
				callback.onCallback(null);
			}
		}
		// Dropped so the next detail builds a new module adapter for whichever class is shown.
		moduleAdapter = null;
	}

	//班级profile数据填入
	private void setMyClassHeadUI(ClassFragmentEntityV3 entity) {
		// Callbacks may land after the activity has gone; isDestroyed exists only from API 17,
		// hence the version test.
		if(activity == null || activity.isFinishing() || (Build.VERSION.SDK_INT >= 17 && activity.isDestroyed())) {
			return;
		}
		// A missing profile or a quit flag means the user is no longer in this class, so only the
		// notice dialog is shown.
		if (entity.profile == null || entity.profile.quit) {
			isQuitClass(entity.profile);
			return;
		}
		
		// setMoudleUI must run before setNewListUI because it sets newModuleName, which
		// setNewListUI reads; setTipsViewUI reads the profile assigned just before this call.
		setTipsViewUI();
		setMoudleUI(entity.modules);
		// 班级相册
		setClassPhotoUI(entity.albums);
		//班级新鲜事
		setNewListUI(entity.news);

		setTitleBtn();
		sendTabNewBroadcast();
	}

	/**
	 * Activity mode only: the more icon and the add icon are wired to the menu and the teacher
	 * join flow.
	 */
	private void setTitleBtn() {
		if (!isFragment) {

			updateSubTitleBar(contextView, className, R.drawable.icon_more, new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					moreOnClick();
				}
			}, R.drawable.icon_add_right, new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					teacherJoinClass();
				}
			});
		}
	}

	//班级相册
	private void setClassPhotoUI(ArrayList<ClassFragmentAlbumsEntity> albums) {

		// All eight slots are reset to the placeholder with no click first, so slots beyond a
		// shorter album list do not keep old images. Example: three albums fill slots 0 to 2,
		// slots 3 to 7 stay blank.
		for (int i = 0; i < 8; i++) {
			ImageView imageView = classImageViews.get(i);
			imageView.setImageResource(R.drawable.icon_none_photo);
			imageView.setOnClickListener(null);
		}

		if (albums != null) {
			int sum = 0;
			for (final ClassFragmentAlbumsEntity entity : albums) {
				if (sum == 8) {
					break;
				}

				ImageView photoView = classImageViews.get(sum);
				// The slot shows the thumbnail, while a tap opens the pager with only that album's
				// full picture.
				Glide.with(activity).load(entity.thumb).error(R.drawable.icon_none_photo).centerCrop().into(photoView);
				photoView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(activity,ImagePagerActivity.class);
						String[] photos = new String[] { entity.pic };
						intent.putExtra("image_urls", photos);
						activity.startActivity(intent);
					}
				});
				sum++;
				
			}
		}
	}

	//班级新鲜事
	private void setNewListUI(ClassPreviewNewsEntity news) {
		// The "more" link appears only when setMoudleUI found a news module name.
		if (!StringUtil.isEmpty(newModuleName)) {
			tv_class_news_module.setText(newModuleName);
			tv_class_news.setVisibility(View.VISIBLE);
		} else {
			tv_class_news_module.setText("");
			tv_class_news.setVisibility(View.GONE);
		}

		// The news entity must be non-null here; load-more follows its hasNext flag.
		if (news.hasNext) {
			list_view.setPullLoadEnable(true);
		} else {
			list_view.setPullLoadEnable(false);
		}
		// The list is taken by reference, so later pages appended by getNewListData go into this
		// same list.
		newList = news.list;
		mNewListAdapter.setData(newList);

	}


	//班级被删除或者家长/学生退出班级
	private void isQuitClass(ClassFragmentProfileEntity profile) {
		// The detail comes more than once (the cached copy, the server's, again on resume): one
		// dialog is shown at a time.
		if ((profile == null || profile.quit) && (quitDialog == null || !quitDialog.isShowing())) {
			String msg;
			if (RegisterController.getInstance().isBureau()) {
				msg = "您已退出这个部门";
			} else {
				msg = "您已退出这个班级";
			}
			Dialog dialog = CustomDialog.createCustomDialogCommon(activity, msg, "确定", null, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialogInterface, int i) {
					sendClassChangedBroadcast();
					dialogInterface.dismiss();
					if (!isFragment) {
						activity.setResult(Activity.RESULT_OK);
						activity.finish();
					}
				}
			});
			dialog.setCancelable(false);
			dialog.setCanceledOnTouchOutside(false);
			dialog.show();
			quitDialog = dialog;
		}
	}


	//初始化班级简介的4个按钮块
	public void setModuleItemUI(final ModuleEntity entity, ImageView imageView, TextView textView, LinearLayout ll, ImageView iv_new) {

		Glide.with(MainApplication.getContext()).load(entity.icon).placeholder(R.drawable.icon_avatar_big_error).error(R.drawable.icon_avatar_big_error).into(imageView);
		textView.setText(entity.name);
		//有无新消息
		setNewUI(entity, iv_new);

		ll.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//打开对应类型的模块
				if (entity.type == MainConfig.KEY_ClassNewsActivity) {
					startModulesActivity(14);
				} else if (entity.type == MainConfig.KEY_HomeWorkActivity) {
					startModulesActivity(8);
				} else if (entity.type == MainConfig.KEY_ClassThreadActivity) {
					startModulesActivity(13);
				} else if (entity.type == MainConfig.KEY_CLASS_FILE) {
					startModulesActivity(37);
				}
			}
		});
	}

	//班级模块及班级简介的4个按钮块
	private void setMoudleUI(ArrayList<ModuleEntity> modules) {
		if (modules == null || modules.size() == 0) {
			rl_null_data_tip.setVisibility(View.VISIBLE);
			// A null list is swapped for an empty one so the loop and the adapter still get a
			// list.
			if (modules == null) {
				modules = new ArrayList<ModuleEntity>();
			}
		} else {
			rl_null_data_tip.setVisibility(View.GONE);
		}
		barmodules.clear();
		// Reset so a class without a news module does not keep the last class's name.
		newModuleName = "";
		// A null list is treated as empty after the empty tip has been shown; an empty list just
		// leaves the bar empty.
		for (ModuleEntity entity : modules) {

			//班级简介模块
			if (entity.type == MainConfig.KEY_ClassNewsActivity || entity.type == MainConfig.KEY_HomeWorkActivity || entity.type == MainConfig.KEY_ClassThreadActivity || entity.type == MainConfig.KEY_CLASS_FILE) {
				barmodules.add(entity);
			}

			//班级新鲜事模块
			if (entity.type == MainConfig.KEY_ClassNewsActivity) {
				newModuleName = entity.name;
				newModuleMid = entity.id;
			}

		}

		// Slots beyond the module count become invisible. Example: two shortcut modules hide the
		// third and fourth slots and bind the first two; with none, nothing is bound.
		for (int i = 0; i < barmodules.size(); i++) {
			if (barmodules.size() == 1) {
				barFlSecond.setVisibility(View.INVISIBLE);
				barFlThird.setVisibility(View.INVISIBLE);
				barFlForth.setVisibility(View.INVISIBLE);
			} else if (barmodules.size() == 2) {
				barFlThird.setVisibility(View.INVISIBLE);
				barFlForth.setVisibility(View.INVISIBLE);
			} else if (barmodules.size() == 3) {
				barFlForth.setVisibility(View.INVISIBLE);
			} else if (barmodules.size() == 4) {
			}

			setModuleItemUI(barmodules.get(0), barFirst, first, ll_first, newFirst);
			if (barmodules.size() > 1)
				setModuleItemUI(barmodules.get(1), barSecond, second, ll_second, newSecond);
			if (barmodules.size() > 2)
				setModuleItemUI(barmodules.get(2), barThird, third, ll_third, newThird);
			if (barmodules.size() > 3)
				setModuleItemUI(barmodules.get(3), barForth, forth, ll_forth, newForth);

		}

		// The adapter is built once and then refilled; its click callback hands the tapped module
		// to startMyActivity.
		if (moduleAdapter == null) {
			moduleAdapter = new ClassMoudleViewPagerAdapter(activity, cid);
			moduleAdapter.setSimpleCallback(new SimpleCallback() {
				
				@Override
				public void onCallback(Object data) {
					ModuleEntity mEntity = (ModuleEntity) data;
					startMyActivity(mEntity);
				}
			});
			moduleAdapter.setData(modules);
		} else {
			List<ModuleEntity> mModuleEntities = modules;
			moduleAdapter.setData(mModuleEntities);
			rl_loading.setVisibility(View.GONE);
		}
		//复原选择标识位
		setIndicatorUI(modules);
		
		if (ll_head_bg.getVisibility() == View.GONE) {
			ll_head_bg.setVisibility(View.VISIBLE);
		}
	}
	
    //复原选择标识位
	private void setIndicatorUI(List<ModuleEntity> mModuleEntities) {
		if (mModuleEntities == null || mModuleEntities.size() == 0) {
			return;
		}

		int size = mModuleEntities.size();
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Margins are in pixels, not dp.
        layoutParams.setMargins(10, 0, 10, 0);

        ivIndicators.clear();
        //每页5个模块，一页一个标识点
        for (int i = 0; i < (size + 4) / 5; i++) {
            ImageView iv_point = new ImageView(activity);
            iv_point.setLayoutParams(layoutParams);
            if (i == indicatorIndex) {
                //选中
                iv_point.setBackgroundResource(R.drawable.icon_school_moudle_indicator_p);
            } else {
                //非选中
                iv_point.setBackgroundResource(R.drawable.icon_school_moudle_indicator_d);
            }
            ivIndicators.add(iv_point);
        }
	}

	/**
	 * Hidden by default; shown only for homework, thread, class circle and class file modules that
	 * the red dot store marks as new for this class.
	 */
	public void setNewUI(final ModuleEntity entity, ImageView tv_new){
		tv_new.setVisibility(View.INVISIBLE);
		if (entity.type == MainConfig.KEY_HomeWorkActivity || entity.type == MainConfig.KEY_ClassThreadActivity || entity.type == MainConfig.KEY_ClassCircleActivity || entity.type == MainConfig.KEY_CLASS_FILE) {
			//有新数据消息
			if (RedDotController.getInstance().classModuleHasNew(entity.id, cid)) {
				tv_new.setVisibility(View.VISIBLE);
			}
		}
	}


	/**
	 * 发送小红点广播
	 */
	private void sendTabNewBroadcast() {
		if (AccountController.isParentOrStudent()) {
			Intent intent = new Intent("ACTION_TAB_NEW");
			UserConfigDao.getInstance().setClassRed(hasNew());
			LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);
		}
	}

	private void sendClassChangedBroadcast() {
		Intent intent = new Intent("CLASS_CHANGED");
		LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);
	}

	/**
	 * Shared by the header and bind-mask views; the mask itself has no case, so clicks on it only
	 * land in the default branch.
	 */
	View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.class_bar_avatar:
					Intent intentClass = new Intent(activity, EditClassDetailActivity.class);
					intentClass.putExtra("cid", cid);
					if (profile != null) {
						intentClass.putExtra("isMaster", profile.isMaster());
					}
					activity.startActivity(intentClass);

					break;
				case R.id.class_bar_choose:
					Intent intent = new Intent(activity, SwitchClassActivity.class);
					activity.startActivity(intent);

					// Re-checks the chooser red dot from the stored flag after opening the switch
					// screen.
					if (UserConfigDao.getInstance().isClassRed()&&chooseClass.getVisibility()==View.VISIBLE) {
						newChoose.setVisibility(View.VISIBLE);
					} else {
						newChoose.setVisibility(View.GONE);
					}

					break;

				case R.id.btn_bind_id_vip:
					Intent intent2 = new Intent();
					intent2.putExtra("cid", cid);
					RegisterController.getInstance().gotoUpdateProfile(activity, intent2, 0);

					break;

				case R.id.class_bar_assessment:
					// A bare module with only its type set; startMyActivity still reads the
					// profile for shared extras, so a detail must have loaded.
					ModuleEntity moduleEntity = new ModuleEntity();
					moduleEntity.type = MainConfig.KEY_CLAZZ_EXAMINE_STUDENT_NORMAL;
					startMyActivity(moduleEntity);
					break;
				case R.id.tv_class_photo:
					Intent intent3 = new Intent(activity, ClassPhotosActivity.class);
					intent3.putExtra("cid", cid);
					intent3.putExtra("title", "班级相册");
					activity.startActivity(intent3);

					break;
				case R.id.tv_class_news:
					Intent intentModule = new Intent(activity, ClassNewsActivity.class);
					intentModule.putExtra("cid", cid);
					intentModule.putExtra("title", newModuleName);
					intentModule.putExtra("mid", newModuleMid);

					activity.startActivity(intentModule);
					break;

				default:
					break;
			}
		}
	};


	/**
	 * Moves the selected dot to the page shown and keeps the index for setIndicatorUI rebuilds.
	 */
	ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
		@Override
		public void onPageSelected(int position) {
			if (ivIndicators == null || ivIndicators.size() == 0)
				return;
				
			indicatorIndex = position;
			for (int j = 0; j < ivIndicators.size(); j++) {
				if (indicatorIndex == j) {
					//选中
					ivIndicators.get(j).setBackgroundResource(R.drawable.icon_school_moudle_indicator_p);
				} else {
					//未选中
					ivIndicators.get(j).setBackgroundResource(R.drawable.icon_school_moudle_indicator_d);
				}
			}

		}
		
		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
			
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {}

	};

	/**
	 * Action and handler set by registerBaseReceivers; broadcasts with this action are forwarded
	 * as messages.
	 */
	private String baseAction = null;

	private Handler basehHandler = null;

	private BroadcastReceiver baseReceiver = null;

	/**
	 * Root view holding the list and title bar; must be set through setContextView before
	 * onCreate.
	 */
	private View contextView;

	private ArrayList<ImageView> ivIndicators = new ArrayList<ImageView>();

	/**
	 * Maps actions to work: the base action becomes a handler message, chat changes refresh dots
	 * (limited to this class when a chat extra is present), and space, homework, photo and
	 * check-in changes reload the detail.
	 */
	private class BaseBroadcastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (baseAction.equals(action)) {
				if (basehHandler != null) {

					// Missing "what" and "state" extras default to -1, which matches no handler
					// case.
					String json = intent.getStringExtra("json");
					int what = intent.getIntExtra("what", -1);
					int state = intent.getIntExtra("state", -1);
					Message msg = new Message();
					msg.what = what;
					msg.arg1 = state;
					msg.obj = json;

					basehHandler.sendMessage(msg);
				}
			} else if ("ACTION_CHAT_CHANGED".equals(action)) {
				if (!intent.hasExtra("chat")) {
					if (moduleAdapter != null) {
						moduleAdapter.notifyDataSetChanged();
						sendTabNewBroadcast();
					}

				} else {
					MessageChatEntity groupMessageEntity = (MessageChatEntity) intent.getSerializableExtra("chat");
					//有通知且是当前班级
					if (moduleAdapter != null && groupMessageEntity != null && cid == groupMessageEntity.cid) {
						moduleAdapter.notifyDataSetChanged();
						sendTabNewBroadcast();
					}
				}

			} else if ("ACTION_SPACE_STATUS_CHANGE".equals(action)) {
				getMyClassDetail();
			} else if ("ACTION_UPDATE_CLASS".equals(action)) {
				if (moduleAdapter != null) {
					// Refresh is deferred 500 ms through notifyModuleData rather than run in the
					// receiver.
					notifyModuleData.sendEmptyMessageDelayed(1, 500);
				}
			} else if ("ACTION_HOMEWORK_CHANGED".equals(action) || "ACTION_PHOTOS_CHANGED".equals(action)) { // 作业或相册变更
				getMyClassDetail();
			}  else if ("ACTION_CHECK_IN_STATUS_CHANGED".equals(action)) { // 考勤状态变更
				getMyClassDetail();
			}

		}
	}

	//刷新模块列表
	private Handler notifyModuleData = new Handler() {
		@Override
		public void dispatchMessage(Message msg) {
			super.dispatchMessage(msg);
			if (moduleAdapter != null) {
				moduleAdapter.notifyDataSetChanged();
			}
			sendTabNewBroadcast();
		}
	};

	public void setContextView(View contextView) {
		this.contextView = contextView;
	}

	/**
	 * Fragment mode uses the fragment's title bar; -1 for an icon hides its button. Activity mode
	 * puts the first icon and listener in the second slot and the second pair in the first slot.
	 */
	protected void updateSubTitleBar(View view, String title, int rightIconResourceId, View.OnClickListener rightClickListener, int rightSecondResourceId, View.OnClickListener rightClickListenerSecond) {
		if (isFragment) {
			TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
			ImageView iv_right_btn_first = (ImageView) view.findViewById(R.id.iv_right_btn_first);
			ImageView iv_right_btn_second = (ImageView) view.findViewById(R.id.iv_right_btn_second);
			TextView tv_tem = (TextView) view.findViewById(R.id.tv_tem);

			// The fragment header also shows the stored city weather and time text.
			tv_tem.setText(ConfigDao.getInstance().getCityWeatherAndTime());

			if (rightClickListener != null) {
				iv_right_btn_first.setOnClickListener(rightClickListener);
			}

			// An empty title shows "--".
			if (!StringUtil.isEmpty(title)) {
				tv_title.setText(title);
			} else {
				tv_title.setText("--");
			}
			if (rightIconResourceId==-1) {
				iv_right_btn_first.setVisibility(View.GONE);
			} else {
				iv_right_btn_first.setVisibility(View.VISIBLE);
				iv_right_btn_first.setBackgroundResource(rightIconResourceId);
			}
			//家长和学生不显示第二个按钮
			if (!AccountController.isParentOrStudent()) {
				if (rightClickListenerSecond != null) {
					iv_right_btn_second.setOnClickListener(rightClickListenerSecond);
				}
				if (rightSecondResourceId==-1) {
					iv_right_btn_second.setVisibility(View.GONE);
				} else {
					iv_right_btn_second.setVisibility(View.VISIBLE);
					iv_right_btn_second.setBackgroundResource(rightSecondResourceId);
				}
			}

		} else {
			LinearLayout layout = (LinearLayout) view.findViewById(R.id.sub_title_bar_ll_more_btn_right);
			layout.setVisibility(View.VISIBLE);
			TextView tv = (TextView) view.findViewById(R.id.sub_title_bar_tv_title);
			if (tv != null) {
				if (title != null) {
					// Titles longer than 12 characters are shrunk to 16.7sp; shorter titles keep
					// the layout's size.
					if (title.length() > 12) {
						tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16.7f);
					}

				}

				tv.setText(title);
			}

			RelativeLayout leftLL = (RelativeLayout) view.findViewById(R.id.sub_title_bar_ll_left); // 左侧返回按钮
			RelativeLayout sub_title_bar_ll_first_right = (RelativeLayout) view.findViewById(R.id.sub_title_bar_ll_first_right);  //第一个按钮
			ImageView sub_title_bar_img_first_right = (ImageView) view.findViewById(R.id.sub_title_bar_img_first_right);
			RelativeLayout sub_title_bar_ll_second_right = (RelativeLayout) view.findViewById(R.id.sub_title_bar_ll_second_right); //第二个按钮
			ImageView sub_title_bar_img_second_right = (ImageView) view.findViewById(R.id.sub_title_bar_img_second_right);
			if (sub_title_bar_img_second_right != null) {
				if (rightIconResourceId != -1) {
					sub_title_bar_img_second_right.setBackgroundResource(rightIconResourceId);
					sub_title_bar_img_second_right.setVisibility(View.VISIBLE);
					if (sub_title_bar_ll_second_right != null) {
						sub_title_bar_ll_second_right.setVisibility(View.VISIBLE);
					}
				} else {
					if (sub_title_bar_ll_second_right != null) {
						sub_title_bar_ll_second_right.setVisibility(View.INVISIBLE);
					}
				}
			}
			if (sub_title_bar_img_first_right != null) {
				if (rightSecondResourceId != -1) {
					sub_title_bar_img_first_right.setBackgroundResource(rightSecondResourceId);
					sub_title_bar_img_first_right.setVisibility(View.VISIBLE);
					if (sub_title_bar_ll_first_right != null)
						sub_title_bar_ll_first_right.setVisibility(View.VISIBLE);
				} else {
					if (sub_title_bar_ll_first_right != null)
						sub_title_bar_ll_first_right.setVisibility(View.INVISIBLE);
				}
			}
			//返回
			if (leftLL != null) {
				leftLL.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (!isFragment){
							activity.finish();
						}

					}
				});
			}

			// After the checks above the first slot ends invisible, whatever rightSecondResourceId
			// was.
			sub_title_bar_ll_first_right.setVisibility(View.INVISIBLE);

			if (sub_title_bar_ll_second_right != null) {
				sub_title_bar_ll_second_right.setOnClickListener(rightClickListener);
			}
			if (sub_title_bar_ll_first_right != null) {
				sub_title_bar_ll_first_right.setOnClickListener(rightClickListenerSecond);
			}

		}

	}

	/**
	 * Sets the visibility of the right title bar area in the given view when that view has one.
	 */
	public void setRightTitleBarBtnVisable(View view, final int rightVisible) {
		RelativeLayout rightIcon = (RelativeLayout) view.findViewById(R.id.sub_title_bar_ll_right); // 右侧按钮

		if (rightIcon != null) {
			rightIcon.setVisibility(rightVisible);
		}
	}


	public void setCallback(SimpleCallback callback) {
		this.callback = callback;
	}


	/**
	 * Either argument null means nothing is registered, so unregisterBaseReceivers then has
	 * nothing to remove.
	 */
	void registerBaseReceivers(String action, Handler handler) {
		if (action == null || handler == null) {
			return;
		}

		baseAction = action;
		basehHandler = handler;
		IntentFilter orderFilter = new IntentFilter();
		orderFilter.addAction(action);
		orderFilter.addAction("ACTION_CHAT_CHANGED");
		orderFilter.addAction("ACTION_SPACE_STATUS_CHANGE");
		orderFilter.addAction("ACTION_UPDATE_CLASS");
		orderFilter.addAction("ACTION_HOMEWORK_CHANGED"); // 作业变更
		orderFilter.addAction("ACTION_CHECK_IN_STATUS_CHANGED");
		orderFilter.addAction("ACTION_PHOTOS_CHANGED");  // 班级相册有更新

		baseReceiver = new BaseBroadcastReceiver();
		LocalBroadcastManager.getInstance(activity).registerReceiver(baseReceiver, orderFilter);
	}

	void unregisterBaseReceivers() {
		if (baseReceiver != null) {
			LocalBroadcastManager.getInstance(activity).unregisterReceiver(baseReceiver);
		}
	}


	/**
	 * Teachers never see the bind mask; other users see it while the profile number is 0.
	 */
	private void setTipsViewUI() {
		if(AccountController.isTeacher()){
			ll_bind_mask.setVisibility(View.GONE);
		}else{
			if(profile.number == 0){
				showBindTip();
			}else{
				ll_bind_mask.setVisibility(View.GONE);
			}
		}
	}

	private void showBindTip() {
		ll_bind_mask.setVisibility(View.VISIBLE);
		ll_bind_mask.setOnClickListener(clickListener);
		btn_bind_id_vip.setOnClickListener(clickListener);
	}

	/**
	 * Teachers always pass. Others fail with a dialog when status is 0 (not opened) or 3/4
	 * (expired), pass for any other status, and fail with a toast when the profile or VIP data is
	 * missing.
	 */
	private boolean isVip() {
		if (!AccountController.isTeacher()) {
			if (profile != null && profile.vip != null) {
				String title = null;
				String ok = null;
				if (profile.vip.status == 0) {
					title = "您未开通VIP会员，暂时无法观看视频监控";
					ok = "开通";
				} else if (profile.vip.status == 3 || profile.vip.status == 4) {
					title = "您的VIP会员已到期，暂时无法观看视频监控";
					ok = "续费";
				}
				if (!StringUtil.isEmpty(title)) {
					CustomDialog.createCustomDialogCommon(activity, title, ok, "取消",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialogInterface, int i) {
									if (i == 12345) {
										Intent intent = new Intent(activity, VIPWebViewActivity.class);
										String url;
										if (MainConfig.isTestService) {
											url = MainConfig.webUrl + "/open/index.php/WebView/Pay/k12Pay?";
										} else {
											url = MainConfig.webUrl + "/open/index.php/WebView/Pay/k12Pay?";
										}
										// The payment URL takes the class id stored in ConfigDao,
										// not this view's cid.
										url += MainConfig.getAPI() + "&cid=" + ConfigDao.getInstance().get_Cid() + "&student_number_id=" + ConfigDao.getInstance().getStudentNumberId();
										intent.putExtra("url", url);
										intent.putExtra("hideRightButton", true);

										activity.startActivity(intent);
									}
									dialogInterface.dismiss();
								}

							}).show();
					return false;
				} else {
					return true;
				}
			} else {
				ToastUtil.showLongToast("找不到VIP状态");
				return false;
			}
		}

		return true;
	}

	//班级头像、名称、简介
	private void initClassHeader(String url, String name, String intro) {
		Glide.with(MainApplication.getContext()).load(url).placeholder(R.drawable.icon_avatar_big_error).error(R.drawable.icon_avatar_big_error).centerCrop().skipMemoryCache(false).diskCacheStrategy(DiskCacheStrategy.NONE).transform(new GlideCircleTransform(contextView.getContext())).into(classAvatar);
		classTitle.setText(name);
		classIntroduce.setText(intro);
		//老师可以选择其他班级
		if (AccountController.isTeacher()) {
			chooseLayout.setVisibility(View.VISIBLE);
			chooseClass.setVisibility(View.VISIBLE);
			chooseClass.setOnClickListener(clickListener);
		} else {
			chooseClass.setVisibility(View.GONE);
			chooseLayout.setVisibility(View.GONE);
		}
	}


}
