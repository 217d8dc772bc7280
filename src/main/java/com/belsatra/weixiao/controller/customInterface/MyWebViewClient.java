/*
 * Routes link clicks and prepares loaded pages in a content WebView. Loading a page blocks network
 * images until it finishes. The client then unblocks them, injects a script that sends each
 * image's src to openImage, and passes the URL to the callback. That script only works if
 * JavaScript is enabled and an object is registered on the WebView under
 * WebViewUtil.imageListener. The WebView passed to the constructor is the one the script is loaded
 * into.
 */
package com.belsatra.weixiao.controller.customInterface;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.belsatra.weixiao.controller.utils.Log;
import com.belsatra.weixiao.controller.utils.SimpleCallback;
import com.belsatra.weixiao.controller.utils.WebViewUtil;

/**
 * 内容页的 WebViewClient：http/https 链接在本页打开，其他链接（电话、邮件等）交给系统；
 * 页面加载完后给每张图片加上点击事件（调用 MyJavascriptInterface.openImage 看大图），并回调 callback（参数为页面地址）。
 */
public class MyWebViewClient extends WebViewClient {

	private static final String TAG = "MyWebViewClient";

	private WebView webView;
	private SimpleCallback callback;

	public MyWebViewClient(WebView webView) {
		this.webView = webView;
	}

	public void setCallback(SimpleCallback callback) {
		this.callback = callback;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		// Returning false lets the WebView load http, https and null URLs itself.
		if (url == null || url.startsWith("http://") || url.startsWith("https://")) {
			return false;
		}
		try {
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			// Needed when the view's context is not an Activity.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			view.getContext().startActivity(intent);
		} catch (Exception e) {
			Log.e(TAG, "cannot open " + url + ": " + e);
		}
		return true;
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		super.onPageStarted(view, url, favicon);
		// Images stay blocked while the page loads, so text appears first; onPageFinished lifts
		// the block.
		view.getSettings().setBlockNetworkImage(true);
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		view.getSettings().setBlockNetworkImage(false);
		addImageClickListener();
		if (callback != null) {
			callback.onCallback(url);
		}
	}

	/**
	 * 给页面里每张图片加上点击事件：点击时把图片地址交给 window.WebView.openImage
	 */
	private void addImageClickListener() {
		// The script is rerun on every finished page, which also covers pages reached through
		// links.
		String js = "javascript:(function(){var imgs=document.getElementsByTagName('img');"
				+ "for(var i=0;i<imgs.length;i++){imgs[i].onclick=function(){window." + WebViewUtil.imageListener
				+ ".openImage(this.src);};}})()";
		webView.loadUrl(js);
	}
}
