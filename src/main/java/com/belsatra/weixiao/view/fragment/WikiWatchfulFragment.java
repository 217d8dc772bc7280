/*
 * Shows the user's followed wiki list in a pull-to-refresh list, with a tip view when the list is
 * empty. newInstance hands out one shared instance. onCreate registers a local receiver that
 * requests the list again when ACTION_UPDATE_SUBUID_BOOK arrives, and onDestroy unregisters it.
 * onCreateView must run initUI before initData, because initData uses the list view and loading
 * layout that initUI looks up.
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
import com.belsatra.weixiao.model.jentity.WikiHomeEntity;
import com.belsatra.weixiao.usage.UsageConstant;
import com.belsatra.weixiao.usage.UsageReportManager;
import com.belsatra.weixiao.view.adapter.WikiHomeAdapter;
import com.belsatra.weixiao.view.customview.pulltorefresh.XListView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class WikiWatchfulFragment extends BaseFragment implements XListView.IXListViewListener {

	/**
	 * Shared instance for newInstance; once set, every later call returns this same fragment and
	 * its fields.
	 */
	private static WikiWatchfulFragment sFragment = null;

	private XListView mXListView;
	private View contextView;
	private RelativeLayout rl_loading;

	private WikiHomeAdapter mAdapter;

	private WikiCoreController mCoreController = null;
	private List<WikiHomeEntity> mMySchool;

	/**
	 * Local broadcast action that triggers requestFollowWikiList; both the IntentFilter in
	 * onCreate and the check in mUpdateReceiver match on it.
	 */
	public static final String ACTION_UPDATE_SUBUID_BOOK = "action_update_subuid_book";

	private BroadcastReceiver mUpdateReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (ACTION_UPDATE_SUBUID_BOOK.equals(action)) {
				// 服务器数据变化，处理
				requestFollowWikiList();
			}
		}
	};

	/**
	 * Lazily builds the instance on the first call. The null check is not synchronized, so calls
	 * are expected from a single thread.
	 */
	public static WikiWatchfulFragment newInstance() {
		if (sFragment == null) {
			sFragment = new WikiWatchfulFragment();
		}
		return sFragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mCoreController = WikiCoreController.getInstance();

		IntentFilter filter = new IntentFilter(ACTION_UPDATE_SUBUID_BOOK);
		// Registered with the activity's LocalBroadcastManager; onDestroy unregisters the same
		// receiver object from the same manager.
		LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mUpdateReceiver, filter);

		UsageReportManager.getInstance().putHit(UsageConstant.ID_OPEN_MY_ORDER_WIKI_LIST);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		contextView = inflater.inflate(R.layout.fragment_wiki_book, container, false);
		initUI(contextView);
		initData();
		return contextView;
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
	}

	private void showLoading() {
		// Changes visibility only when it differs, so repeated calls do not reset the view.
		if (rl_loading.getVisibility() != View.VISIBLE) rl_loading.setVisibility(View.VISIBLE);
	}

	private void dismissLoading() {
		if (rl_loading.getVisibility() != View.GONE) rl_loading.setVisibility(View.GONE);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	/**
	 * Ends a refresh: stops the pull header and stamps it with the current time as month-day
	 * hour:minute in the default locale. It then shows the subscribe tip if the adapter is missing
	 * or has zero rows, and hides the tip otherwise.
	 */
	private void onLoad() {
		mXListView.stopRefresh();
		final SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd HH:mm", Locale.getDefault());
		String time = dateFormat.format(new Date());
		mXListView.setRefreshTime(time);
		if (mAdapter == null || mAdapter.getCount() == 0) {
			showTipsView(contextView, getString(R.string.tips_wiki_subscribe_content));
		} else {
			hideTipsView(contextView);
		}
	}

	@Override
	public void onRefresh() {
		// With no network no request is made, but onLoad still runs so the refresh header stops
		// instead of staying in its refreshing state.
		if (NetWorkUtil.checkNet(getActivity())) {
			requestFollowWikiList();
		} else {
			ToastUtil.showShortToast(R.string.network_error_please_try_again);
			onLoad();
		}
	}

	@Override
	public void onLoadMore() {

	}

	@Override
	protected void initUI(View view) {
		mXListView = (XListView) view.findViewById(R.id.lv_wiki_book);
		// Paging by pulling up is switched off and only pull-to-refresh is on; the listener set
		// below receives onRefresh.
		mXListView.setPullLoadEnable(false);
		mXListView.setPullRefreshEnable(true);
		mXListView.setXListViewListener(this);
		rl_loading = (RelativeLayout) view.findViewById(R.id.rl_loading);
	}

	@Override
	protected void initData() {
		// The adapter starts with a null list and is attached before the request, so the list view
		// has an adapter while the loading layout shows.
		mAdapter = new WikiHomeAdapter(getActivity(), null);
		mXListView.setAdapter(mAdapter);
		requestFollowWikiList();
		showLoading();
	}


	private void requestFollowWikiList() {
	}

	@Override
	public void onDestroy() {
		// Must match the registration in onCreate; without it the receiver would stay registered
		// after the fragment is destroyed.
		LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mUpdateReceiver);
		super.onDestroy();
	}
}
