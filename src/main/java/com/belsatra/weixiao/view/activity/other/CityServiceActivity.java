/*
 * Shows the web page named by the intent's "url" extra in a WebView. The title bar follows the
 * page title, and a progress bar is driven through a Handler. Link clicks are intercepted so that
 * ordinary links load in place and are recorded in urlNew, while "tel:" links open the dialer.
 * urlNew and urlTitle are shared state: navigation and back-history walking set them, and the
 * share, copy and open popup reads them, falling back to the launch url. File inputs in the page
 * are answered with an image picker, whose result returns through the stored ValueCallback.
 */
package com.belsatra.weixiao.view.activity.other;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.webkit.GeolocationPermissions;
import android.webkit.ValueCallback;
import android.webkit.WebBackForwardList;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belsatra.weixiao.R;
import com.belsatra.weixiao.controller.utils.StringUtil;
import com.belsatra.weixiao.controller.utils.ToastUtil;
import com.belsatra.weixiao.controller.utils.WebViewUtil;
import com.belsatra.weixiao.model.dao.ConfigDao;
import com.belsatra.weixiao.view.activity.BaseActivity;
import com.belsatra.weixiao.view.activity.circle.CirclePostActivity;

public class CityServiceActivity extends BaseActivity {

	private RelativeLayout rl_loading;
	/**
	 * url is the launch address from the intent; urlNew is the page navigated to since then and
	 * wins over url in the popup whenever it is non-empty; urlTitle is set only while walking back
	 * through history.
	 */
	private String url,urlNew,urlTitle, title;
	private WebView web_view;
	private PopupWindow popup;// 分享按钮弹出的popup菜单
	private TextView tv_share;
	private ProgressBar progressBar;
	/**
	 * Pending callback from the page's file chooser; onActivityResult hands it the picked image.
	 */
	private ValueCallback<Uri> uploadMsg;
	/**
	 * Shared by the three popup rows; every branch dismisses the popup afterwards.
	 */
	private View.OnClickListener popupListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			int id = view.getId();
			if (id == R.id.ll_share)
			{
				Intent intent = new Intent(CityServiceActivity.this, CirclePostActivity.class);
				// Without urlNew only the title and type extras are sent; urlTitle may still be
				// null if no back navigation has happened.
				if (!StringUtil.isEmpty(urlNew))
				{
					intent.putExtra("shareContent", urlTitle);
					intent.putExtra("url", urlNew);
				} 
				// The share title is the popup label that moreOnClick builds from the circle name.
				intent.putExtra("title", tv_share.getText().toString());
				intent.putExtra("type", 1);
				startActivity(intent);
			} else if (id == R.id.ll_copy)
			{
				if (!StringUtil.isEmpty(urlNew))
				{
					setClipboard(urlNew);
				} else
				{
					setClipboard(url);
				}
				ToastUtil.showLongToast("已复制");
			} else if (id == R.id.ll_open)
			{
				Uri uri;
				if (!StringUtil.isEmpty(urlNew))
				{
					uri = Uri.parse(urlNew);
				} else
				{
					uri = Uri.parse(url);
				}
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(intent);
			}
			popup.dismiss();
		}
	};
	/**
	 * The percent arrives in arg1; the bar is shown on each message and hidden once it reaches
	 * 100, so 40 shows it at 40% and 100 hides it.
	 */
	Handler handler = new Handler()
	{
		public void dispatchMessage(Message msg)
		{
			super.dispatchMessage(msg);
			progressBar.setVisibility(View.VISIBLE);
			progressBar.setProgress(msg.arg1);
			progressBar.postInvalidate();
			if (msg.arg1 >= 100) progressBar.setVisibility(View.GONE);
		}
	};
	private boolean isFull;
	private int goBackCount = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
	}

	private void initView() {
		View view = LayoutInflater.from(this).inflate(R.layout.activity_web_view, null);
		setContentView(view);
		Intent intent = getIntent();
		title = intent.getStringExtra("title");
		url = intent.getStringExtra("url");
		
		progressBar = (ProgressBar) findViewById(R.id.progressBar);
		web_view = (WebView) findViewById(R.id.web_view);
		WebViewUtil.initSettings(web_view);
		
		// Wide viewport plus overview mode lets pages laid out wider than the screen fit its
		// width.
		web_view.getSettings().setUseWideViewPort(true);
		web_view.getSettings().setLoadWithOverviewMode(true);
		
		updateSubTitleBar(title, -1, null);
		web_view.loadUrl(url);
		rl_loading = (RelativeLayout) findViewById(R.id.rl_loading);
		rl_loading.setVisibility(View.GONE);
		web_view.setWebViewClient(new WebViewClient(){
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				handleUrl(view, url);
				return true;
			}

			@Override
			public void onLoadResource(WebView view, String url) {
				// The loading overlay is hidden on every resource load and on page finish as well.
				rl_loading.setVisibility(View.GONE);
				super.onLoadResource(view, url);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				rl_loading.setVisibility(View.GONE);
				super.onPageFinished(view, url);
			}
		});
		
		ImageView topLeft = (ImageView) findViewById(R.id.sub_title_bar_img_left);
		topLeft.setBackgroundResource(R.drawable.btn_close);
		
		
		setWebChromeClient();
	}
	
	
	private void setWebChromeClient() {
		WebChromeClient webChromeClient = new WebChromeClient(){
			@Override
            public void onShowCustomView(View view, CustomViewCallback callback) {
				super.onShowCustomView(view, callback);
				WebViewUtil.onShowCustomView(web_view, CityServiceActivity.this, view, callback);
				// isFull records that the page has a custom view showing, so
				// onConfigurationChanged leaves the title bar alone in landscape.
				isFull = true;
			}

			@Override
			public void onHideCustomView() {
				super.onHideCustomView();
				WebViewUtil.onHideCustomView(false, web_view, CityServiceActivity.this);
				isFull = false;
			}

			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
				// Progress of 0 is ignored, so the bar only appears once loading has started.
				if (newProgress > 0)
				{
					handler.sendMessage(handler.obtainMessage(0, newProgress, 0, null));
				}
			}

			@Override
			public void onGeolocationPermissionsShowPrompt(String origin,
					GeolocationPermissions.Callback callback) {
				// Passes the launch url together with the requesting origin.
				WebViewUtil.askGeolocation(CityServiceActivity.this, url, origin, callback);
				super.onGeolocationPermissionsShowPrompt(origin, callback);
			}
			
			//重写openFileChooser方法实现h5的上传图片功能
			@Override
			public void openFileChooser(ValueCallback<Uri> uploadMsg,
					String acceptType, String capture) {
				// All three openFileChooser overloads funnel into openImageChoose, so every
				// variant the page may trigger is handled the same way.
				openImageChoose(uploadMsg);
			}
			
			public void openFileChooser(ValueCallback<Uri> uploadMsg,
					String acceptType) {
				openImageChoose(uploadMsg);
			}

			public void openFileChooser(ValueCallback<Uri> uploadMsg) {
				openImageChoose(uploadMsg);
			}
			
			@Override
			public void onReceivedTitle(WebView view, String title) {
				super.onReceivedTitle(view, title);
				updateSubTitleBar(title, -1, null);
			}
		 };
         web_view.setWebChromeClient(webChromeClient);
	}

    private void openImageChoose(ValueCallback<Uri> uploadMsg)
	{
		// The callback is kept until onActivityResult; request code 0 is not checked there.
		this.uploadMsg = uploadMsg;
    	Intent getImage = new Intent(Intent.ACTION_PICK, null);
		getImage .setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
		startActivityForResult(getImage, 0);
	}

	private void handleUrl(WebView webView, String url) {
		if (url.indexOf("tel:") < 0) {
			webView.loadUrl(url);
			urlNew = url;
		} else {
			Intent intent = new Intent("android.intent.action.DIAL");
			intent.setData(Uri.parse(url));
			startActivity(intent);
		}
	}

    private void moreOnClick() {
		// The popup and its listeners are built once and reused on later calls.
		if (popup == null)
		{
			View view = LayoutInflater.from(this).inflate(R.layout.layout_web_view_popup, null);
			popup = new PopupWindow(view, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
			popup.setTouchable(true);
			popup.setOutsideTouchable(true);
			// A background drawable is set together with outside touch so that tapping outside
			// dismisses the popup.
			popup.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap) null));
			tv_share = (TextView) view.findViewById(R.id.tv_share);
			String circleName = ConfigDao.getInstance().getCircleName();
			if (StringUtil.isEmpty(circleName))
			{
				// Fallback label used when the config holds no circle name.
				circleName = "师生圈";
			}
			tv_share.setText("分享到" + circleName);
			view.findViewById(R.id.ll_share).setOnClickListener(popupListener);
			view.findViewById(R.id.ll_copy).setOnClickListener(popupListener);
			view.findViewById(R.id.ll_open).setOnClickListener(popupListener);
		}
		RelativeLayout rightButton = (RelativeLayout) findViewById(R.id.sub_title_bar_ll_right);
		popup.showAsDropDown(rightButton);

	}
	
    @Override
    protected void onResume() {
    	// WebView.onResume and onPause exist only from API 11, hence the version check.
    	if (web_view != null && Build.VERSION.SDK_INT >= 11) {
			web_view.onResume();
		}
    	super.onResume();
    };
    
    @Override
    protected void onPause() {
    	if (web_view != null && Build.VERSION.SDK_INT >= 11) {
			web_view.onPause();
		}
    	super.onPause();
    };
    
	@Override
	protected void onDestroy() {
		if (web_view != null) {
			web_view.setVisibility(View.GONE);
			web_view.destroy();
		}
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		// Reset on each press, so the 20-step limit in checkAndGoBack applies per press.
		goBackCount = 0;
		if (web_view == null || !checkAndGoBack())
		{
			super.onBackPressed();
		}
	}

	/**
	 * Records the previous entry's title and url, then steps back one entry. If that entry has no
	 * title, it recurses to step back again, up to 20 steps. It returns true once it lands on a
	 * titled entry. It returns false when there is no history or the limit is hit, and
	 * onBackPressed then finishes the activity. Example: with history A, B (untitled), C and the
	 * current page at C, it goes to B, finds no title, recurses to A and returns true.
	 */
	private boolean checkAndGoBack() {
		boolean result = false;
		goBackCount++;
		if (goBackCount <= 20 && web_view.canGoBack())
		{
			WebBackForwardList mWebBackForwardList = web_view.copyBackForwardList();
			int index = mWebBackForwardList.getCurrentIndex();
			urlTitle = mWebBackForwardList.getItemAtIndex(index - 1).getTitle();
			urlNew =  mWebBackForwardList.getItemAtIndex(index - 1).getUrl();
			web_view.goBack();
		    // Once back at the first entry, urlNew is cleared so the popup falls back to the
		    // launch url.
		    if (!web_view.canGoBack())
		    {
		    	urlNew = null;
		    }
		    if (TextUtils.isEmpty(urlTitle))
		    {
		    	result = checkAndGoBack();
		    } else {
		    	result = true;
		    }
		}
		return result;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Landscape goes full screen and hides the title bar unless a custom view is showing;
		// portrait leaves full screen and always shows the bar again.
		if(this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){//横屏
			WebViewUtil.setFullScreen(this);
			View view = findViewById(R.id.rl_title_parent);
			if (!isFull && view != null)
			{
				view.setVisibility(View.GONE);
			}
		}else if(this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){//竖屏
			WebViewUtil.quitFullScreen(CityServiceActivity.this);
			View view = findViewById(R.id.rl_title_parent);
			if (view != null)
			{
				view.setVisibility(View.VISIBLE);
			}
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent intent) {
		// Only answers a pending chooser; a cancelled pick passes null so the page's file input
		// still gets a reply.
		if (uploadMsg != null)
		{
			if (resultCode == RESULT_OK)
			{
				Uri uri = intent.getData();
				uploadMsg.onReceiveValue(uri);
			} else
			{
				uploadMsg.onReceiveValue(null);
			}
		}
	}

}
