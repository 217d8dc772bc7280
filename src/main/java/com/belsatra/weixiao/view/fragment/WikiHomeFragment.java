/*
 * Shows two pull-to-refresh lists of wiki entries, one for the user's own school and one for
 * entries shared by other schools, inflated in one layout with only one list visible at a time.
 * Each onCreateView resets the paging offsets and the active tab, then requests the own-school
 * first page. The other-school list is requested only on the first click of its tab after each
 * view creation, tracked by mIsFirstLoad. Refresh and load-more callbacks from both lists go to
 * this fragment, which picks the request by mWhichPage. A local broadcast receiver, registered in
 * onCreate and unregistered in onDestroy, patches like counts and follow status in the adapters
 * without reloading.
 */
package com.belsatra.weixiao.view.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belsatra.weixiao.R;
import com.belsatra.weixiao.controller.custom.WikiCoreController;
import com.belsatra.weixiao.controller.utils.NetWorkUtil;
import com.belsatra.weixiao.controller.utils.ToastUtil;
import com.belsatra.weixiao.model.jentity.WikiHomeEntity;
import com.belsatra.weixiao.usage.UsageConstant;
import com.belsatra.weixiao.usage.UsageReportManager;
import com.belsatra.weixiao.view.adapter.WikiHomeAdapter;
import com.belsatra.weixiao.view.customview.pulltorefresh.XListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * <p>
 * 百宝箱  知识库列表
 * </p>
 */
public class WikiHomeFragment extends BaseFragment implements XListView.IXListViewListener, View.OnClickListener {
	public static final int MAX_SIZE = 10;
	/** 本校知识库 */
	public static final int PAGE_MYSCHOOL = 0;
	/** 分享知识库 */
	public static final int PAGE_OTHERSCHOOL = 1;

	/**
	 * Broadcast carrying a new like count: EXTRA_UPDATE_ZAN holds the count as a string and
	 * EXTRA_UPDATE_CURR_TID is the key looked up in both adapters.
	 */
	public static final String ACTION_UPDATE_ZAN = "action_update_zan";
	public static final String EXTRA_UPDATE_ZAN = "extra_update_zan";
	public static final String EXTRA_UPDATE_CURR_TID = "extra_update_curr_tid";

	/**
	 * Broadcast carrying a follow change: EXTRA_UPDATE_CURR_UID_HOME is the subuid and
	 * EXTRA_UPDATE_CURR_STATUS_HOME a boolean read with a default of false.
	 */
	public static final String ACTION_UPDATE_SUBUID_HOME = "action_update_subuid_home";
	public static final String EXTRA_UPDATE_CURR_STATUS_HOME = "extra_update_curr_status_home";
	public static final String EXTRA_UPDATE_CURR_UID_HOME = "extra_update_curr_uid_home";

	/**
	 * This action is not added to the IntentFilter built in onCreate, so mUpdateReceiver does not
	 * receive broadcasts that carry it.
	 */
	public static final String ACTION_UPDATE_NOHELP = "action_update_nohelp";
	public static final String EXTRA_UPDATE_NOHELP = "extra_update_nohelp";

	/** 本校知识库数据条数 */
	private int mMyCurrServerPage;
	/** 本校知识库的总数据 */
	private List<WikiHomeEntity> mMySchool;

	/** 其他学校知识库数据条数 */
	private int mOtherCurrServerPage;
	/** 其他学校知识库的总数据 */
	private List<WikiHomeEntity> mOtherSchool;

	/** 当前是哪一个页面 */
	private int mWhichPage = PAGE_MYSCHOOL;

	/**
	 * Both lists use this fragment as their listener, so onRefresh and onLoadMore cannot tell
	 * which list fired and rely on mWhichPage instead.
	 */
	private XListView mXListView;
	private XListView mXListViewOther;
	private WikiHomeAdapter mAdapter;
	private WikiHomeAdapter mAdapterOther;

	private ImageView mIvMySchool;
	private ImageView mIvOtherSchool;
	private TextView mTvMySchool;
	private TextView mTvOtherSchool;
	/**
	 * Holds the single instance handed out by newInstance.
	 */
	private static WikiHomeFragment sFragment;
	private View contextView;// 根视图

	/**
	 * Set to true on every onCreateView and cleared on the first click of the other-school tab, so
	 * that tab's first page is requested once per view.
	 */
	private boolean mIsFirstLoad;
	private RelativeLayout rl_loading;

	private WikiCoreController mWikiCoreController;

	/**
	 * Every call after the first returns the same object, so the lists, adapters and offsets held
	 * in its fields persist for as long as that instance lives.
	 */
	public static WikiHomeFragment newInstance() {
		if (null == sFragment) {
			sFragment = new WikiHomeFragment();
		}
		return sFragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Adapters are built in onCreate rather than in onCreateView, so a recreated view is bound
		// to the same adapters by initUI. They must exist before the receiver is registered,
		// because onReceive calls them directly.
		mAdapter = new WikiHomeAdapter(getActivity(), this);
		mAdapterOther = new WikiHomeAdapter(getActivity(), this);

		mMySchool = new ArrayList<WikiHomeEntity>();
		mOtherSchool = new ArrayList<WikiHomeEntity>();

		mWikiCoreController = WikiCoreController.getInstance();

		IntentFilter filter = new IntentFilter(ACTION_UPDATE_ZAN);
		filter.addAction(ACTION_UPDATE_SUBUID_HOME);
		// Registered with the activity context, and paired with the unregister call in onDestroy.
		LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mUpdateReceiver, filter);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Resets the per-view state, so a recreated view starts on the own-school tab with both
		// offsets at 0.
		mIsFirstLoad = true;
		mMyCurrServerPage = 0;
		mOtherCurrServerPage = 0;
		mWhichPage = PAGE_MYSCHOOL;

		contextView = inflater.inflate(R.layout.fragment_my_konwledge, container, false);

		// initUI must run before initData, because initData calls showLoading, which reads
		// rl_loading without a null check.
		initUI(contextView);
		initData();

		return contextView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	protected void initUI(View view) {
		mXListView = (XListView) view.findViewById(R.id.lv_konw_my_konwledge);
		mXListViewOther = (XListView) view.findViewById(R.id.lv_konw_my_konwledge_other);
		mXListView.setPullLoadEnable(true);
		mXListView.setXListViewListener(this);
		mXListViewOther.setPullLoadEnable(true);
		mXListViewOther.setXListViewListener(this);

		// The visible list matches the PAGE_MYSCHOOL value assigned to mWhichPage in onCreateView.
		mXListView.setVisibility(View.VISIBLE);
		mXListViewOther.setVisibility(View.GONE);

		LinearLayout mLlMySchool = (LinearLayout) view.findViewById(R.id.ll_know_bxzsk);
		LinearLayout mLlShare = (LinearLayout) view.findViewById(R.id.ll_know_gxzsk);
		mIvMySchool = (ImageView) view.findViewById(R.id.iv_wiki_bxzsk);
		mIvOtherSchool = (ImageView) view.findViewById(R.id.iv_wiki_fxzsk);
		mTvMySchool = (TextView) view.findViewById(R.id.tv_wiki_home_bszsk);
		mTvOtherSchool = (TextView) view.findViewById(R.id.tv_wiki_home_gxzsk);
		rl_loading = (RelativeLayout) view.findViewById(R.id.rl_loading);

		mXListView.setAdapter(mAdapter);
		mXListViewOther.setAdapter(mAdapterOther);
		mLlMySchool.setOnClickListener(this);
		mLlShare.setOnClickListener(this);
		// Load-more ends up disabled on both lists, replacing the true set at the top of this
		// method.
		mXListView.setPullLoadEnable(false);
		mXListViewOther.setPullLoadEnable(false);
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// 不可見時，取消請求
		if (!isVisibleToUser) {
			// The null check covers setUserVisibleHint being called before onCreate has set the
			// controller. When the fragment is hidden, any pending home wiki request is cancelled.
			if (mWikiCoreController != null) {
				mWikiCoreController.cancelHomeWikiRequest();
			}
		}
	}

	private void showLoading() {
		// The visibility is changed only when it differs. rl_loading must already have been bound
		// by initUI.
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
	 * 加载本校知识库第一页
	 */
	@Override
	protected void initData() {
		// Requests offset 0 of the own-school list, then shows the loading overlay.
		requestMyWikiList(0);
		showLoading();
	}

	/**
	 * 请求本校 知识库列表
	 */
	private void requestMyWikiList(final int currServerPage) {

	}

	/**
	 * 请求其他学校 知识库列表
	 */
	private void requestOtherWikiList(final int currServerPage) {

	}

	/**
	 * 关注知识库
	 */
	public void requestFollowWiki(String subuid) {

	}

	/**
	 * 刷新数据显示
	 */
	private void onFinishedLoad() {
		// Stops both the refresh and load-more indicators of the own-school list, then stamps the
		// refresh time in month-day hour:minute form.
		mXListView.stopRefresh();
		mXListView.stopLoadMore();
		SimpleDateFormat temp = new SimpleDateFormat("MM-dd HH:mm", Locale.getDefault());
		String time = temp.format(new Date());
		mXListView.setRefreshTime(time);

		// 处理提示界面
		if (mAdapter == null || mAdapter.getCount() == 0) {
			showTipsView(contextView, getString(R.string.tips_wiki));
		} else {
			hideTipsView(contextView);
		}
	}

	/**
	 * 刷新数据显示
	 */
	private void onFinishedLoadOther() {
		// Same steps as onFinishedLoad but for the other-school list, except that the tip view is
		// hidden whatever the adapter holds.
		mXListViewOther.stopRefresh();
		mXListViewOther.stopLoadMore();
		SimpleDateFormat temp = new SimpleDateFormat("MM-dd HH:mm", Locale.getDefault());
		String time = temp.format(new Date());
		mXListViewOther.setRefreshTime(time);

		// 处理提示界面
		hideTipsView(contextView);
	}

	@Override
	public void onRefresh() {
		if (NetWorkUtil.checkNet(getActivity())) {
			// Both offsets go back to 0 whichever tab is active, but only the active tab's list is
			// requested.
			mMyCurrServerPage = 0;
			mOtherCurrServerPage = 0;
			if (mWhichPage == PAGE_MYSCHOOL) {
				requestMyWikiList(mMyCurrServerPage);
			} else {
				requestOtherWikiList(mOtherCurrServerPage);
			}
		} else {
			ToastUtil.showShortToast(R.string.network_error_please_try_again);
			// When offline, shows a toast and calls onFinishedLoad, which stops the indicators of
			// the own-school list.
			onFinishedLoad();
		}
	}

	@Override
	public void onLoadMore() {
		if (NetWorkUtil.checkNet(getActivity())) {
			if (mWhichPage == PAGE_MYSCHOOL) {
				// The offset is the number of entries already held. For example, with 20 entries
				// stored, the next request starts at 20.
				mMyCurrServerPage = mMySchool.size();
				requestMyWikiList(mMyCurrServerPage);
			} else {
				mOtherCurrServerPage = mOtherSchool.size();
				requestOtherWikiList(mOtherCurrServerPage);
			}
		} else {
			// Offline load-more shows no toast and calls the own-school finisher, as onRefresh
			// does.
			onFinishedLoad();
		}
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.ll_know_bxzsk:
			// No request is made here, because the own-school data was already requested in
			// initData. The tab icons and text colours switch to the pressed and normal states.
			mWhichPage = PAGE_MYSCHOOL;
			mXListView.setVisibility(View.VISIBLE);
			mXListViewOther.setVisibility(View.GONE);
			mIvMySchool.setBackgroundResource(R.drawable.icon_bxzsk_p);
			mIvOtherSchool.setBackgroundResource(R.drawable.icon_fxzsk_d);
			mTvMySchool.setTextColor(getResources().getColor(R.color.wiki_titlle_press_grey));
			mTvOtherSchool.setTextColor(getResources().getColor(R.color.wiki_titlle_nor_grey));

			// A usage hit is recorded on every click, including clicks on the tab that is already
			// active.
			UsageReportManager.getInstance().putHit(UsageConstant.ID_OPEN_MY_SCHOOL_WIKI_LIST);
			break;
		case R.id.ll_know_gxzsk:
			mWhichPage = PAGE_OTHERSCHOOL;
			// Only the first click after view creation loads data. Later clicks just switch
			// visibility and leave new data to pull-to-refresh.
			if (mIsFirstLoad) {
				mIsFirstLoad = false;
				requestOtherWikiList(0);
				showLoading();
			}
			mXListView.setVisibility(View.GONE);
			mXListViewOther.setVisibility(View.VISIBLE);
			mIvMySchool.setBackgroundResource(R.drawable.icon_bxzsk_d);
			mIvOtherSchool.setBackgroundResource(R.drawable.icon_fxzsk_p);
			mTvMySchool.setTextColor(getResources().getColor(R.color.wiki_titlle_nor_grey));
			mTvOtherSchool.setTextColor(getResources().getColor(R.color.wiki_titlle_press_grey));

			UsageReportManager.getInstance().putHit(UsageConstant.ID_OPEN_OTHER_WIKI_LIST);
			break;
		}
	}

	@Override
	public void onDestroy() {
		// Unregisters before super.onDestroy, matching the registration in onCreate.
		LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mUpdateReceiver);
		super.onDestroy();
	}

	private BroadcastReceiver mUpdateReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (ACTION_UPDATE_ZAN.equals(action)) {
				String zan = intent.getStringExtra(EXTRA_UPDATE_ZAN);
				String tid = intent.getStringExtra(EXTRA_UPDATE_CURR_TID);

				// The same tid is looked up in both adapters, since an entry may appear in both
				// lists. Each adapter is updated and notified only when it holds the entry.
				WikiHomeEntity e = mAdapter.getEntityBySubuid(tid);
				if (null != e) {
					e.setLikes(zan);
					mAdapter.updateEntity(e);
					mAdapter.notifyDataSetChanged();
				}
				WikiHomeEntity e1 = mAdapterOther.getEntityBySubuid(tid);
				if (null != e1) {
					e1.setLikes(zan);
					mAdapterOther.updateEntity(e1);
					mAdapterOther.notifyDataSetChanged();
				}
			} else if (ACTION_UPDATE_SUBUID_HOME.equals(action)) {
				// 本地刷新关注状态
				String subuid = intent.getStringExtra(EXTRA_UPDATE_CURR_UID_HOME);
				boolean isBooked = intent.getBooleanExtra(EXTRA_UPDATE_CURR_STATUS_HOME, false);
				// The follow status is applied to the own-school adapter only, and mAdapterOther
				// is left unchanged.
				mAdapter.setWikiFollowStatus(subuid, isBooked);
			}
		}
	};

}
