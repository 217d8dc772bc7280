/*
 * Hosts a WebView showing a page whose address comes from the "url" argument plus an Id parameter,
 * and keeps the host's title bar and back state in step with the page's hash route through local
 * broadcasts. Setup is lazy: onVisibleToUserChanged queues a message to MyHandler the first time a
 * new view is visible, and the handler builds the WebView in initUI, registers the Receiver for
 * back and reload requests and clears isFirstLoad. onPageFinished and onVisibleToUserChanged share
 * situationUrl, the last finished URL, which decides between SHOW_TITLE and HIDE_TITLE and between
 * CANGOBACK and CANNOTGOBACK. onDestroyView destroys the WebView, unregisters the receiver and
 * resets isFirstLoad so that a new view goes through setup again.
 */
package com.belsatra.weixiao.view.fragment.main.weike;

import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.belsatra.weixiao.MainApplication;
import com.belsatra.weixiao.MainConfig;
import com.belsatra.weixiao.R;
import com.belsatra.weixiao.controller.custom.AccountController;
import com.belsatra.weixiao.controller.custom.RegisterController;
import com.belsatra.weixiao.controller.customInterface.HotJavascriptInterface;
import com.belsatra.weixiao.controller.utils.StringUtil;
import com.belsatra.weixiao.controller.utils.WebViewUtil;
import com.belsatra.weixiao.model.dao.ConfigDao;
import com.belsatra.weixiao.view.fragment.BaseFragment;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 微课-微德-成长
 */

public class ChildWebFragment extends BaseFragment {
    /**
     * Action names shared with the host: GOBACK is received to step the page back, while CANGOBACK
     * and CANNOTGOBACK are sent to report whether that step is allowed.
     */
    public static String GOBACK = "GOBACK";
    public static String CANGOBACK = "CANGOBACK";
    public static String CANNOTGOBACK = "CANNOTGOBACK";
    /**
     * Page address built once per view in onCreateView; it is loaded again when
     * ACTION_GROWTH_FRAGMENT_DATA_CHANGE arrives.
     */
    private String Url;
    private List<String> urlList = new ArrayList<>();
    private Button btn_bind_id_vip;
    private LinearLayout ll_mask;
    private ImageView iv_mask;

    private View contextView;
    private WebView mWeb;
    private FrameLayout mFLWeb;

    private RelativeLayout rl_loading;
    private Receiver Reciever;
    /**
     * URL of the last page that finished loading; while it is null, visibility changes send no
     * title or back broadcasts.
     */
    private String situationUrl;

    /**
     * True until the handler has run setup for the current view; onDestroyView sets it back.
     */
    private boolean isFirstLoad = true;

    private static final int VISIBLE_TO_USER = 100;
    private final MyHandler handler = new MyHandler(this);

    public static ChildWebFragment newInstance() {
        return new ChildWebFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contextView = inflater.inflate(R.layout.fragment_child_web, container, false);
        // The suffix starts with "&", so the "url" argument is expected to already hold a query
        // string; with sid S, uid U and student number id N, "<page>?a=1" becomes
        // "<page>?a=1&Id=S-U-N".
        Url = getArguments().getString("url") + "&Id=" + MainConfig.sid + "-" + ConfigDao.getInstance().getUID() + "-" + ConfigDao.getInstance().getStudentNumberId();
        return contextView;
    }

    @Override
    protected void initUI(View view) {
        mFLWeb = (FrameLayout) view.findViewById(R.id.layoutWebView);
        rl_loading = (RelativeLayout) view.findViewById(R.id.rl_loading);

        ll_mask = (LinearLayout) view.findViewById(R.id.ll_bind_mask);
        btn_bind_id_vip = (Button) view.findViewById(R.id.btn_bind_id_vip);
        iv_mask = (ImageView) view.findViewById(R.id.iv_mask);


        // Built with the application context; it is added to mFLWeb at the end of initUI and
        // destroyed in onDestroyView.
        mWeb = new WebView(MainApplication.getContext());

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            // Lets page media start without a tap; the method exists only from API 17, hence the
            // version check.
            mWeb.getSettings().setMediaPlaybackRequiresUserGesture(false);
        }
        // Remote debugging of web contents is turned on only for debuggable builds on API 19 and
        // above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
                && (MainApplication.getContext().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            WebView.setWebContentsDebuggingEnabled(true);
        }
        // Exposes HotJavascriptInterface to page scripts under the name "WebView".
        mWeb.addJavascriptInterface(new HotJavascriptInterface(this, getActivity()), "WebView");
        WebViewUtil.initSettings(mWeb);
        mWeb.loadUrl(Url);
        mWeb.canGoBack();
        mWeb.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Reveals the web container only when progress reaches 100; lower values leave its
                // visibility as it is.
                if (newProgress == 100) {//100%
                    mFLWeb.setVisibility(View.VISIBLE);
                }
            }
        });
        mWeb.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true without loading anything means link navigations that the page
                // requests are not followed inside this WebView.
                return true;
            }


            @Override
            public void onLoadResource(WebView view, String url) {
                super.onLoadResource(view, url);

            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // Hides the loading overlay when the first page finishes; later pages find it
                // already gone.
                if (rl_loading.getVisibility() == View.VISIBLE) {
                    rl_loading.setVisibility(View.GONE);
                }
                situationUrl = url;
                // Only the visible tab reports title and back state; a hidden tab still records
                // situationUrl for onVisibleToUserChanged.
                if (isVisibleToUser) {
                    Log.e("ChildWebFragment", "onPageFinished:" + isVisibleToUser);
                    // Same route rules as in onVisibleToUserChanged: #/Home and
                    // #/user-other-welcome show the title and any other route hides it, and those
                    // two plus #/UserSelectShow forbid going back. For example "#/UserSelectShow"
                    // gives HIDE_TITLE and CANNOTGOBACK, while "#/UserInfo" gives HIDE_TITLE and
                    // CANGOBACK.
                    if (url.contains("#/Home") || url.contains("#/user-other-welcome")) {
                        Intent intent = new Intent("SHOW_TITLE");
                        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
                    } else {
                        Intent intent = new Intent("HIDE_TITLE");
                        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
                    }
                    if (url.contains("#/user-other-welcome") || situationUrl.contains("#/Home") || situationUrl.contains("#/UserSelectShow")) {
                        Intent intent = new Intent(CANNOTGOBACK);
                        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
                    } else {
                        Intent intent = new Intent(CANGOBACK);
                        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
                    }
                }
                com.belsatra.weixiao.controller.utils.Log.e("AIDI_URL", "  :  " + url);
                // On the user info route, injected script hides the first element with class
                // "exit".
                if (url.contains("#/UserInfo")) {
                    String js = "function hideQuit(){document.getElementsByClassName('exit').item(0).style.visibility='hidden'};hideQuit()";
                    view.loadUrl("javascript:" + js);
                } else if (url.contains("#/Home")) {
                }

                super.onPageFinished(view, url);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // On a load error, shows the base fragment's tip view and sends SHOW_TITLE and
                // CANGOBACK whether or not the tab is visible.
                showTipsView(contextView, getActivity().getString(R.string.network_or_server_error));
                Intent intent = new Intent("SHOW_TITLE");
                Intent intent1 = new Intent(CANGOBACK);
                LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
                LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent1);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String Url) {

                return super.shouldInterceptRequest(view, Url);
            }

            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {

                return super.shouldInterceptRequest(view, request);
            }
        });

        mFLWeb.addView(mWeb);
    }

    @Override
    public void onDestroy() {
        unRegisterReceiver();
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        // The WebView is destroyed along with the view and set to null; initUI builds a new one
        // for the next view.
        if (mWeb != null) {
            mWeb.removeAllViews();
            mWeb.destroy();
            mWeb = null;
        }
        unRegisterReceiver();
        // Resetting isFirstLoad makes the next visible moment of a recreated view run the full
        // setup again.
        isFirstLoad = true;
        super.onDestroyView();
    }

    private void registerReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(GOBACK);
        intentFilter.addAction("ACTION_GROWTH_FRAGMENT_DATA_CHANGE");
        Reciever = new Receiver();
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(Reciever, intentFilter);
    }

    private void unRegisterReceiver() {
        // Called from both onDestroyView and onDestroy, so the second call finds the receiver
        // already removed.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(Reciever);
    }

    /**
     * Registered only during handler setup, so these broadcasts are not received before the tab
     * has first been visible, and they stop after onDestroyView.
     */
    private class Receiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (!StringUtil.isEmpty(action)) {
                if (action.equals(GOBACK)) {
                    // GOBACK is ignored before any page has finished and on the home route;
                    // otherwise the WebView steps back in its history.
                    if (situationUrl == null || situationUrl.contains("#/Home")) {

                    } else {
                        mWeb.goBack();
                    }
                } else if ("ACTION_GROWTH_FRAGMENT_DATA_CHANGE".equals(action)) {
                    // The reload starts again from the address built in onCreateView, not from
                    // situationUrl.
                    mWeb.loadUrl(Url);
                }
            }
        }
    }

    @Override
    protected void initData() {

    }


    @Override
    public void onResume() {
        super.onResume();
        // Once setup has run, each resume reports the tab as visible again, so the title and back
        // broadcasts are resent for the current route.
        if (!isFirstLoad) {//不是第一次加载
            onVisibleToUserChanged(true, false);
        }
    }

    /**
     * Last value passed to onVisibleToUserChanged; onPageFinished reads it.
     */
    boolean isVisibleToUser;

    @Override
    public void onVisibleToUserChanged(boolean isVisibleToUser, boolean invokeInResumeOrPause) {
        this.isVisibleToUser = isVisibleToUser;
        // Like ChildFragment, the first visible moment of each new view triggers its setup through
        // the handler.
        if (isVisibleToUser && isFirstLoad) {
            handler.sendEmptyMessage(VISIBLE_TO_USER);
        }
        // Runs on every visibility change, when the tab is hidden as well as when it is shown.
        setUserMaskingSchoolView();
        if (isVisibleToUser) {
            if (situationUrl != null) {
                if (situationUrl.contains("#/Home") || situationUrl.contains("#/user-other-welcome")) {
                    Intent intent = new Intent("SHOW_TITLE");
                    LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
                } else {
                    Intent intent = new Intent("HIDE_TITLE");
                    LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
                }
                if (situationUrl.contains("#/user-other-welcome") || situationUrl.contains("#/Home") || situationUrl.contains("#/UserSelectShow")) {
                    Intent intent = new Intent(CANNOTGOBACK);
                    LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
                } else {
                    Intent intent = new Intent(CANGOBACK);
                    LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
                }
            }
        } else {
            // A hidden tab always reports CANNOTGOBACK, whatever its route.
            Intent intent = new Intent(CANNOTGOBACK);
            LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
        }
    }

    public void setUserMaskingSchoolView() {
        // When the stored flag is set, asks the host through SHOW_AIDI_DIALOG to show its dialog;
        // otherwise nothing is sent.
        boolean isMasking = ConfigDao.getInstance().getIsActiviteAiDi();
        if (isMasking) {
            Intent intent = new Intent("SHOW_AIDI_DIALOG");
            LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
        }
    }

    public void setTipview() {
        // Posts the work to the UI thread so it can be called from other threads; the views come
        // from initUI, so setup must already have run.
        getActivity().runOnUiThread(new Runnable() {
            public void run() {
                // The mask appears only for parents or students with no stored student number id
                // (0 or below); for everyone else it is hidden.
                if (ConfigDao.getInstance().getStudentNumberId() <= 0 && AccountController.isParentOrStudent()) {
                    btn_bind_id_vip.setText("完善信息");
                    iv_mask.setImageResource(R.drawable.icon_growth_bind_info);
                    ll_mask.setVisibility(View.VISIBLE);
                    ll_mask.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ll_mask.setVisibility(View.GONE);
                        }
                    });
                    btn_bind_id_vip.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent();
                            // The cid extra is added only when a nonzero cid is stored.
                            if (ConfigDao.getInstance().get_Cid() != 0)
                                intent.putExtra("cid", ConfigDao.getInstance().get_Cid());
                            RegisterController.getInstance().checkRecord(ChildWebFragment.this.getActivity(), intent, 0);

                            ll_mask.setVisibility(View.GONE);

                        }
                    });

                } else {
                    ll_mask.setVisibility(View.GONE);
                }
            }
        });
    }


    /**
     * Same weak-reference handler pattern as in ChildFragment; its setup message builds the views
     * and WebView, runs the empty initData, and then registers the receiver.
     */
    private static class MyHandler extends Handler {
        private final WeakReference<ChildWebFragment> mActivity;

        private MyHandler(ChildWebFragment activity) {
            mActivity = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            //Activity没有执行onDestroy方法,执行
            ChildWebFragment activity = mActivity.get();
            if (activity != null) {
                switch (msg.what) {
                    case VISIBLE_TO_USER:
                        // Receiver registration follows initUI because onReceive uses mWeb;
                        // isFirstLoad is cleared last so that later visibility changes do not
                        // rebuild.
                        activity.initUI(activity.contextView);
                        activity.initData();
                        activity.registerReceiver();
                        activity.isFirstLoad = false;
                        break;
                    default:
                }
            }
        }
    }
}
