/*
 * Shows the micro-course page in a WebView under a coin-balance bar. onCreateView registers a
 * local broadcast receiver, builds the authorize URL from account and config values, binds the
 * views and loads that URL, then asks for the balance; the balance reply also supplies the pages
 * the two bar buttons open. Load progress goes from the WebChromeClient through the handler to the
 * progress bar. Broadcasts rebuild the page after a role change, reload it after reconnection, and
 * refresh the balance and current page after payment.
 */
package com.belsatra.weixiao.view.fragment.main;

import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belsatra.weixiao.MainConfig;
import com.belsatra.weixiao.R;
import com.belsatra.weixiao.controller.custom.AccountController;
import com.belsatra.weixiao.controller.custom.WeiKeController;
import com.belsatra.weixiao.controller.customInterface.HotJavascriptInterface;
import com.belsatra.weixiao.controller.utils.SimpleCallback;
import com.belsatra.weixiao.controller.utils.StringUtil;
import com.belsatra.weixiao.controller.utils.WebViewUtil;
import com.belsatra.weixiao.model.dao.ConfigDao;
import com.belsatra.weixiao.model.jentity.WeiKeMoneyEntity;
import com.belsatra.weixiao.view.activity.other.KnowledgeWebActivity;
import com.belsatra.weixiao.view.fragment.BaseFragment;

/**
 * 知识库
 */
public class WeiKeFragment extends BaseFragment implements View.OnClickListener {

	/**
	 * Cached instance returned by newInstance until clear sets it back to null.
	 */
	private static WeiKeFragment weiKeFragment;

	/**
	 * 是否需要刷新
	 * 0：不需要刷新
	 * 非0：需要刷新
	 */
	private int needRefresh = 0;

	private View contextView;
	private LinearLayout rl_net_error_tips;
	private RelativeLayout rl_loading;
	private WebView web_view;
	private String url;
	/**
	 * Address last reached by in-page navigation or a finished load; WEIKE_PAY reloads it. Null
	 * until the first navigation or finished load.
	 */
	private String nowUrl;
	/**
	 * True while the WebView shows a custom (full-screen video) view; onConfigurationChanged reads
	 * it to decide whether to hide the title.
	 */
	private boolean isFull;
	private LinearLayout ll_title_v3;

	private ProgressBar progressBar;
	public static final int TYPE_LOADING = 1;
	public static final String CONNECTION_CHANGE = "CONNECTION_CHANGE";
	private Receiver Reciever;
	private LinearLayout ll_weike_money_bg;
	private ImageView iv_add_money;
	public static final String WEIKE_PAY = "WEIKE_PAY";
	private WeiKeMoneyEntity mWeiKeMoneyEntity;
	private LinearLayout ll_weike_help;
	private TextView tv_v_money;
	private long time;

	//每个加载文章时，s首先把加载进度显示出来
	Handler handler = new Handler() {
		// Progress arrives in arg1. For example, 45 shows the bar at 45. At 100 the bar is set,
		// then hidden.
		public void dispatchMessage(android.os.Message msg) {
			super.dispatchMessage(msg);
			if (msg.what == TYPE_LOADING) {
				progressBar.setVisibility(View.VISIBLE);
				progressBar.setProgress(msg.arg1);
				progressBar.postInvalidate();
				if (msg.arg1 >= 100) {
					progressBar.setVisibility(View.GONE);
				}
			}
		}
	};

	/**
	 * Returns the cached instance, creating it only on the first call or after clear.
	 */
	public static WeiKeFragment newInstance() {
		if (weiKeFragment == null) {
			weiKeFragment = new WeiKeFragment();
		}
		return weiKeFragment;
	}
	public static void clear(){
		weiKeFragment = null;
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		contextView = inflater.inflate(R.layout.fragment_knowledge_library, container, false);
		registerReceiver();
		setContextView(contextView);
		setTitle();
		// initData must run before initView, because initView loads the page only when url is
		// non-empty, and getData builds url.
		initData();
		initView();
		// Runs last so its callback can write to tv_v_money, which initView has just bound.
		getWeiKeMoneyData();
		return contextView;
	}

	/**
	 * 设置主标题
	 */
	private void setTitle() {
		upDateFragmentTitleV3("微课");
	}

	/**
	 * 设置网页需要刷新
	 */
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (isVisibleToUser) {
			needRefresh = 1;
		}

		// Becoming visible only raises the flag. The next call that reports not visible reloads
		// the base url once and lowers the flag, so show-then-hide gives exactly one reload.
		if (!isVisibleToUser & needRefresh == 1) {
			web_view.loadUrl(url);
			needRefresh = 0;
		}
	}

	private void initView() {
		rl_net_error_tips = (LinearLayout) contextView.findViewById(R.id.rl_net_error_tips);
		web_view = (WebView) contextView.findViewById(R.id.web_view);
		rl_loading = (RelativeLayout) contextView.findViewById(R.id.rl_loading);
		progressBar = (ProgressBar) contextView.findViewById(R.id.progressBar);
		ll_weike_money_bg = (LinearLayout) contextView.findViewById(R.id.ll_weike_money_bg);
		tv_v_money = (TextView) contextView.findViewById(R.id.tv_v_money);
		iv_add_money = (ImageView) contextView.findViewById(R.id.iv_add_money);
		ll_weike_help = (LinearLayout) contextView.findViewById(R.id.ll_weike_help);
		// Both bar parts start visible, and the role checks below narrow them. INVISIBLE keeps the
		// help item's space in the layout, and GONE removes it.
		ll_weike_help.setVisibility(View.VISIBLE);
		ll_weike_money_bg.setVisibility(View.VISIBLE);
		//老师没有资格
		if(AccountController.isTeacher() && !AccountController.isCanSeeWeiKe()){
			ll_weike_money_bg.setVisibility(View.GONE);
		}
		//家长和学生
		if(AccountController.isParentOrStudent()){
			iv_add_money.setVisibility(View.VISIBLE);
			ll_weike_help.setVisibility(View.INVISIBLE);
		}else{
			iv_add_money.setVisibility(View.GONE);
			if(AccountController.isCanSeeWeiKe()){
				ll_weike_help.setVisibility(View.VISIBLE);
			}else{
				ll_weike_help.setVisibility(View.INVISIBLE);
			}
		}
		ll_weike_money_bg.setOnClickListener(this);
		ll_weike_help.setOnClickListener(this);
		WebViewUtil.initSettings(web_view);
		// With an empty url nothing loads, and no WebViewClient is installed.
		if (!StringUtil.isEmpty(url)) {
			web_view.loadUrl(url);
			// Page scripts reach the interface under the name "WebView".
			web_view.addJavascriptInterface(new HotJavascriptInterface(getActivity(), web_view), "WebView");
			rl_loading.setVisibility(View.GONE);
			web_view.setWebViewClient(new WebViewClient() {
				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String newUrl) {
					nowUrl = newUrl;
					web_view.loadUrl(newUrl);
					return true;
				}

				@Override
				public void onLoadResource(WebView webView, String s) {
					rl_loading.setVisibility(View.GONE);
					super.onLoadResource(webView, s);
				}

				@Override
				public void onPageFinished(WebView webView, String currentUrl) {
					rl_loading.setVisibility(View.GONE);
					nowUrl = currentUrl;
					super.onPageFinished(webView, currentUrl);
				}

				@Override
				public void onReceivedError(WebView webView, int i, String s, String s1) {
					super.onReceivedError(webView, i, s, s1);
					rl_net_error_tips.setVisibility(View.VISIBLE);
					showTipsView(contextView,getString(R.string.network_or_server_error));
				}
			});
		}
		setWebChromeClient();
	}
	private void setWebChromeClient(){
		WebChromeClient webChromeClient = new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
				// Zero progress is dropped, so the bar appears only once loading has started.
				if (newProgress > 0) {
					handler.sendMessage(handler.obtainMessage(TYPE_LOADING, newProgress, 0, null));
				}
			}
			@Override
			public void onShowCustomView(View view, CustomViewCallback callback) {
				super.onShowCustomView(view, callback);
				// WebViewUtil takes over showing the video view. isFull stops a landscape rotation
				// from treating the title as a plain page title.
				WebViewUtil.onShowCustomView(web_view, getActivity(), view, callback);
				isFull = true;
			}

			@Override
			public void onHideCustomView() {
				super.onHideCustomView();
				WebViewUtil.onHideCustomView(false, web_view, getActivity());
				isFull = false;
			}
		};
		web_view.setWebChromeClient(webChromeClient);
	}

	/**
	 * 设置全屏状态下是否隐藏标题
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Landscape enters full screen and hides the title unless a custom view is already
		// showing. Portrait leaves full screen and always shows the title again.
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			WebViewUtil.setFullScreen(getActivity());
			ll_title_v3 = (LinearLayout) contextView.findViewById(R.id.ll_title_v3);
			if (!isFull && ll_title_v3 != null) {
				ll_title_v3.setVisibility(View.GONE);
			}
		} else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			WebViewUtil.quitFullScreen(getActivity());
			ll_title_v3 = (LinearLayout) contextView.findViewById(R.id.ll_title_v3);
			if (ll_title_v3 != null) {
				ll_title_v3.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	protected void initUI(View view) {

	}

	/**
	 *更新知识库相关的数据
	 */
	@Override
	protected void initData() {
		getData();
	}
	
	/**
	 * Picks one of three base addresses: the test service, a secure one for API level 19 (KitKat)
	 * and up, or a plain one below that. It appends username, sid, cid, schoolName, the teacher
	 * flag, uid and studentNumberid by plain concatenation, with no encoding.
	 */
	private void getData() {
		String isTeacher ;
		// The flag is 1 only for a teacher who has micro-course access. Parents, students and
		// teachers without access all send 0.
		if(AccountController.isTeacher() && AccountController.isCanSeeWeiKe()){
			isTeacher = "&isTeacher=1";
		}else{
			isTeacher = "&isTeacher=0";
		}
		if (MainConfig.isTestService) {
			url = MainConfig.server("http://testwk.campus.example/mobile/authorize?username=") + ConfigDao.getInstance().getUserName() + "&sid=" + MainConfig.sid +
					"&cid=" + ConfigDao.getInstance().get_Cid() + "&schoolName=" + MainConfig.schoolName + isTeacher
					+ "&sid=" + MainConfig.sid + "&uid=" +  ConfigDao.getInstance().getUID()+ "&studentNumberid="+ConfigDao.getInstance().getStudentNumberId();
		}  else {
			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
				url = MainConfig.server("https://wktest.campus.example/mobile/authorize?username=") + ConfigDao.getInstance().getUserName() + "&sid=" + MainConfig.sid +
						"&cid=" + ConfigDao.getInstance().get_Cid() + "&schoolName=" + MainConfig.schoolName + isTeacher
						+ "&sid=" + MainConfig.sid + "&uid=" +  ConfigDao.getInstance().getUID()+ "&studentNumberid="+ConfigDao.getInstance().getStudentNumberId();
			}else{
				url = MainConfig.server("http://wk.campus.example/mobile/authorize?username=") + ConfigDao.getInstance().getUserName() + "&sid=" + MainConfig.sid +
						"&cid=" + ConfigDao.getInstance().get_Cid() + "&schoolName=" + MainConfig.schoolName + isTeacher
						+ "&sid=" + MainConfig.sid + "&uid=" +  ConfigDao.getInstance().getUID()+ "&studentNumberid="+ConfigDao.getInstance().getStudentNumberId();
			}
		}
	}

	/**
	 * 获得微课币数据
	 */
	private void getWeiKeMoneyData() {
		WeiKeController.getInstance().getVInfo(new SimpleCallback() {
			@Override
			public void onCallback(Object data) {
				// The instanceof test alone already rejects null. Any other payload type is
				// ignored and the old balance stays.
				if(data != null && data instanceof WeiKeMoneyEntity){
					mWeiKeMoneyEntity = (WeiKeMoneyEntity)data;
					setMoneyView();
				}
			}
		});
	}
	private void setMoneyView() {
		if(mWeiKeMoneyEntity != null){
			// Concatenating with "" turns the v field into text whatever its type.
			tv_v_money.setText(""+mWeiKeMoneyEntity.v);
		}
	}

	@Override
	@TargetApi(11)
	public void onResume() {
		// web_view is null until initView runs, so lifecycle calls before the view exists are
		// skipped.
		if (web_view != null) {
			web_view.onResume();
		}
		super.onResume();
	}

	@Override
	@TargetApi(11)
	public void onPause() {
		if (web_view != null) {
			web_view.onPause();
		}
		super.onPause();
	}

	@Override
	public void onDestroy() {
		// Hiding before destroy keeps the torn-down WebView from drawing. The receiver is
		// unregistered here, pairing with its registration in onCreateView.
		if (web_view != null) {
			web_view.setVisibility(View.GONE);
			web_view.destroy();
		}
		unRegisterReceiver();
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		// 微课币数据尚未返回时无可打开的地址
		if (mWeiKeMoneyEntity == null) {
			return;
		}
		switch (v.getId()) {
			case R.id.ll_weike_money_bg:
				Intent intent = new Intent();
				intent.setClass(getActivity(),KnowledgeWebActivity.class);
				// API level 19 and up opens the entity's url, and older devices open urlAndFour.
				// Either way "?username=" plus the user name is appended.
				intent.putExtra("url", Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT ? mWeiKeMoneyEntity.url + "?username=" + ConfigDao.getInstance().getUserName() :mWeiKeMoneyEntity.urlAndFour + "?username=" + ConfigDao.getInstance().getUserName() );
				getActivity().startActivity(intent);
				break;
			case R.id.ll_weike_help:
				Intent intent1 = new Intent();
				intent1.setClass(getActivity(),KnowledgeWebActivity.class);
				// Help opens helpurl with the same username query, whatever the API level.
				String urlHelp = mWeiKeMoneyEntity.helpurl + "?username="+ ConfigDao.getInstance().getUserName();
				intent1.putExtra("url", urlHelp );
				getActivity().startActivity(intent1);
				break;
		}
	}
	//传递网络，微课信息
	private class Receiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (!StringUtil.isEmpty(action)) {
				// A role-change result rebuilds url first, then rebinds the views, which installs
				// new clients and reloads. Last, it resets the title.
				if ("teacher_apply_result".equals(action)) {
					initData();
					initView();
					setTitle();
				} else if (CONNECTION_CHANGE.equals(action)) {
					// A missing extra counts as connected, so the page reloads from the base url.
					boolean isBreak = intent.getBooleanExtra("isBreak", false);
					if (!isBreak) {
						rl_net_error_tips.setVisibility(View.GONE);
						hideTipsView(contextView);
						web_view.loadUrl(url);
					}
				} else if (WEIKE_PAY.equals(action)) {
					getWeiKeMoneyData();
					// Reloads the page the user was on, so the page shows the updated payment
					// state.
					web_view.loadUrl(nowUrl);
				}
			}
		}
	}
	private void registerReceiver() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("teacher_apply_result");
		intentFilter.addAction(CONNECTION_CHANGE);
		intentFilter.addAction(WEIKE_PAY);
		Reciever = new Receiver();
		// Registered on the local broadcast manager, so only broadcasts sent inside this app
		// through that manager reach the receiver.
		LocalBroadcastManager.getInstance(getActivity()).registerReceiver(Reciever, intentFilter);
	}
	private void unRegisterReceiver() {
		LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(Reciever);
	}
}
