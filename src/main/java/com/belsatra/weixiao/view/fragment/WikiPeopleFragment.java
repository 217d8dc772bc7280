/*
 * Lists the wiki entries of people the user follows in a single list that allows pull-to-refresh,
 * with load-more turned off and no paging. Each view creation binds the list, attaches a new
 * adapter, requests the followed-people list and shows the loading overlay. A local broadcast with
 * ACTION_UPDATE_SUBUID_PLE, registered in onCreate and unregistered in onDestroy, requests the
 * list again. A refresh does the same when online, and otherwise shows a toast and ends the
 * refresh through onLoad.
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
import android.widget.RelativeLayout;

import com.belsatra.weixiao.R;
import com.belsatra.weixiao.controller.custom.WikiCoreController;
import com.belsatra.weixiao.controller.utils.NetWorkUtil;
import com.belsatra.weixiao.controller.utils.ToastUtil;
import com.belsatra.weixiao.model.jentity.WikiPeopleEntity;
import com.belsatra.weixiao.usage.UsageConstant;
import com.belsatra.weixiao.usage.UsageReportManager;
import com.belsatra.weixiao.view.adapter.WikiPeopleAdapter;
import com.belsatra.weixiao.view.customview.pulltorefresh.XListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * <p>
 *      关注人的知识点列表
 * </p>
 */
public class WikiPeopleFragment extends BaseFragment implements XListView.IXListViewListener {
	
	/**
	 * The only action in this fragment's filter; receiving it requests the followed-people list
	 * again.
	 */
	public static final String ACTION_UPDATE_SUBUID_PLE = "action_update_subuid_ple";
	
	private XListView mXListView;
	private List<WikiPeopleEntity> mMySchool = new ArrayList<WikiPeopleEntity>();// 储存数据集
	private WikiPeopleAdapter mAdapter;// 适配器
	/**
	 * Holds the single instance handed out by newInstance.
	 */
	private static WikiPeopleFragment sFragment;
	private View contextView;// 根视图
	private WikiCoreController mCoreController;	
	private RelativeLayout rl_loading;

	public static WikiPeopleFragment newInstance() {
		if (null == sFragment) {
			sFragment = new WikiPeopleFragment();
		}
		return sFragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mCoreController = WikiCoreController.getInstance();		
		IntentFilter filter = new IntentFilter(ACTION_UPDATE_SUBUID_PLE);
		// Registered with the activity context, and paired with the unregister call in onDestroy.
		LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mUpdateReceiver, filter);
		// Recorded once per onCreate, not each time the view is recreated.
		UsageReportManager.getInstance().putHit(UsageConstant.ID_OPEN_MY_ORDER_PERSON_WIKI_LIST);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		contextView = inflater.inflate(R.layout.fragment_wiki_watchful_pepole, container, false);
		// initUI must run before initData, because showLoading reads rl_loading without a null
		// check.
		initUI(contextView);
		initData();
		return contextView;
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
	

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
	}
	
	private void onLoad() {
		// Stops the refresh indicator and stamps the time in month-day hour:minute form. Load-more
		// is never enabled on this list.
		mXListView.stopRefresh();
		SimpleDateFormat temp = new SimpleDateFormat("MM-dd HH:mm", Locale.getDefault());
		String time = temp.format(new Date());
		mXListView.setRefreshTime(time);
		// 处理提示界面
		if(mAdapter == null || mAdapter.getCount() == 0) {
			showTipsView(contextView, getString(R.string.tips_wiki_subscribe_people));
		} else {
			hideTipsView(contextView);
		}
	}

	@Override
	public void onRefresh() {
		if (NetWorkUtil.checkNet(getActivity())) {
			requestFollowPeopleList();
		} else {
			ToastUtil.showShortToast(R.string.network_error_please_try_again);
			// Offline, calling onLoad still ends the pull-to-refresh animation after the toast.
			onLoad();
		}
	}
	

	/**
	 * Has no body, because initUI disables load-more on the only list.
	 */
	@Override
	public void onLoadMore() {
	}
	
	@Override
	protected void initUI(View view) {
		mXListView = (XListView) view.findViewById(R.id.lv_wiki_watchful);
		mXListView.setPullLoadEnable(false);
		mXListView.setPullRefreshEnable(true);
		mXListView.setXListViewListener(this);	
		rl_loading = (RelativeLayout) view.findViewById(R.id.rl_loading);
	}
	
	@Override
	protected void initData() {
		// A new adapter instance is created on every view creation and attached before the request
		// is made.
		mAdapter = new WikiPeopleAdapter(getActivity(), this);
		mXListView.setAdapter(mAdapter);
		requestFollowPeopleList();
		showLoading();
	}
	
	/**
	 * 请求已关注人的知识点列表 （无分页）
	 */
	private void requestFollowPeopleList() {

	}

	/**
	 * 取消关注人的wiki
	 * @param subuid
	 */
	public void requestCancelFollow(String subuid) {
		
	}
	
	private BroadcastReceiver mUpdateReceiver = new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// The receiver runs whatever the fragment's visibility, so a follow change elsewhere
			// requests the list again.
			if(ACTION_UPDATE_SUBUID_PLE.equals(action)) {
				// 重新刷新关注的人列表
				requestFollowPeopleList();
			}
		}
	};
	
	@Override
	public void onDestroy() {
		// Unregisters before super.onDestroy, matching the registration in onCreate.
		LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mUpdateReceiver);
		super.onDestroy();
	}
}
