/*
 * A full-screen web page host that loads the "url" extra into a WebView, keeps the title bar and
 * progress bar in step with the page, and drives an Alipay payment. Page callbacks come in through
 * a WebViewClient and a WebChromeClient. Title and progress updates are routed through one
 * Handler. Links are either opened in the same view or handed to WebViewActivity or
 * PayWebViewActivity. A payment runs PayTask on a worker thread and posts its result back through
 * a second Handler. That handler shows a toast, reloads the page and broadcasts a change that this
 * activity's own local receiver answers by finishing.
 */
package com.belsatra.weixiao.view.activity.other;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.WebBackForwardList;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.alipay.sdk.app.PayTask;
import com.belsatra.weixiao.R;
import com.belsatra.weixiao.controller.customInterface.HotJavascriptInterface;
import com.belsatra.weixiao.controller.utils.StringUtil;
import com.belsatra.weixiao.controller.utils.ToastUtil;
import com.belsatra.weixiao.controller.utils.WebViewUtil;
import com.belsatra.weixiao.view.activity.BaseActivity;
import com.belsatra.weixiao.view.fragment.tools.pay.PayResult;

import java.util.Map;

public class VIPWebViewActivity extends BaseActivity {

    /**
     * Local broadcast action that makes any open instance reload its current page.
     */
    public static final String ACTION_VIPWEB_DATA_CHANGE = "ACTION_VIPWEB_DATA_CHANGE";


    private WebView web_view;
    private ProgressBar progressBar;
    private String title;
    private String url;
    private String urlTitle;
    /**
     * True while the page is the start URL; back navigation inside the WebView is only tried once
     * this is false.
     */
    private boolean isTop = true;
    private boolean hideTitle = false;//是否隐藏头部

    private boolean isAIDI = false;
    private int type = -1;

    private RelativeLayout rl_title_parent;

    private LinearLayout ll_system_bar;



    public static final int TYPE_LOADING = 6;

    /**
     * Message 6 carries a page progress value in arg1, and any other message carries a page title
     * in obj, so the WebChromeClient callbacks end up on this handler before they touch views.
     */
    Handler handler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            if (msg.what == TYPE_LOADING) {
                progressBar.setVisibility(View.VISIBLE);
                progressBar.setProgress(msg.arg1);
                progressBar.postInvalidate();
                // At 100 the bar is hidden again right after being shown and set, so a finished
                // page leaves no bar visible.
                if (msg.arg1 >= 100) {
                    progressBar.setVisibility(View.GONE);
                }
            } else {
                String title = (String) msg.obj;
                // The received title is shown in the bar and kept in urlTitle so back navigation
                // can compare against it.
                updateSubTitleBar(title, -1, null);
                urlTitle = title;
            }
        }
    };

    /**
     * Set while the WebView shows a custom full-screen view, so a landscape rotation keeps the
     * title bar as it is instead of hiding it.
     */
    private boolean isFull;

    private String urlNew;

    /**
     * Counts recursive steps of one back press, and is reset on each press so that one press walks
     * back at most 20 pages.
     */
    private int goBackCount = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    private void initView() {
        Intent intent = getIntent();
        isAIDI = intent.getBooleanExtra("isAIDI", false);
        type = intent.getIntExtra("type", -1);
        title = intent.getStringExtra("title");
        url = intent.getStringExtra("url");
        hideTitle = intent.getBooleanExtra("hideTitle", false);

        // With the flag set, a normal content view is used, the placeholder is shown and the
        // status bar strip is hidden. Otherwise a transparent view is used and the strip is sized
        // to the status bar height to fill the space under it.
        if (isAIDI) {
            setContentView(R.layout.activity_vip_web_view);
            setNeedSetTitleColor(true);
            LinearLayout ll_placeholder = (LinearLayout) findViewById(R.id.ll_placeholder);
            ll_placeholder.setVisibility(View.VISIBLE);

            ll_system_bar = (LinearLayout) findViewById(R.id.ll_system_bar);
            ll_system_bar.setVisibility(View.GONE);
        } else {
            setTransparentContentView(R.layout.activity_vip_web_view);
            setNeedSetTitleColor(false);
            ll_system_bar = (LinearLayout) findViewById(R.id.ll_system_bar);
            ll_system_bar.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, getStatusBarHeight()));
        }
        // Receivers are registered before the WebView exists, so a reload broadcast arriving at
        // this point would reach a null web_view.
        registerNewReceivers();
        updateSubTitleBar(title, -1, null);
        isTop = true;
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        rl_title_parent = (RelativeLayout) findViewById(R.id.rl_title_parent);
        if (hideTitle) {
            rl_title_parent.setVisibility(View.GONE);
        }

        web_view = (WebView) findViewById(R.id.web_view);
        WebViewUtil.initSettings(web_view);
        WebViewUtil.withSetting(web_view);
        web_view.loadUrl(url);
        // Page scripts reach HotJavascriptInterface through the global name "WebView".
        web_view.addJavascriptInterface(new HotJavascriptInterface(this), "WebView");
        final RelativeLayout rl_loading = (RelativeLayout) findViewById(R.id.rl_loading);

        rl_loading.setVisibility(View.GONE);
        web_view.setWebViewClient(new WebViewClient() {
            /**
             * 防止加载网页时调起系统浏览器
             */
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Any intercepted navigation means the page is no longer the start page, which
                // enables in-view back navigation.
                isTop = false;
                // Only URLs starting with "http" (case-insensitive) are acted on; because the
                // method always returns true, other schemes are neither loaded nor handed to the
                // system.
                if (!StringUtil.isEmpty(url) && url.toLowerCase().startsWith("http")) {
                    //跳转到webUri
                    urlNew = url;
                    // indexOf > 0 means the tokens must appear after position 0, so a URL
                    // containing both "/wap/m/" and the other token opens a separate
                    // WebViewActivity without the right button.
                    if (urlNew.indexOf("/wap/m/") > 0 && urlNew.indexOf("5xiaoyuan") > 0) {
                        Intent intent = new Intent(VIPWebViewActivity.this, WebViewActivity.class);
                        intent.putExtra("hideRightButton", true);
                        intent.putExtra("url", urlNew);
                        startActivity(intent);
                    } else if (urlNew.indexOf("alipay.com/service") > 0) {
                        //跳转到支付页面
                        Intent intent = new Intent(VIPWebViewActivity.this, PayWebViewActivity.class);
                        intent.putExtra("url", urlNew);
                        // Request code 0; whatever the pay page returns, onActivityResult reloads
                        // the start URL.
                        startActivityForResult(intent, 0);
                    } else {
                        //在当前页面中加载
                        view.loadUrl(url);
                    }
                }

                return true;
            }

            /**
             * 隐藏加载动画
             */
            @Override
            public void onLoadResource(WebView view, String url) {
                rl_loading.setVisibility(View.GONE);
                super.onLoadResource(view, url);
            }

            /**
             * 隐藏加载动画
             */
            @Override
            public void onPageFinished(WebView view, String url) {
                rl_loading.setVisibility(View.GONE);
                super.onPageFinished(view, url);
            }

            /**
             * 显示加载失败的界面
             */
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // On a load error, the title bar is forced visible (even if hideTitle hid it) and
                // given an opaque background along with the status strip, so the user can still
                // close the page.
                showTipsView(getString(R.string.network_or_server_error));
                rl_title_parent.setBackgroundResource(R.drawable.btn_title_d);
                if (rl_title_parent.getVisibility() == View.GONE) {
                    rl_title_parent.setVisibility(View.VISIBLE);
                }
                ll_system_bar.setBackgroundResource(R.drawable.btn_title_d);
            }
        });
        ((ImageView) findViewById(R.id.sub_title_bar_img_left)).setBackgroundResource(R.drawable.btn_close);
        setWebChromeClient();
    }

    private void setWebChromeClient() {
        WebChromeClient webChromeClient = new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // Message code 0 falls into the title branch of the handler.
                handler.sendMessage(handler.obtainMessage(0, title));
            }

            @Override
            public void onShowCustomView(View view, CustomViewCallback callback) {
                super.onShowCustomView(view, callback);
                WebViewUtil.onShowCustomView(web_view, VIPWebViewActivity.this, view, callback);
                // Recorded after WebViewUtil takes over the custom view so onConfigurationChanged
                // can tell video full screen from plain landscape.
                isFull = true;
            }

            @Override
            public void onHideCustomView() {
                super.onHideCustomView();
                WebViewUtil.onHideCustomView(false, web_view, VIPWebViewActivity.this);
                isFull = false;
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // A progress of 0 is dropped, so the bar only appears once loading has actually
                // advanced.
                if (newProgress > 0) {
                    handler.sendMessage(handler.obtainMessage(TYPE_LOADING, newProgress, 0, null));
                }
            }
        };
        web_view.setWebChromeClient(webChromeClient);
    }

    @Override
    protected void onResume() {
        // WebView.onResume and onPause exist only from API 11, hence the version guard.
        if (null != web_view && android.os.Build.VERSION.SDK_INT >= 11) {
            web_view.onResume();
        }
        super.onResume();
    }

    @Override
    protected void onPause() {
        if (null != web_view && android.os.Build.VERSION.SDK_INT >= 11) {
            web_view.onPause();
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Hiding before destroy() keeps the view from drawing during teardown; CLASS_CHANGED is
        // then sent to local listeners on every close.
        if (null != web_view) {
            web_view.setVisibility(View.GONE);
            web_view.destroy();
        }
        unregisterNewReceivers();
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("CLASS_CHANGED"));
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Returns to the WebView history when possible; otherwise the activity closes normally.
        goBackCount = 0;
        if (null == web_view || !checkAndGoBack()) {
            super.onBackPressed();
        }
    }


    /**
     * Steps the WebView back one entry and returns true when the entry stepped to has a title. It
     * reads the previous entry's title and URL from a copy of the history before calling goBack.
     * If that title is empty, it recurses so that untitled entries are skipped, up to 20 calls per
     * press. It returns false when not navigated or no history is left, which lets the activity
     * close.
     */
    private boolean checkAndGoBack() {
        boolean flag = false;
        goBackCount++;
        if (goBackCount <= 20 && !isTop && web_view.canGoBack()) {
            WebBackForwardList  mWebBackForwardList = web_view.copyBackForwardList();

            int index = mWebBackForwardList.getCurrentIndex();
            urlTitle = mWebBackForwardList.getItemAtIndex(index-1).getTitle();
            urlNew = mWebBackForwardList.getItemAtIndex(index-1).getUrl();
            web_view.goBack();
            // When the step back reaches the first history entry, urlNew is cleared because no
            // page beyond the start remains.
            if (!web_view.canGoBack()) {
                urlNew = null;
            }

            if (TextUtils.isEmpty(urlTitle)) {
                flag = checkAndGoBack();
            } else {
                flag = true;
            }
        }
        return flag;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Landscape enters full screen and hides the title bar unless a custom full-screen view is
        // already showing; portrait leaves full screen and shows the bar again.
        if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            WebViewUtil.setFullScreen(this);
            View view = findViewById(R.id.rl_title_parent);
            if (!isFull && view != null) {
                view.setVisibility(View.GONE);
            }
        } else if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            WebViewUtil.quitFullScreen(this);
            View view = findViewById(R.id.rl_title_parent);
            if (view != null) {
                view.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Coming back from the pay page resets to the start state: isTop is true and the original
        // URL is loaded again.
        if (web_view != null) {
            isTop = true;
            web_view.loadUrl(url);
        }
    }

    @Override
    public Resources getResources() {
        // Each call replaces the resource configuration with a default Configuration, so values
        // such as font scale fall back to their defaults instead of the system settings.
        Resources res = super.getResources();
        Configuration config=new Configuration();
        config.setToDefaults();
        res.updateConfiguration(config, res.getDisplayMetrics() );
        return res;
    }


    /**
     * Takes an order string and starts the payment; a null value is ignored.
     */
    public void handlePayResult(Object data) {

        com.belsatra.weixiao.controller.utils.Log.e("paydata", "   :  " + (String) data);
        if (data != null) {
            payV2((String) data);
        }

    }


    /**
     * What value of mHandler marks a payment result; the handler ignores every other value.
     */
    private static final int SDK_PAY_FLAG = 1;
    @SuppressLint("HandlerLeak")
    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    /**
                     * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                     */
                    String resultInfo = payResult.getResult();// 同步返回需要验证的信息
                    Log.e("TTT","FFF    :"+ resultInfo);
                    // Only the status "9000" counts as success here; any other status, including
                    // an empty one, shows the failure toast.
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
                        ToastUtil.showShortToast("支付成功");

                        // This action is also in this activity's own filter, so a successful
                        // payment ends with the activity finishing itself.
                        Intent intent = new Intent("ACTION_GROWTH_FRAGMENT_DATA_CHANGE");
                        LocalBroadcastManager.getInstance(VIPWebViewActivity.this).sendBroadcast(intent);

                    } else {
                        // 该笔订单真实的支付结果，需要依赖服务端的异步通知。
                        ToastUtil.showShortToast("支付失败");
                    }

                    // The page is reloaded after either outcome so it can show the updated order
                    // state.
                    web_view.reload();

                    break;
                }
                default:
                    break;
            }
        }
    };

    // 支付宝支付请求, 注：需要放到子线程中请求支付订单
    public void payV2(final String orderInfo) {

            Log.e("TTT","orderInfo         :"+ orderInfo);
            // PayTask.payV2 blocks until the payment UI finishes, so it runs on a new thread; its
            // result map is handed back through mHandler rather than touching views from this
            // thread.
            Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                PayTask alipay = new PayTask(VIPWebViewActivity.this);
                Map<String, String> result = alipay.payV2(orderInfo, true);

                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };

        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }




    private IntentFilter orderFilter;
    private BroadcastReceiver newReceiver;

    /**
     * 向系统注册通知接收器
     */
    private void registerNewReceivers() {

        // 注册订单支付广播接收器
        orderFilter = new IntentFilter();
        // Listens for two actions: its own reload action and the one sent after a successful
        // payment.
        orderFilter.addAction(VIPWebViewActivity.ACTION_VIPWEB_DATA_CHANGE);
        orderFilter.addAction("ACTION_GROWTH_FRAGMENT_DATA_CHANGE");
        newReceiver = new NewBroadcastReceiver();
        LocalBroadcastManager.getInstance(this).registerReceiver(newReceiver, orderFilter);
    }

    /**
     * 向系统卸载通知接收器
     */
    public void unregisterNewReceivers() {
        // The null check covers a close that happens before registerNewReceivers ran.
        if (newReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(newReceiver);
        }
    }

    /**
     * Reloads the page on ACTION_VIPWEB_DATA_CHANGE and finishes the activity on
     * ACTION_GROWTH_FRAGMENT_DATA_CHANGE; any other intent is ignored.
     */
    private class NewBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                String action = intent.getAction();
                if (VIPWebViewActivity.ACTION_VIPWEB_DATA_CHANGE.equals(action)) {
                    web_view.reload();
                } else if ("ACTION_GROWTH_FRAGMENT_DATA_CHANGE".equals(action)) {
                    finish();
                }
            }
        }
    }

}
