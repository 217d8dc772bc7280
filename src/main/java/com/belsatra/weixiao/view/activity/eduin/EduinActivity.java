/*
 * Shows a school's education inspectors as swipeable cards in a ViewPager with dot indicators,
 * above a grid of buttons that open record, question and notification screens. onCreate registers
 * a local broadcast receiver, reads the launch extras, builds the views and hides them by role,
 * then loads data. Type 666 fetches one inspector by uid and school, and any other type fetches
 * the full inspector list. setUI passes the loaded list to HeaderViewPagerAdapter. Page changes
 * keep currentImageIndex and the dots in step, and the feedback button uses that index to pick an
 * inspector. The receiver hides the new-message dot or reloads on an avatar change, and it is
 * unregistered in onDestroy.
 */
package com.belsatra.weixiao.view.activity.eduin;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.belsatra.weixiao.MainApplication;
import com.belsatra.weixiao.R;
import com.belsatra.weixiao.controller.custom.AccountController;
import com.belsatra.weixiao.controller.custom.RedDotController;
import com.belsatra.weixiao.controller.eduin.EduinController;
import com.belsatra.weixiao.controller.utils.SimpleCallback;
import com.belsatra.weixiao.controller.utils.StringUtil;
import com.belsatra.weixiao.controller.utils.ToastUtil;
import com.belsatra.weixiao.model.dao.ConfigDao;
import com.belsatra.weixiao.model.jentity.EduinInspectors;
import com.belsatra.weixiao.model.jentity.EduinQuestionWapper;
import com.belsatra.weixiao.model.jentity.ResultEntity;
import com.belsatra.weixiao.usage.UsageConstant;
import com.belsatra.weixiao.usage.UsageReportManager;
import com.belsatra.weixiao.view.activity.BaseActivity;
import com.belsatra.weixiao.view.customview.glide.GlideCircleTransform;

import java.util.ArrayList;
import java.util.List;

/**
 * @Title: EduinActivity.java 
 * @Package com.belsatra.weixiao.view.activity.eduin 
 * @Description: 督学主页
 */
public class EduinActivity extends BaseActivity {

	private Intent intent;//任意页面跳转过来都需要传入的参数
	private ViewPager mViewPager;
	private HeaderViewPagerAdapter mAdapter;//viewpager的适配器
	/**
	 * A type of 666 selects the single-inspector flow: a compact header, no right menu and fewer
	 * buttons. Any other value, including the default 0 when the extra is absent, selects the list
	 * flow. currentImageIndex is the inspector index of the visible page.
	 */
	private int type,currentImageIndex;//type:点击跳转时需要传进来的参数；currentImageIndex:记录第几个督学的界面
	private long mid;//mid模块Id
	private LinearLayout ll_indicator;//代表viewpager上的小圆点
	/**
	 * Set only in the list flow, where setUI, setImageIndicator and onPageSelected read its
	 * inspector list.
	 */
	private EduinQuestionWapper entity;//查询所有督学界面时得到的对象
	private ImageView iv_eduin_new;//显示是不是有新的通知消息；提示用的
	private EduinController mEduinController;//逻辑处理
	/**
	 * Defaults to 0 when the extra is absent. The lecture, supervisory and attendance buttons
	 * forward it in every flow.
	 */
	private long uid;//点击后得到这个督学的uid
	private String school_id,schoolName;
	/**
	 * Backs the adapter in the 666 flow. The adapter holds this same list object, so clearing and
	 * refilling it on reload changes what the adapter shows.
	 */
	private ArrayList<EduinInspectors> inspectors = new ArrayList<EduinInspectors>();
	private ImageView iv_eduin_question;
	private RedDotReciever redDotReciever;
	private RelativeLayout rightButton, rl_loading;
	private PopupWindow popup;
	private String title;
	private LinearLayout ll_bottom_all;
	private String name = "";

	/**
	 * Filled in initView in llId order, so index 0 is the more button, 5 notifications, 6 feedback
	 * and 7 the question list. initUI hides buttons by these indexes.
	 */
	private LinearLayout[] linearLayouts = new LinearLayout[8];
	private int[] llId = {R.id.ll_eduin_more,R.id.ll_patrol_record,R.id.ll_lecture_record,R.id.ll_supervisory_record, R.id.ll_steering_attendance,
			R.id.ll_notification_message,R.id.ll_req_question,R.id.ll_eduin_question};
	
	private static final int IMAGE_MAX_VALUE=500;
	
	/**
	 * Local broadcast action that hides the new-message dot. The receiver also listens for
	 * ACTION_AVATAR_CHANGE.
	 */
	public static final String ACTION_CHANGE_REDDOT = "ACTION_CHANGE_REDDOT";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		UsageReportManager.getInstance().putHit(UsageConstant.ID_OPEN_EDU);
		mEduinController = EduinController.getInstance();
		// The data load runs last because its callbacks touch views that initView creates.
		this.registerReceiver();
		initData();
		initView();
		getEduinData();
	}

	private void initView() {
		this.setContentView(R.layout.activity_eduin);
		this.rl_loading = (RelativeLayout)this.findViewById(R.id.rl_loading);
		this.ll_indicator = (LinearLayout)this.findViewById(R.id.ll_indicator);
		this.mViewPager = (ViewPager)this.findViewById(R.id.eduin_header_viewpager);
		// In the 666 flow the title bar has no right button, and the header pager is fixed at 110
		// dp, converted to pixels for the screen density.
		if(type == 666){
			this.updateSubTitleBar(title, -1, null);
			FrameLayout.LayoutParams linearParams =(FrameLayout.LayoutParams) mViewPager.getLayoutParams();
			linearParams.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 110, getResources().getDisplayMetrics());
    		mViewPager.setLayoutParams(linearParams); 
		}else{
			this.updateSubTitleBar(title, R.drawable.icon_more, new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					moreOnClick();
				}
			});
		}
		
		this.mViewPager.setOnPageChangeListener(this.onPageChangeListener);
		
		// llId and linearLayouts both hold 8 entries, and an extra id without a larger array would
		// overflow it.
		for(int i=0;i<llId.length;i++){
			linearLayouts[i] = (LinearLayout)this.findViewById(llId[i]);
			linearLayouts[i].setOnClickListener(clickListener);
		}
		this.ll_bottom_all = (LinearLayout)findViewById(R.id.ll_bottom_all);
		this.iv_eduin_new = (ImageView)this.findViewById(R.id.iv_eduin_new);
		this.iv_eduin_question = (ImageView)this.findViewById(R.id.iv_eduin_question);
		// The question icon is made visible here and initUI may hide it again for inspectors, so
		// this line must come before initUI.
		iv_eduin_question.setVisibility(View.VISIBLE);
		this.rightButton = (RelativeLayout) this.findViewById(R.id.sub_title_bar_ll_right);
		this.mAdapter = new HeaderViewPagerAdapter();
		initUI();
		// Shown only when the module mid has unread items. RedDotReciever hides it again on
		// ACTION_CHANGE_REDDOT.
		if (RedDotController.getInstance().schoolModuleHasNew(mid)) {
			iv_eduin_new.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * The 666 flow drops notifications, feedback, the question list and the bottom bar. Parents,
	 * students and the remaining non-inspector roles get the same result from both branches: no
	 * right menu and no lecture, supervisory, attendance or notification buttons. Inspectors keep
	 * the menu but lose feedback and the question icon. The more and patrol buttons stay visible
	 * in all cases.
	 */
	private void initUI() {
		if(type == 666){//表示服务中心过来的
			linearLayouts[5].setVisibility(View.GONE);//通知信息
			linearLayouts[6].setVisibility(View.GONE);//反馈问题
			linearLayouts[7].setVisibility(View.GONE);//问题列表
			ll_bottom_all.setVisibility(View.GONE);
		}else {
			if (AccountController.isParentOrStudent()) {// 家长或学生角色隐藏“更多”按钮
				this.setRightTitleBarBtnVisable(View.GONE);
				linearLayouts[2].setVisibility(View.GONE);
				linearLayouts[3].setVisibility(View.GONE);
				linearLayouts[4].setVisibility(View.GONE);
				linearLayouts[5].setVisibility(View.GONE);// 通知信息
			} else if (AccountController.isInspector()) {
				this.setRightTitleBarBtnVisable(View.VISIBLE);
				linearLayouts[6].setVisibility(View.GONE);// 反馈问题
				this.iv_eduin_question.setVisibility(View.GONE);
			} else {// 除了家长、学生、督导角色不能编辑
				this.setRightTitleBarBtnVisable(View.GONE);
				linearLayouts[2].setVisibility(View.GONE);
				linearLayouts[3].setVisibility(View.GONE);
				linearLayouts[4].setVisibility(View.GONE);
				linearLayouts[5].setVisibility(View.GONE);// 通知信息
			}
		}
	}

	/**
	 * Missing extras fall back to 0 for mid, type and uid and to null for the strings. name
	 * therefore becomes null, not its initial empty string, when the extra is absent.
	 */
	private void initData() {
		intent = this.getIntent();
		title = intent.getStringExtra("title");
		mid = intent.getLongExtra("mid", 0);
		type = intent.getIntExtra("type", 0);
		school_id = intent.getStringExtra("school_id");
		uid = intent.getLongExtra("uid", 0);
		name = intent.getStringExtra("name");
		schoolName = intent.getStringExtra("schoolName");
	}
	
	/**
	 * Builds the popup on first use and reuses it afterwards. It is focusable, and a background
	 * drawable is set so that touches outside dismiss it. It drops down under the right title bar
	 * button.
	 */
	private void moreOnClick(){
		if (null == popup) {
			View view = LayoutInflater.from(this).inflate(R.layout.layout_edu_inspector_popup, null);
			popup = new PopupWindow(view, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, true);
			popup.setTouchable(true);
			popup.setOutsideTouchable(true);
			popup.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap)null));
			view.findViewById(R.id.ll_set_profile).setOnClickListener(popupOnClickListener);
			view.findViewById(R.id.ll_answer_questions).setOnClickListener(popupOnClickListener);
		}
		popup.showAsDropDown(rightButton);
	}
	
	View.OnClickListener popupOnClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			int id = v.getId();
			if (id == R.id.ll_set_profile) {// 设置个人资料
				Intent intent = new Intent(EduinActivity.this, EduInspectorEditActivity.class);
				// The current UID passes through a string into an int extra, so it must fit in int
				// range or parseInt throws NumberFormatException.
				intent.putExtra("uid",Integer.parseInt(String
						.valueOf(ConfigDao.getInstance().getUID())));
				startActivityForResult(intent,0);
			} else if (id == R.id.ll_answer_questions) {// 回复问题
				Intent intent = new Intent(EduinActivity.this, EduInspectorAnswerListActivity.class);
				intent.putExtra("title", title);
				startActivityForResult(intent, 0);
			}
			// Both choices start their screen with request code 0, and the popup closes after
			// either.
			popup.dismiss();
		}
	};
	
	private void getEduinData() {
		showLoading();
		// The R.string.size resource must hold an integer or valueOf throws. It is passed as the
		// second argument, with 0 as the first.
		final int size = Integer.valueOf(this.getString(R.string.size));
		if (this.type == 666) {
			// In the 666 flow a single inspector is fetched by uid and school and replaces the
			// list content. Each reload, such as after an avatar change, keeps a single entry.
			mEduinController.getEduinPerson(uid, school_id,new SimpleCallback() {
						
						@Override
						public void onCallback(Object data) {
							// Loading is hidden before any outcome is handled, so the spinner
							// clears on success and on failure alike.
							dismissLoading();
							if (data instanceof EduinInspectors) {
								EduinInspectors eduinInspector = (EduinInspectors) data;
								inspectors.clear();
								inspectors.add(eduinInspector);
								setUI();
							} else if(data instanceof ResultEntity){
								ResultEntity resultEntity = (ResultEntity)data;
								showTipsView(resultEntity.getMessage());
							} else {
								showTipsView(getString(R.string.network_or_server_error));
							}
						}
					});
		}else{
			mEduinController.requestEduinInteraction(0,size,
					new SimpleCallback() {

						@Override
						public void onCallback(Object data) {
							dismissLoading();
							// Null means the request failed. A wrapper with a null or empty list,
							// or an object of any other type, shows the no-inspector tip. Only a
							// non-empty list reaches setUI.
							if (data == null) {
								showTipsView(getResources().getString(R.string.network_or_server_error));
							} else if (data instanceof EduinQuestionWapper) {
								entity = (EduinQuestionWapper) data;
								if (entity.getInspectors() == null || entity.getInspectors().isEmpty()) {
									showTipsView("暂无督学");
									return;
								} else {
									setUI();
								}
							}else{
								showTipsView("暂无督学");
							}
						}
					});
		}
	}

	/**
	 * Gives the loaded list to the adapter and reattaches it, resetting currentImageIndex to 0 so
	 * that feedback targets the first inspector. Dots are drawn only for two or more inspectors,
	 * so a single inspector shows none.
	 */
	private void setUI() {
		if (this.type == 666) {
			this.mAdapter.setmList(inspectors);
		} else {
			if (!entity.getInspectors().isEmpty()
					&& entity.getInspectors().size() > 1) {
				// This is the largest multiple of the list size not above 250. For example, 3
				// inspectors give 83 * 3 = 249, and 249 % 3 is 0, the first inspector.
				int position = (250 / entity
						.getInspectors().size())
						* entity.getInspectors().size();
				
				this.mViewPager.setCurrentItem(position, false);// 默认情况下滑动到position，第二个参数是否需要平滑动画
				this.setImageIndicator();
			}
			this.mAdapter.setmList(entity.getInspectors());
		}
		currentImageIndex = 0;
		// The list is set before setAdapter, so the pager builds its pages from the new list.
		this.mViewPager.setAdapter(mAdapter);
	}

	private void showLoading() {
		// Visibility changes only when it differs, so repeated calls do nothing.
		if (rl_loading.getVisibility() != View.VISIBLE) {
			rl_loading.setVisibility(View.VISIBLE);
		}
	}
	
	private void dismissLoading() {
		if (rl_loading.getVisibility() != View.GONE) {
			rl_loading.setVisibility(View.GONE);
		}
	}

	/**
	 * @Title: setImageIndicator 
	 * @Description: 设置图片对应的标志
	 */
	private void setImageIndicator() {
		ll_indicator.removeAllViews();// 先全部删除，在进行添加新的
		for (int i = 0; i < entity.getInspectors().size(); i++) {
			ImageView imageView = new ImageView(MainApplication.getContext());
			// For example, with 3 inspectors and index 1, only the middle dot gets the selected
			// icon.
			imageView.setImageResource(i == currentImageIndex ? R.drawable.icon_indicator_s : R.drawable.icon_indicator_d);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			// setMargins takes raw pixels, so the gap is 10 px at any screen density.
			params.setMargins(10, 0, 0, 0);
			imageView.setLayoutParams(params);
			ll_indicator.addView(imageView);// 每次添加一个子视图
		}
	}

	View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// The four record buttons all open EduinRecordActivity, differing only by role 1 to 4
			// and title.
			switch (v.getId()) {
			case R.id.ll_eduin_more:// 更多
				Intent more = new Intent(EduinActivity.this,
						EduinMoreModelActivity.class);
				// uid and sid, and the patrol record's uid and name, are forwarded only in the 666
				// flow. The other three record screens always get uid and name, with uid 0 when no
				// extra was given.
				if (type == 666) {// 标识从哪个界面跳转到督学
					more.putExtra("uid", uid);
					more.putExtra("sid", school_id);
				}
				startActivity(more);
				break;
			case R.id.ll_patrol_record:// 巡课记录
				Intent intentLessonRecord = new Intent(EduinActivity.this,EduinRecordActivity.class);
				intentLessonRecord.putExtra("role", 1);
				intentLessonRecord.putExtra("title", "巡课记录");
				if(type == 666){
					intentLessonRecord.putExtra("uid", uid);
					intentLessonRecord.putExtra("name", name);
				}
				startActivity(intentLessonRecord);
				break;
			case R.id.ll_lecture_record:// 听课记录

				Intent intentListenLesson = new Intent(EduinActivity.this,EduinRecordActivity.class);
				intentListenLesson.putExtra("role", 2);
				intentListenLesson.putExtra("title", "听课记录");
				
				intentListenLesson.putExtra("uid", uid);
				intentListenLesson.putExtra("name", name);
				
				startActivity(intentListenLesson);
				break;
			case R.id.ll_supervisory_record:// 督导记录
	
				Intent newIntent = new Intent(EduinActivity.this,EduinRecordActivity.class);
				newIntent.putExtra("role", 3);
				newIntent.putExtra("title", "督导记录");
				newIntent.putExtra("uid", uid);
				newIntent.putExtra("name", name);
				startActivity(newIntent);
				break;
			case R.id.ll_steering_attendance:// 导学考勤
				Intent intentCheckRecord = new Intent(EduinActivity.this,EduinRecordActivity.class);
				intentCheckRecord.putExtra("role", 4);
				intentCheckRecord.putExtra("title", "考勤记录");
				intentCheckRecord.putExtra("uid", uid);
				intentCheckRecord.putExtra("name", name);
				startActivity(intentCheckRecord);
				break;
			case R.id.ll_req_question:// 反馈问题
				// Without posting rights a toast explains why. The target is the inspector on the
				// visible page via currentImageIndex, and nothing opens when the adapter has no
				// list.
				if (AccountController.hasPower()) {// 是否有权限进行评论
					Intent request = new Intent(EduinActivity.this, EduinCommitActivity.class);
					EduinInspectors eduin = (EduinInspectors) mAdapter.getItem(currentImageIndex);
					if(eduin != null){
						// The inspector uid is narrowed to int for the extra.
						request.putExtra("extra_commit_rid", (int) eduin.getUid());
						startActivity(request);
					}
				} else {
					ToastUtil.showShortToast(AccountController.getPowerMessage());
				}
				break;
			case R.id.ll_eduin_question:// 问题列表
				Intent intentQuestionList = new Intent(EduinActivity.this,EduinQuestionList.class);
				startActivity(intentQuestionList);
				break;
			case R.id.ll_notification_message:// 通知信息
				Intent intentMessage = new Intent(EduinActivity.this,EduinNotificationMessageActivity.class);
				intentMessage.putExtra("title", "通知信息");
				intentMessage.putExtra("mid", mid);
				startActivity(intentMessage);
				break;
			}
		}
	};
	private ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageSelected(int position) {
			// The adapter count equals the list size, so positions are already in range and the
			// modulo keeps them; for example, position 2 of 3 stays 2. It reads entity, which only
			// the list flow sets.
			currentImageIndex = position % entity.getInspectors().size();// 实际中显示的是第几个督学界面
			setImageIndicator();// 设置图片对应的标志
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageScrollStateChanged(int state) {
		}
	};

	//Adapter--HeaderViewPagerAdapter-适配器
	private class HeaderViewPagerAdapter extends PagerAdapter {

		/**
		 * Null until setUI runs, and while null the pager has no pages.
		 */
		private List<EduinInspectors> mListData;
		private LayoutInflater inflater;
		/**
		 * A single slot holding one page removed by destroyItem, so the next instantiateItem can
		 * rebind it instead of inflating a new one.
		 */
		private LinearLayout view;

		public HeaderViewPagerAdapter() {
			inflater = LayoutInflater.from(EduinActivity.this);
		}

		public void setmList(List<EduinInspectors> list) {
			mListData = list;
		}

		@Override
		public int getCount() {
			if (mListData != null)
				return mListData.size();
			else
				return 0;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the page view itself as its key, so an identity check is
			// enough.
			return view == object;
		}
		
		public Object getItem(int position){
			// Returns null for a null or empty list. A position outside the list throws from
			// List.get.
			if (mListData != null && !mListData.isEmpty()) {
				return mListData.get(position);
			}
			return null;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			LinearLayout view = (LinearLayout) object;
			container.removeView(view);
			// The removed page replaces any view already in the slot.
			this.view = view;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View itemView;
			// The cached view is used once and the slot is cleared, so two pages never share one
			// view.
			if (view != null) {
				itemView = addView(view, position);
				view = null;
			} else {
				itemView = addView(null, position);
			}
			container.addView(itemView);
			return itemView;
		}

		//View加载
		public View addView(LinearLayout view, int position) {
			// A fresh view gets a ViewHolder stored in its tag, and a reused view reads it back,
			// so every page built here carries a holder.
			ViewHolder holder = null;
			if (view == null) {
				view = (LinearLayout) inflater.inflate(R.layout.eduin_person_viewpager_detail, null);
				holder = new ViewHolder();
				holder.setView(view);
				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}
			final EduinInspectors entity = mListData.get(position);
			holder.iv_edui_avatar.setVisibility(View.VISIBLE);

			// Glide loads the photo cropped to a circle and falls back to the default drawable if
			// loading fails.
			Glide.with(EduinActivity.this).load(entity.getPhoto()).error(R.drawable.icon_eduin_default_bg).centerCrop()
			.transform(new GlideCircleTransform(EduinActivity.this)).into(holder.iv_edui_avatar);
			holder.tv_edui_name.setText("姓名：" + entity.getName());
			holder.tv_edui_duty.setText("职务：" + entity.getJob());
			holder.tv_edui_computer.setText("单位：" + entity.getCompany());
			
			// The school row depends only on the schoolName extra, so it looks the same on every
			// page.
			if (!StringUtil.isEmpty(schoolName)) {
				holder.tv_edui_school_name.setVisibility(View.VISIBLE);
				holder.tv_edui_school_name.setText("学校：" + schoolName);
			} else {
				holder.tv_edui_school_name.setVisibility(View.GONE);
			}

			// Each bind sets a new listener, replacing the one a reused view kept from its
			// previous inspector. A tap therefore opens the profile of the inspector now shown.
			if (EduinActivity.this.type != 666) {
				view.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(EduinActivity.this,EduinProfileActivity.class);
						intent.putExtra("extra_uid_prifile", entity.getUid());
						startActivity(intent);
					}
				});
			}
			return view;
		}

		class ViewHolder {
			/**
			 * Caches the five child views, found once for each inflated page.
			 */
			ImageView iv_edui_avatar;
			TextView tv_edui_name;
			TextView tv_edui_duty;
			TextView tv_edui_computer;
			TextView tv_edui_school_name;
			
			public void setView(View view) {
				this.iv_edui_avatar = (ImageView) view.findViewById(R.id.iv_edui_avatar);
				this.tv_edui_name = (TextView) view.findViewById(R.id.tv_edui_name);
				this.tv_edui_duty = (TextView) view.findViewById(R.id.tv_edui_duty);
				this.tv_edui_computer = (TextView) view.findViewById(R.id.tv_edui_computer);
				this.tv_edui_school_name = (TextView) view.findViewById(R.id.tv_edui_school_name);
			}
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Matches the registration in onCreate, so the receiver does not outlive the activity.
		this.unRegisterReceiver();
	}
	
	private void registerReceiver() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(ACTION_CHANGE_REDDOT);
		intentFilter.addAction("ACTION_AVATAR_CHANGE");
		redDotReciever = new RedDotReciever();
		// LocalBroadcastManager delivers only broadcasts sent within this app's process.
		LocalBroadcastManager.getInstance(this).registerReceiver(redDotReciever, intentFilter);
	}
	
	private void unRegisterReceiver() {
		LocalBroadcastManager.getInstance(this).unregisterReceiver(redDotReciever);
	}
	
	private class RedDotReciever extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// The red-dot action only hides the dot. An avatar change reruns getEduinData, which
			// shows loading and rebuilds the pages with the new photo.
			if (ACTION_CHANGE_REDDOT.equals(action)) {
				iv_eduin_new.setVisibility(View.GONE);
			}else if("ACTION_AVATAR_CHANGE".equals(action)){
				//更换头像出发刷新
				getEduinData();
			}
		}

	}
}
