/*
 * Shows a payment page in a WebView opened with the "url" intent extra, with the title bar and
 * loading overlay hidden. The WebViewClient keeps http links inside the view and closes the
 * activity once a link reaches either alipay return path. The WebChromeClient sends title and
 * progress updates through the Handler, which drives the progress bar and sub-title. Back presses
 * step through the WebView history with checkAndGoBack before leaving. Destroying the activity
 * sends a local broadcast for parent or student accounts.
 */
package com.belsatra.weixiao.view.activity.other;

import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebBackForwardList;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.belsatra.weixiao.R;
import com.belsatra.weixiao.controller.custom.AccountController;
import com.belsatra.weixiao.controller.utils.StringUtil;
import com.belsatra.weixiao.controller.utils.WebViewUtil;
import com.belsatra.weixiao.view.activity.BaseActivity;

public class PayWebViewActivity extends BaseActivity {

    private WebView web_view;
    private ProgressBar progressBar;

    /**
     * True while the chrome client shows a custom full-screen view; onConfigurationChanged reads
     * it to decide whether to hide the title bar.
     */
    private boolean isFull;
    private String url;
    private String urlTitle;
    /**
     * Last URL reached by a followed link or a back step; set to null once a back step reaches the
     * first history entry.
     */
    private String urlNew;

    /**
     * Message.what for progress updates; title messages use what 0 and take the handler's other
     * branch.
     */
    public static final int TYPE_LOADING          = 6; //WebView加载进度

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    private void initView(){
        setContentView(R.layout.activity_web_view);

        Intent intent = getIntent();
        url = intent.getStringExtra("url");

        RelativeLayout rl_title_parent = (RelativeLayout) findViewById(R.id.rl_title_parent);
        rl_title_parent.setVisibility(View.GONE);

        progressBar = (ProgressBar) findViewById(R.id.progressBar);

        web_view = (WebView) findViewById(R.id.web_view);

        WebViewUtil.initSettings(web_view);
        WebViewUtil.withSetting(web_view);
        web_view.loadUrl(url);

        final RelativeLayout rl_loading = (RelativeLayout) findViewById(R.id.rl_loading);
        rl_loading.setVisibility(View.GONE);

        web_view.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Only URLs starting with "http" (so https too) are loaded in this view.
                if (!StringUtil.isEmpty(url) && url.toLowerCase().startsWith("http")) {
                    view.loadUrl(url);
                    urlNew = url;

                    // The check runs after loadUrl, so the return page starts loading as the
                    // activity finishes.
                    if(urlNew.indexOf("weixiao/alipay/call_interrupt.php") != -1
                            || urlNew.indexOf("weixiao/alipay/call_back_url.php") != -1){
                        PayWebViewActivity.this.finish();
                    }
                }
                // Returning true for every URL stops the WebView's own handling, so non-http links
                // are simply dropped.
                return true;
            }

            @Override
            public void onLoadResource(WebView view, String url) {
                rl_loading.setVisibility(View.GONE);
                super.onLoadResource(view, url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                rl_loading.setVisibility(View.GONE);
                super.onPageFinished(view, url);
            }
        });

        ImageView close_btn = (ImageView) findViewById(R.id.sub_title_bar_img_left);
        close_btn.setBackgroundResource(R.drawable.btn_close);

        setWebChromeClient();
    }

    Handler handler = new Handler(){
        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            // Progress messages carry the percentage in arg1.
            if (msg.what == TYPE_LOADING){
                progressBar.setVisibility(View.VISIBLE);
                progressBar.setProgress(msg.arg1);
                progressBar.postInvalidate();
                // At 100 the bar is shown and hidden in the same dispatch, e.g. arg1 = 100 ends
                // with it GONE.
                if (msg.arg1 >= 100) {
                    progressBar.setVisibility(View.GONE);
                }
            } else {
                // Any other what, such as 0 from onReceivedTitle, carries the page title in obj.
                String title = (String) msg.obj;
                updateSubTitleBar(title, -1, null);
                urlTitle = title;
            }
        }

    };

    private void setWebChromeClient(){
        WebChromeClient webChromeClient=new WebChromeClient(){
            public void onReceivedTitle(WebView view,String title) {
                super.onReceivedTitle(view, title);
                handler.sendMessage(handler.obtainMessage(0, title));
            }

            @Override
            public void onShowCustomView(View view, CustomViewCallback callback) {
                super.onShowCustomView(view, callback);
                WebViewUtil.onShowCustomView(web_view, PayWebViewActivity.this, view, callback);
                isFull = true;
            }

            @Override
            public void onHideCustomView() {
                super.onHideCustomView();
                WebViewUtil.onHideCustomView(false, web_view, PayWebViewActivity.this);
                isFull = false;
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // A progress of 0 is skipped so the bar does not appear before loading begins.
                if (newProgress > 0) {
                    handler.sendMessage(handler.obtainMessage(TYPE_LOADING, newProgress, 0, null));
                }
            }
        };

        web_view.setWebChromeClient(webChromeClient);
    }

    @Override
    protected void onResume() {
        // WebView.onResume and onPause are only available from API 11.
        if (web_view != null && Build.VERSION.SDK_INT >= 11) {
            web_view.onResume();
        }
        super.onResume();
    }

    @Override
    protected void onPause() {
        if (web_view != null && Build.VERSION.SDK_INT >= 11) {
            web_view.onPause();
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        if (web_view != null) {
            web_view.setVisibility(View.GONE);
            web_view.destroy();
            // The broadcast is sent only when the WebView existed, and only for parent or student
            // accounts.
            if(AccountController.isParentOrStudent()){
                Intent intent = new Intent("ACTION_GROWTH_FRAGMENT_DATA_CHANGE");
                LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
            }
        }
        super.onDestroy();
    }

    /**
     * Counts recursive steps within one back press; onBackPressed resets it to 0 before each walk.
     */
    private int goBackCount = 0;

    @Override
    public void onBackPressed() {
        goBackCount = 0;
        if (web_view != null) {
            if (!checkAndGoBack()) {
                super.onBackPressed();
            }
        } else {
            super.onBackPressed();
        }
    }

    private boolean checkAndGoBack() {
        boolean result = false;
        goBackCount++;
        // Caps one back press at 20 history steps; hitting the cap returns false, so the activity
        // closes.
        if (goBackCount > 20) { //最多往回跳20次
            return result;
        }

        if (web_view.canGoBack()) {
            WebBackForwardList mWebBackForwardList = web_view.copyBackForwardList();
            int index = mWebBackForwardList.getCurrentIndex();
            // canGoBack guarantees the current index is at least 1, so index - 1 is valid; the
            // previous entry's title is read before moving.
            urlTitle = mWebBackForwardList.getItemAtIndex(index - 1).getTitle();
            urlNew = mWebBackForwardList.getItemAtIndex(index - 1).getUrl();

            // indexOf <= 0 holds when "5xiaoyuan" is absent (-1) or at the start (0); otherwise
            // nothing moves and false lets the activity close.
            if (url.indexOf("5xiaoyuan") <= 0) {
                web_view.goBack();

                if (!web_view.canGoBack()) {
                    // Reaching the first entry clears urlNew.
                    urlNew = null;
                }

                // Entries without a title are skipped by recursing; e.g. history A (titled), B
                // (untitled), current C: B's empty title makes it go back to B, then recurse, read
                // A's title and go back to A, returning true.
                if (!TextUtils.isEmpty(urlTitle)) {
                    result = true;
                } else {
                    result = checkAndGoBack();
                }
            }
        }

        return result;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // 检查屏幕方向
        if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            WebViewUtil.setFullScreen(this);

            View view = findViewById(R.id.rl_title_parent);
            // In landscape the title bar is hidden unless a custom full-screen view is showing.
            if (!isFull && view != null){
                view.setVisibility(View.GONE);
            }
        } else if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            WebViewUtil.quitFullScreen(this);

            View view = findViewById(R.id.rl_title_parent);

            // Returning to portrait always shows the title bar again.
            if(view != null){
                view.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public Resources getResources() {//禁止系统修改字体大小
        Resources res = super.getResources();
        // The system configuration is replaced by defaults on every call, so the system font scale
        // never reaches this activity's resources.
        Configuration config = new Configuration();// 设置参数值
        config.setToDefaults();// 设置默认的configuration
        res.updateConfiguration(config, res.getDisplayMetrics());
        return res;
    }

}
