/*
 * Sets up WebViews to show either an HTML string or a URL, and manages the full-screen custom view
 * that pages request for video. The three setWebView methods all run initSettings first. They then
 * attach a MyWebViewClient, a MyWebChromeClient and a MyJavascriptInterface bridge registered
 * under imageListener. When a page enters a custom view, MyWebChromeClient forwards it to
 * onShowCustomView, which hides the WebView and title bar, forces landscape full screen and puts
 * the view into fl_full; onHideCustomView undoes this. The two share static state (the pending
 * callback and the title bar's earlier visibility), so a show must come before its hide, and only
 * one custom view is tracked at a time across the process.
 */
package com.belsatra.weixiao.controller.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.view.WindowManager;
import android.webkit.GeolocationPermissions;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.belsatra.weixiao.MainApplication;
import com.belsatra.weixiao.R;
import com.belsatra.weixiao.controller.customInterface.MyJavascriptInterface;
import com.belsatra.weixiao.controller.customInterface.MyWebViewClient;

import java.util.ArrayList;

public class WebViewUtil {
	/**
	 * Name under which page JavaScript reaches the MyJavascriptInterface object that each
	 * setWebView method adds.
	 */
	public static final String imageListener = "WebView";

	private final static String encoding = "utf-8";
	private static final String mimeType = "text/html";

	/**
	 * Callback from the latest onShowCustomView. Because it is static, a later show from any
	 * WebView replaces it, and onHideCustomView notifies whichever one is stored.
	 */
	private static WebChromeClient.CustomViewCallback callback;
	/**
	 * Forwards custom-view show and hide events for one WebView to the static helpers, passing the
	 * Activity whose layout holds the title bar and the full-screen frame.
	 */
	static class MyWebChromeClient extends WebChromeClient {
		Activity activity;
		WebView contentWebView;

		public MyWebChromeClient(Activity activity, WebView contentWebView) {
			this.activity = activity;
			this.contentWebView = contentWebView;
		}

		@Override
		public void onShowCustomView(View view, CustomViewCallback callback) {
			super.onShowCustomView(view, callback);
			WebViewUtil.onShowCustomView(contentWebView, activity, view, callback);
		}

		@Override
		public void onHideCustomView() {
			super.onHideCustomView();
			// Passing true restores portrait orientation and leaves full screen.
			WebViewUtil.onHideCustomView(true, contentWebView, activity);
		}
	}

	/**
	 * Loads an HTML string with no page callback; settings, bridge and clients are all applied
	 * before the load starts.
	 */
	public static void setWebView(Activity activity, WebView contentWebView, String html, String fileId, ArrayList<String> pics) {
		if (null == contentWebView) {
			return;
		}
		try {
			initSettings(contentWebView);
			contentWebView.addJavascriptInterface(new MyJavascriptInterface(activity, fileId, pics), imageListener);
			contentWebView.setWebViewClient(new MyWebViewClient(contentWebView));
			contentWebView.setWebChromeClient(new MyWebChromeClient(activity, contentWebView));
			contentWebView.loadDataWithBaseURL("", html, mimeType, encoding, "");
		} catch (Exception e) {
		}

	}

	/**
	 * Unlike the other loaders, this starts the URL load before the bridge and clients are
	 * attached, and hands simpleCallback to the MyWebViewClient.
	 */
	public static void setWebViewWithUrl(Activity activity, WebView contentWebView, String url, String fileId, ArrayList<String> pics, SimpleCallback simpleCallback) {
		if (null == contentWebView) {
			return;
		}

		try {
			initSettings(contentWebView);
			contentWebView.loadUrl(url);
			contentWebView.addJavascriptInterface(new MyJavascriptInterface(activity, fileId, pics), imageListener);
			MyWebViewClient myWebViewClient = new MyWebViewClient(contentWebView);
			myWebViewClient.setCallback(simpleCallback);
			contentWebView.setWebViewClient(myWebViewClient);
			contentWebView.setWebChromeClient(new MyWebChromeClient(activity, contentWebView));

		} catch (Exception e) {
		}

	}

	/**
	 * Same flow as setWebView, except that the bridge also receives tid and the client receives
	 * simpleCallback.
	 */
	public static void setWebViewWithHtml(Activity activity, WebView contentWebView, String html, String fileId, ArrayList<String> pics, long tid, SimpleCallback simpleCallback) {
		if (null == contentWebView) {
			return;
		}

		try {
			initSettings(contentWebView);
			MyWebViewClient myWebViewClient = new MyWebViewClient(contentWebView);
			myWebViewClient.setCallback(simpleCallback);
			
			contentWebView.setWebViewClient(myWebViewClient);
			contentWebView.setWebChromeClient(new MyWebChromeClient(activity, contentWebView));
			contentWebView.addJavascriptInterface(new MyJavascriptInterface(activity, fileId, pics, tid), imageListener);
			contentWebView.loadDataWithBaseURL("", html, mimeType, encoding, "");
		} catch (Exception e) {
		}

	}

	/**
	 * 
	 * setFullScreen:全屏展示. <br>
	 * 
	 * @param activity
	 */
	public static void setFullScreen(Activity activity) {
		activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}

	/**
	 * 
	 * quitFullScreen:退出全屏展示. <br>
	 * 
	 * @param activity
	 */
	public static void quitFullScreen(Activity activity) {
		final WindowManager.LayoutParams attrs = activity.getWindow()
				.getAttributes();
		// Clearing the bit in the attributes and writing them back undoes setFullScreen;
		// FLAG_LAYOUT_NO_LIMITS is also cleared whether or not it was set.
		attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
		activity.getWindow().setAttributes(attrs);
		activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
	}
	
	
	/**
	 * Title bar visibility saved by onShowCustomView, so the hide restores the earlier state
	 * rather than forcing the bar visible; it starts true, so a hide without a prior show makes
	 * the title visible.
	 */
	private static boolean titleViewVisible = true;
	/**
	 * 
	 * onShowCustomView:视频显示. <br>
	 * 
	 * @param contentWebView
	 * @param activity
	 * @param view
	 * @param callback
	 */
	public static void onShowCustomView(WebView contentWebView, Activity activity,
			View view, WebChromeClient.CustomViewCallback callback) {
		contentWebView.setVisibility(View.GONE);
		// Kept so that onHideCustomView can tell WebView the custom view has been dismissed.
		WebViewUtil.callback = callback;

		// 跳转到横屏
		activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		WebViewUtil.setFullScreen(activity);
		View titleView = activity.findViewById(R.id.rl_title_parent);
		if (titleView != null) {
			// Recorded before hiding, because after setVisibility(GONE) the earlier state could no
			// longer be read.
			titleViewVisible = titleView.getVisibility()==View.VISIBLE;
			titleView.setVisibility(View.GONE);
		}
		FrameLayout flfull = (FrameLayout) activity.findViewById(R.id.fl_full);
		if (flfull != null) {
			flfull.setVisibility(View.VISIBLE);
			// The page's custom view goes into fl_full, which is made visible in place of the
			// WebView.
			flfull.addView(view);
			contentWebView.setVisibility(View.GONE);
		}
	}

	/**
	 * 
	 * onHideCustomView:视频退出全屏. <br>
	 * 
	 * @param needScreen 是否需要调整屏幕
	 * @param contentWebView
	 * @param activity
	 */
	public static void onHideCustomView(boolean needScreen,
			WebView contentWebView, Activity activity) {
		if (callback != null) {
			// WebView is told the custom view was dismissed before the layout is restored.
			callback.onCustomViewHidden();
		}
		// With needScreen false, full screen stays set and orientation is only handed back to the
		// system; MyWebChromeClient always passes true.
		if (needScreen) {
			activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			WebViewUtil.quitFullScreen(activity);
		} else {
			activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
		}

		View titleView = activity.findViewById(R.id.rl_title_parent);
		if (titleView != null) {
			titleView.setVisibility(titleViewVisible?View.VISIBLE:View.GONE);
		}
		FrameLayout flfull = (FrameLayout) activity.findViewById(R.id.fl_full);
		if (flfull != null) {
			flfull.setVisibility(View.GONE);
			// Removing all children drops the view added in onShowCustomView, so the next show
			// starts from an empty frame.
			flfull.removeAllViews();
			contentWebView.setVisibility(View.VISIBLE);
		}

	}

	@SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
	public static void initSettings(WebView contentWebView) {
		if (contentWebView != null) {
			WebSettings webSettings = contentWebView.getSettings();
			if (webSettings != null) {
				if (Build.VERSION.SDK_INT >= 21) {
					// API 21 blocks mixed content by default; compatibility mode lets an HTTPS
					// page load some HTTP resources.
					webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
				}

				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
					// Lets media in the page start playing without a user tap.
					webSettings.setMediaPlaybackRequiresUserGesture(false);
				}
				webSettings.setBuiltInZoomControls(false);
				webSettings.setSupportZoom(true);

				webSettings.setJavaScriptEnabled(true);
				webSettings.setDatabaseEnabled(true);
				// Geolocation permissions are stored in the app-private database directory, which
				// is separate from the cacheRoot used below for the database and app cache paths.
				String databasePath = MainApplication.getContext().getApplicationContext().getDir("database", Context.MODE_PRIVATE).getPath();
				webSettings.setGeolocationEnabled(true);
				webSettings.setGeolocationDatabasePath(databasePath);
				webSettings.setDomStorageEnabled(true);
				webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
				webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
				String cacheRoot = FileUtil.getAttDir("/belsatra/common_data/");
		        webSettings.setDatabasePath(cacheRoot);
		     	webSettings.setAppCachePath(cacheRoot);
		     	webSettings.setAppCacheEnabled(true);
			}
		}
	}
	
	/**
	 * 屏幕自适应技巧
	 * @param contentWebView
	 */
	public static void withSetting(WebView contentWebView) {
        // Not called by initSettings; it lays the page out at its own viewport width and zooms out
        // so the page fits the screen.
        WebSettings webSettings = contentWebView.getSettings();
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
    }

	/**
	 * The page a screen was opened with (pageUrl) gets the location as before; any other site asks
	 * the user.
	 */
	public static void askGeolocation(Activity activity, String pageUrl, final String origin,
			final GeolocationPermissions.Callback callback) {
		// The host comparison ignores case, so a page host and an origin host that differ only in
		// letter case count as the same and are granted at once. If pageUrl has no host, the match
		// fails and the user is asked.
		String host = Uri.parse(pageUrl).getHost();
		if (host != null && host.equalsIgnoreCase(Uri.parse(origin).getHost())) {
			// The final false means the grant is not retained, so the next request from this
			// origin runs the check again.
			callback.invoke(origin, true, false);
			return;
		}
		// Because the dialog cannot be cancelled, it closes only through one of its two buttons,
		// and each button invokes the callback once with the user's answer.
		new AlertDialog.Builder(activity)
				.setMessage(origin + " 请求获取您的位置")
				.setPositiveButton("允许", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						callback.invoke(origin, true, false);
					}
				})
				.setNegativeButton("拒绝", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						callback.invoke(origin, false, false);
					}
				})
				.setCancelable(false)
				.show();
	}
}
