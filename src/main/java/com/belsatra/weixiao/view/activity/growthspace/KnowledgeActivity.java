/*
 * Shows a knowledge-base web page in a WebView. getData builds the URL from MainConfig.webUrl,
 * MainConfig.getAPI() and the cid and student number id stored in ConfigDao. initUI then loads it,
 * exposes a HotJavascriptInterface under the name "WebView", and keeps same-host links inside the
 * view while handing other links to an ACTION_VIEW intent. Load progress travels from the chrome
 * client through a Handler to the progress bar. A local receiver for "teacher_apply_result",
 * registered in onCreate and unregistered in onDestroy, rebuilds the URL and reloads the page.
 * getData must run before initUI, because initUI loads url.
 */
package com.belsatra.weixiao.view.activity.growthspace;

import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.belsatra.weixiao.MainConfig;
import com.belsatra.weixiao.R;
import com.belsatra.weixiao.controller.customInterface.HotJavascriptInterface;
import com.belsatra.weixiao.controller.utils.StringUtil;
import com.belsatra.weixiao.controller.utils.WebViewUtil;
import com.belsatra.weixiao.model.dao.ConfigDao;
import com.belsatra.weixiao.view.activity.BaseActivity;

public class KnowledgeActivity extends BaseActivity {
    private RelativeLayout rl_loading; // 加载中界面
    private LinearLayout rl_net_error_tips; // 网络异常时的提示界面
    private WebView web_view;

    /**
     * VISIBLE_TO_USER and TYPE_LOADING are the message codes that dispatchMessage switches on.
     */
    private static final int VISIBLE_TO_USER = 204;

    private String url;
    private long cid;
    private long time;
    public static final int TYPE_LOADING = 0x001;
    private ProgressBar progressBar;

    /**
     * The no-argument Handler binds to the looper of the thread that creates the activity, so
     * dispatchMessage updates views on that thread.
     */
    Handler handler = new Handler() {//创建消息处理器对象

        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            if (msg.what == TYPE_LOADING) {
                progressBar.setVisibility(View.VISIBLE);
                progressBar.setProgress(msg.arg1);
                progressBar.postInvalidate();
                // The bar is shown on every progress message and hidden again once progress
                // reaches 100.
                if (msg.arg1 >= 100) {
                    progressBar.setVisibility(View.GONE);
                }
            } else if (msg.what == VISIBLE_TO_USER) {
                // Rebuilds url before loading, so the page uses the ConfigDao values current at
                // that moment.
                getData();
                web_view.loadUrl(url);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_knowledge_library);
        getData();
        initUI();
        registerReceiver();
    }


    private void initUI() {
        rl_loading = (RelativeLayout) findViewById(R.id.rl_loading);
        rl_loading.setVisibility(View.VISIBLE);
        setTitle();
        rl_net_error_tips = (LinearLayout) findViewById(R.id.rl_net_error_tips);
        web_view = (WebView) findViewById(R.id.web_view);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        WebViewUtil.initSettings(web_view); // 初始化webSettings
        // With an empty url nothing loads, no WebViewClient is set and the overlay stays visible;
        // the chrome client below is set either way.
        if (!StringUtil.isEmpty(url)) {
            web_view.loadUrl(url);
            web_view.addJavascriptInterface(new HotJavascriptInterface(this, web_view), "WebView");
            // The overlay is hidden as soon as loading starts; onLoadResource and onPageFinished
            // hide it again.
            rl_loading.setVisibility(View.GONE);
            web_view.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    // Every branch returns true, so the WebView never follows a link on its own:
                    // same-host links are loaded here, and others go to whatever app handles the
                    // URI. If no app handles it, the exception is only logged.
                    if (isSameHost(url)) {
                        web_view.loadUrl(url);
                    } else {
                        try {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                        } catch (ActivityNotFoundException e) {
                            e.printStackTrace();
                        }
                    }
                    return true;
                }

                @Override
                public void onLoadResource(WebView view, String url) {
                    rl_loading.setVisibility(View.GONE);
                    super.onLoadResource(view, url);
                }

                public void onPageFinished(WebView view, String url) {
                    rl_loading.setVisibility(View.GONE);
                    super.onPageFinished(view, url);
                }

                public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                    super.onReceivedError(view, errorCode, description, failingUrl);
                    // On an error, both the inline error layout and the base tips view are shown.
                    rl_net_error_tips.setVisibility(View.VISIBLE);
                    showTipsView(getString(R.string.network_or_server_error));
                }
            });
        }
        setWebChromeClient();
    }


    /**
     * Compares hosts ignoring case, so hosts that differ only in letter case match. It returns
     * false when url is empty, target is null, or url has no host.
     */
    private boolean isSameHost(String target) {
        if (StringUtil.isEmpty(url) || target == null) {
            return false;
        }
        String base = Uri.parse(url).getHost();
        String host = Uri.parse(target).getHost();
        return base != null && base.equalsIgnoreCase(host);
    }

    private void setTitle() {
        String title = "知识库";
        updateSubTitleBar(title, -1, null);
    }

    private void setWebChromeClient() {
        WebChromeClient myChromClint = new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // Progress 0 is skipped, so the bar first appears on the first positive report.
                if (newProgress > 0) {
                    handler.sendMessage(handler.obtainMessage(TYPE_LOADING,
                            newProgress, 0, null));
                }
            }

        };
        web_view.setWebChromeClient(myChromClint);
    }

    /**
     * Reads cid and student number id from ConfigDao on every call, so a rebuild after the
     * broadcast picks up changed values.
     */
    private void getData() {
        if (MainConfig.isTestService) {
            url = MainConfig.webUrl + "/open/index.php/WebView/Vip/index?" + MainConfig.getAPI()
                    + "&cid=" + ConfigDao.getInstance().get_Cid() + "&student_number_id=" + ConfigDao.getInstance().getStudentNumberId();
        } else {
            url = MainConfig.webUrl + "/open/index.php/WebView/Vip/index?" + MainConfig.getAPI()
                    + "&cid=" + ConfigDao.getInstance().get_Cid() + "&student_number_id=" + ConfigDao.getInstance().getStudentNumberId();

        }
    }

    @Override
    public void onResume() {
        // WebView.onResume and onPause only exist from API 11, which is why both calls are
        // version-checked.
        if (web_view != null && Build.VERSION.SDK_INT >= 11) {
            web_view.onResume();
        }
        super.onResume();
    }

    @Override
    public void onPause() {
        if (web_view != null && Build.VERSION.SDK_INT >= 11) {
            web_view.onPause();
        }
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // The WebView is hidden and destroyed before super.onDestroy, and the receiver is removed
        // so no broadcast reaches a destroyed view.
        if (web_view != null) {
            web_view.setVisibility(View.GONE);
            web_view.destroy();
        }
        unRegisterReceiver();
        super.onDestroy();
    }

    /**
     * 注册广播，收到后重新加载页面
     */
    private void registerReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("teacher_apply_result");
        Reciever = new Receiver();
        LocalBroadcastManager.getInstance(this).registerReceiver(Reciever,
                intentFilter);
    }

    public void unRegisterReceiver() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(Reciever);
    }


    private Receiver Reciever;

    private class Receiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // An empty action is ignored; only "teacher_apply_result" triggers the rebuild, reload
            // and title reset.
            if (!StringUtil.isEmpty(action)) {
                if ("teacher_apply_result".equals(action)) {
                    getData();
                    web_view.loadUrl(url);
                    setTitle();
                }
            }
        }
    }
}
