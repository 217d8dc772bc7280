/*
 * Shows one web page in a WebView, with the URL and title taken from the launching Intent's "url"
 * and "title" extras. Links tapped inside the page load in the same WebView. The chrome client
 * sends load progress through the Handler to the progress bar and puts each page title into the
 * sub-title bar. A back press steps back through the WebView history, skipping entries whose title
 * is empty, and closes the activity only when it cannot step back. The activity's resume, pause
 * and destroy calls are passed on to the WebView.
 */
package com.belsatra.weixiao.view.activity.points;

import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import com.belsatra.weixiao.controller.utils.WebViewUtil;
import com.belsatra.weixiao.view.activity.BaseActivity;

public class CreditStoreActivity extends BaseActivity {

    private ProgressBar progressBar;
    private WebView webView;
    private String url;

    private String urlNew;
    private String urlTitle;

    /**
     * Takes load progress in msg.arg1 from onProgressChanged and shows it in the bar, hiding the
     * bar once progress reaches 100. For example, arg1 60 shows the bar at 60, and arg1 100 hides
     * it.
     */
    Handler handler = new Handler() {
        public void dispatchMessage(android.os.Message msg) {
            super.dispatchMessage(msg);
            progressBar.setVisibility(View.VISIBLE);
            progressBar.setProgress(msg.arg1);
            progressBar.postInvalidate();
            if (msg.arg1 >= 100) {
                progressBar.setVisibility(View.GONE);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initUI();
    }

    private void initUI() {
        setContentView(R.layout.activity_web_view);
        url = getIntent().getStringExtra("url");
        String title = getIntent().getStringExtra("title");
        updateSubTitleBar(title, -1, null);

        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        webView = (WebView) findViewById(R.id.web_view);
        WebViewUtil.initSettings(webView);
        // Wide viewport and overview mode are set before the first loadUrl so the page is laid out
        // to fit the screen width.
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.loadUrl(url);

        final RelativeLayout rl_loading = (RelativeLayout) findViewById(R.id.rl_loading);
        rl_loading.setVisibility(View.GONE);
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true means the WebView does not handle the link itself; it is loaded
                // here in the same view and remembered in urlNew.
                webView.loadUrl(url);
                urlNew = url;
                return true;
            }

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

        ((ImageView) findViewById(R.id.sub_title_bar_img_left)).setBackgroundResource(R.drawable.btn_close);
        setWebChromeClient();
    }

    private void setWebChromeClient() {
        WebChromeClient webChromeClient = new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // Only positive progress is forwarded; the message carries it in arg1 for the
                // Handler.
                if (newProgress > 0) {
                    handler.sendMessage(handler.obtainMessage(0, newProgress, 0, null));
                }

            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // Replaces the Intent's title with the page's own title as each page reports it.
                updateSubTitleBar(title, -1, null);
            }
        };

        webView.setWebChromeClient(webChromeClient);
    }

    @Override
    protected void onResume() {
        // WebView.onResume and onPause exist from API 11 on, so older devices skip them.
        if (webView != null && Build.VERSION.SDK_INT >= 11) {
            webView.onResume();
        }
        super.onResume();
    }

    @Override
    protected void onPause() {
        if (webView != null && Build.VERSION.SDK_INT >= 11) {
            webView.onPause();
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        if (webView != null) {
            // The view is hidden and destroyed before super.onDestroy runs.
            webView.setVisibility(View.GONE);
            webView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Resetting the counter gives each back press its own allowance of 20 steps.
        goBackCount = 0;
        if (webView == null || !checkAndGoBack()) {
            super.onBackPressed();
        }
    }

    private int goBackCount = 0;

    /**
     * Returns true if at least one step back was taken. When the entry before the current one has
     * an empty title, it recurses to step back again, so untitled pages are skipped. For example,
     * with history A (titled), B (untitled), C (current), one press reads B's empty title, goes
     * back, recurses, reads A's title, goes back again, and stops on A.
     */
    private boolean checkAndGoBack() {
        boolean hasGoBack = false;
        goBackCount++;
        if (goBackCount <= 20) { // 防止由于标题没有以及错误地判断为空标题而导致的异常连续返回
            if (webView.canGoBack()) {
                WebBackForwardList mWebBackForwardList = webView.copyBackForwardList();
                int index = mWebBackForwardList.getCurrentIndex();

                // The title and URL are read from the entry just before the current one, before
                // goBack moves the index.
                urlTitle = mWebBackForwardList.getItemAtIndex(index - 1).getTitle();
                urlNew = mWebBackForwardList.getItemAtIndex(index - 1).getUrl();

                webView.goBack();
                // urlNew is cleared when the new position has no earlier history.
                if (!webView.canGoBack()) {
                    urlNew = null;
                }
                hasGoBack = true;
                if (TextUtils.isEmpty(urlTitle)) {
                    hasGoBack = checkAndGoBack();
                }
            }
        }
        return hasGoBack;
    }

}
