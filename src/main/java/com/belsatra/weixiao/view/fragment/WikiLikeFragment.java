/*
 * Shows the user's liked (我喜欢) wiki entries in a single list that allows pull-to-refresh but has
 * load-more turned off. Each view creation runs initUI, which binds the list and the loading
 * overlay, and then initData, which attaches a new adapter, requests the collection and shows the
 * overlay. A refresh requests the whole collection again when online. Offline, it shows a toast
 * and onLoad stops the spinner and sets the empty tip.
 */
package com.belsatra.weixiao.view.fragment;

import android.os.Bundle;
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
import com.belsatra.weixiao.view.adapter.WikiLikeAdapter;
import com.belsatra.weixiao.view.customview.pulltorefresh.XListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * <p>
 *   我喜欢 知识点列表
 * </p>
 */
public class WikiLikeFragment extends BaseFragment implements XListView.IXListViewListener {
	private XListView mXListView;
	private WikiLikeAdapter mAdapter;// 适配器
	private List<WikiHomeEntity> mMySchool = new ArrayList<>();// 储存数据集	
	/**
	 * Holds the single instance handed out by newInstance.
	 */
	private static WikiLikeFragment sFavoriteFragment;
	private View contextView;// 根视图	

	private WikiCoreController mCoreController;	
	public RelativeLayout rl_loading;

	/**
	 * Every call after the first returns the same object, so its fields persist for as long as
	 * that instance lives.
	 */
	public static WikiLikeFragment newInstance() {
		if (null == sFavoriteFragment) {
			sFavoriteFragment = new WikiLikeFragment();
		}
		return sFavoriteFragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mCoreController = WikiCoreController.getInstance();
		// Recorded once per onCreate, not each time the view is recreated.
		UsageReportManager.getInstance().putHit(UsageConstant.ID_OPEN_MY_COLLECT_WIKI_LIST);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		contextView = inflater.inflate(R.layout.fragment_my_favorite, container, false);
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
		mXListView = (XListView) view.findViewById(R.id.lv_konw_my_fav);
		// Load-more is off, which is why onLoadMore has no body, while pull-to-refresh stays on.
		mXListView.setPullLoadEnable(false);
		mXListView.setPullRefreshEnable(true);
		mXListView.setXListViewListener(this);
		rl_loading = (RelativeLayout) view.findViewById(R.id.rl_loading);
	}
	
	 
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
	}

	@Override
	protected void initData() {
		// A new adapter instance is created on every view creation and attached before the request
		// is made.
		mAdapter = new WikiLikeAdapter(getActivity(), this);
		mXListView.setAdapter(mAdapter);
		requestMyCollection();	
		showLoading();
	}

	private void onLoad() {
		// Only the refresh indicator is stopped, since load-more is never enabled on this list.
		mXListView.stopRefresh();
		SimpleDateFormat temp = new SimpleDateFormat("MM-dd HH:mm", Locale.getDefault());
		String time = temp.format(new Date());
		mXListView.setRefreshTime(time);
		// 处理提示界面
		if(mAdapter == null || mAdapter.getCount() == 0) {
			showTipsView(contextView, getString(R.string.tips_wiki_favorite));
		} else {
			hideTipsView(contextView);
		}
	}
	
	public void showLoading() {
		// The null check means a call before initUI has bound rl_loading does nothing.
		if (rl_loading != null && rl_loading.getVisibility() != View.VISIBLE) {
			rl_loading.setVisibility(View.VISIBLE);
		}
	}
	
	public void dismissLoading() {
		if (rl_loading != null && rl_loading.getVisibility() != View.GONE) {
			rl_loading.setVisibility(View.GONE);
		}
	}

	@Override
	public void onRefresh() {
		// When online, the full collection is requested again; this list has no paging offset.
		if(NetWorkUtil.checkNet(getActivity())){
			requestMyCollection();
		} else {
			ToastUtil.showShortToast(R.string.network_error_please_try_again);
			onLoad();
		}
	}

	@Override
	public void onLoadMore() {}
	
	private void requestMyCollection() {

	}
	
	/**
	 * 取消喜欢
	 */
	public void requestCancelFav(String tid) {

	}

}
