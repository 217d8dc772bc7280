/*
 * Runs a single WebView screen whose content and controls are set by Intent extras. A numeric type
 * picks one of two fixed server pages; otherwise the screen loads a remote url, inline html, or
 * raw markup from the "http" extra. The WebView is built on the application context, configured in
 * initView, and attached to the layout frame only at the end of that method. Its WebViewClient,
 * WebChromeClient and download listener send titles, progress and download state back to the main
 * thread through two Handlers that hold the activity weakly. Page navigation, back handling and
 * the share popup all share the title-bar state in urlNew, urlTitle and hotInfoType, so sharing
 * follows the page the user last navigated to.
 */
package com.belsatra.weixiao.view.activity.other;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.DownloadListener;
import android.webkit.GeolocationPermissions;
import android.webkit.URLUtil;
import android.webkit.ValueCallback;
import android.webkit.WebBackForwardList;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belsatra.weixiao.MainApplication;
import com.belsatra.weixiao.MainConfig;
import com.belsatra.weixiao.R;
import com.belsatra.weixiao.controller.custom.AccountController;
import com.belsatra.weixiao.controller.custom.RedDotController;
import com.belsatra.weixiao.controller.custom.RegisterController;
import com.belsatra.weixiao.controller.custom.StatusBarController;
import com.belsatra.weixiao.controller.customInterface.HotJavascriptInterface;
import com.belsatra.weixiao.controller.share.ShareController;
import com.belsatra.weixiao.controller.utils.FileUtil;
import com.belsatra.weixiao.controller.utils.StringUtil;
import com.belsatra.weixiao.controller.utils.ToastUtil;
import com.belsatra.weixiao.controller.utils.WebViewUtil;
import com.belsatra.weixiao.model.dao.UserConfigDao;
import com.belsatra.weixiao.usage.UsageConstant;
import com.belsatra.weixiao.usage.UsageReportManager;
import com.belsatra.weixiao.view.activity.BaseActivity;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.media.UMImage;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Extends BaseActivity; the login-check and ad flags are handed to it before its own onCreate
 * runs.
 */
public class WebViewActivity extends BaseActivity {
    private static final String TAG = "WebViewActivity";

    private WebView web_view;

    /**
     * Id of a special activity event. It is compared with the stored highest id so that
     * ACTION_CHECK_SPA is broadcast only when a newer event is opened.
     */
    private long eventId;

    private WebViewReceiver receiver;


    /**
     * Values of the "type" extra. Each one chooses what is loaded and how the title bar and back
     * button behave. TYPE_LOADING is also reused as the Message.what for progress updates in
     * MyHandler.
     */
    public static final int TYPE_SERVER = 1;// 全平台在线客服
    public static final int TYPE_ALL_TIPS = 2;// 全平台提示消息

    public static final int TYPE_HELP = 3;// 家校帮助
    public static final int TYPE_INTRODUCTION = 4;// 平台介绍
    public static final int TYPE_SERVICE = 5;
    public static final int TYPE_LOADING = 6;// 正在加载


    public static final int TYPE_SCHEDULE_HELP = 7;//课程表帮助


    public static final int TYPE_LEAVE = 8;//请假

    public static final int TYPE_HOT_INFORMATION = 9;//热点消息

    public static final int TYPE_SPECIAL_ACTIVITY = 10;//特殊活动

    public static final int TYPE_OUTER_LINK = 11;//介绍老师页面下的外链跳转页面
    /**
     * Only when this equals MainConfig.KEY_SCHOOL_SHOPING and type is TYPE_OUTER_LINK does the
     * screen switch to the separate title bar rel_web_title.
     */
    private int typeShop;

    public static final int TYPE_AD_DETAIL = 12; // 广告详情页
    private int type;
    private String url;
    private String title;
    /**
     * mid and mid_type clear matching red-dot markers when the page opens; zero means there is
     * nothing to clear.
     */
    private long mid;
    private long mid_type;
    private String moduleName;
    private String shareSnapshot, shareContent;//圈子使用分享快照以及标题的属性
    private ProgressBar progressBar;
    private RelativeLayout rl_loading;
    private RelativeLayout sub_title_bar_ll_left;

    private TextView tv_name;
    private TextView tv_share;
    private RelativeLayout rl_title_parent;
    private RelativeLayout rel_web_view_back;
    private RelativeLayout rel_web_title;

    private FrameLayout mFLWeb;
    /**
     * Compared with MainConfig.sid when the page opens; any mismatch marks it fromOtherSchool. An
     * absent extra yields null, which String.equals treats as a mismatch.
     */
    private String sid = "0";
    private boolean hideTitle = false; // 隐藏标题
    private boolean hideRightButton = false;// 是否隐藏右上角功能按钮
    private boolean fromOtherSchool = false;// 是否来自其他学校
    private boolean fromCircleShare = false; // 是否来自圈子分享

    private ShareController shareController;

    private PopupWindow popup;
    private PopupWindow hotInfoPopup;


    /**
     * The info_type query value of the url handled most recently. "1" and "2" enable the more
     * button, and "2" also lets the share popup save an image of the WebView.
     */
    private String hotInfoType;
    /**
     * Url of a page reached by navigating inside the WebView. Null means sharing uses the launch
     * url.
     */
    private String urlNew;
    /**
     * Title of the current page, reported by the chrome client or read from the back-forward list.
     */
    private String urlTitle;
    /**
     * True while the WebView shows a custom fullscreen view; in that state a landscape rotation
     * does not hide the title bar.
     */
    private boolean isFull;
    private ProgressBar progress;
    private TextView tv_progressvalue;
    Dialog downloadProgress;
    /**
     * Message.what codes for MyHandler1. A PROCESS message with arg1 equal to -100 reports a
     * failed download rather than a percentage.
     */
    public static final int FLG_MAIN_DOWNLOAD_PROCESS = 108;
    public static final int FLG_MAIN_DOWNLOAD_FINISHED = 109;

    /**
     * Set to 1 by the ACTION_HOMEWORK_CHANGED broadcast; after that, back finishes the activity
     * instead of walking web history.
     */
    private int backToWork = 0;	// 表示返回到关注和作业界面
    /**
     * Counts history steps taken; both back paths stop stepping after 20. The system back resets
     * it to 0 on each press, while the shop title-bar back only increments it.
     */
    private int goBackCount = 0;	// 记录返回次数

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Both flags are set before super.onCreate, so they are in place for anything BaseActivity
        // does during creation.
        boolean needCheckLogin = getIntent().getBooleanExtra("needCheckLogin", true);// 页面是否需要检查登录状态
        setNeedCheckLogin(needCheckLogin);
        setAd(getIntent().getIntExtra("type", 0) == TYPE_AD_DETAIL);
        super.onCreate(savedInstanceState);
        shareController = ShareController.getInstance(this);
        initView();
        // The local receiver registered here is removed again in onDestroy.
        registerReceiver();
    }

    private void initView() {
        View view = LayoutInflater.from(this).inflate(R.layout.activity_web_view, null);
        setContentView(view);

        mFLWeb = (FrameLayout) view.findViewById(R.id.layoutWebView);

        // The WebView uses the application context rather than the activity. It is added to mFLWeb
        // only after all settings and clients below are applied.
        web_view = new WebView(MainApplication.getContext());

        rel_web_view_back = (RelativeLayout) findViewById(R.id.rel_web_view_back);
        tv_name = (TextView) findViewById(R.id.tv_name);
        rel_web_title = (RelativeLayout) findViewById(R.id.rel_web_title);

        rl_title_parent = (RelativeLayout) findViewById(R.id.rl_title_parent);
        Intent intent = getIntent();
        hideTitle = intent.getBooleanExtra("hideTitle", false); // 隐藏标题
        hideRightButton = intent.getBooleanExtra("hideRightButton", false); // 隐藏右上角功能键
        moduleName = intent.getStringExtra("moduleName");
        title = intent.getStringExtra("title");
        type = intent.getIntExtra("type", 0);
        typeShop = intent.getIntExtra("typeShop", 0);
        eventId = intent.getLongExtra("eventId", 0);

        // Source priority below: types 1 and 2 load fixed pages, then url, then html, then the raw
        // markup in http. Only the url path installs the WebViewClient, chrome client and download
        // listener.
        String http = intent.getStringExtra("http");
        String html = intent.getStringExtra("html");
        url = getIntent().getStringExtra("url");

        shareSnapshot = intent.getStringExtra("shareSnapshot");
        shareContent = intent.getStringExtra("shareContent");
        fromCircleShare = getIntent().getBooleanExtra("fromCircleShare", false); // 圈子来的外链进入该页面/分享来的

        mid_type = getIntent().getLongExtra("mid_type", 0);
        mid = getIntent().getLongExtra("mid", 0);
        sid = getIntent().getStringExtra("sid");
        Log.e(TAG, "---->myPay url is " + url);

        // hideTitle is kept in a field so that a later portrait rotation does not show the title
        // bar again.
        if (hideTitle) {
            rl_title_parent.setVisibility(View.GONE);
        }

        // Shop outer links use a separate title bar whose back button walks WebView history
        // itself. It matches checkAndGoBack but has no empty-title retry and no isFinishing check.
        if (type == TYPE_OUTER_LINK && typeShop == MainConfig.KEY_SCHOOL_SHOPING) {
            rel_web_title.setVisibility(View.VISIBLE);
            rl_title_parent.setVisibility(View.GONE);
            tv_name.setText(title);
            rel_web_view_back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    goBackCount++;
                    // This listener never resets goBackCount, so once 20 clicks are counted,
                    // further clicks do nothing.
                    if (goBackCount <= 20) {
                        if (web_view.canGoBack()) {
                            // Reads the previous history entry before goBack so its title and url
                            // can refresh the title bar and share data. For example, with current
                            // index 3 it reads entry 2.
                            WebBackForwardList mWebBackForwardList = web_view.copyBackForwardList();
                            int index = mWebBackForwardList.getCurrentIndex();
                            urlTitle = mWebBackForwardList.getItemAtIndex(index - 1).getTitle();
                            urlNew = mWebBackForwardList.getItemAtIndex(index - 1).getUrl();
                            // An open share popup absorbs the click: the popup closes and the page
                            // stays where it is.
                            if (shareController != null && ShareController.POP_STATE_OPEN) {
                                shareController.dismissWindow();
                            } else {
                                web_view.goBack();
                                if (!StringUtil.isEmpty(urlNew)) {
                                    handleHotInformation(urlNew, urlTitle);
                                }
                                // At the first history entry urlNew is cleared, so sharing falls
                                // back to the launch url.
                                if (!web_view.canGoBack()) {
                                    urlNew = null;
                                }
                            }

                        } else {
                            WebViewActivity.this.finish();
                        }
                    }
                }
            });
        } else {
            updateSubTitleBar(title, -1, null);
        }

        boolean hideTitleBar = intent.getBooleanExtra("hideTitleBar", false);// 隐藏标题栏
        if (hideTitleBar) {
            findViewById(R.id.rl_title_parent).setVisibility(View.GONE);
        }

        // Pages from another school lose the more button unless they came from a circle share.
        if (!MainConfig.sid.equals(sid))
            fromOtherSchool = true;
        if (mid_type != 0) {
            RedDotController.getInstance().clearSchoolModuleNewByType(mid_type, 0);
        }
        if (mid != 0) {
            RedDotController.getInstance().clearSchoolModuleNew(mid, 0);
        }
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        rl_loading = (RelativeLayout) findViewById(R.id.rl_loading);
        sub_title_bar_ll_left = (RelativeLayout) findViewById(R.id.sub_title_bar_ll_left);
        // When launched from the welcome flow, the left button is replaced by a close button that
        // returns RESULT_OK; onBackPressed does the same.
        if (getIntent().getBooleanExtra("isWelcomeActivity", false)) {
            sub_title_bar_ll_left.setVisibility(View.GONE);
            findViewById(R.id.sub_title_bar_ll_close).setVisibility(View.VISIBLE);
            findViewById(R.id.sub_title_bar_ll_close).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    setResult(RESULT_OK, intent);
                    finish();
                }
            });
        }

        WebViewUtil.initSettings(web_view);
        if (type == TYPE_SERVER) {
            // 全平台在线客服，是个活的链接
            web_view.loadUrl(MainConfig.webUrl + "/open/index.php/WebView/Ios/server");
            UsageReportManager.getInstance().putHit(UsageConstant.ID_OPEN_SERVER);

        } else if (type == TYPE_ALL_TIPS) {
            // 全平台提示消息
            web_view.loadUrl(MainConfig.webUrl + "/open/index.php/WebView/Ios/calltips");

            UsageReportManager.getInstance().putHit(UsageConstant.ID_OPEN_CALL_TIPS);

        } else if (!StringUtil.isEmpty(url)) {
            // The eventId is stored only if it is greater than the saved one. With 5 saved,
            // opening event 7 stores 7 and broadcasts ACTION_CHECK_SPA; opening event 5 again
            // sends nothing.
            if (type == TYPE_SPECIAL_ACTIVITY && eventId > UserConfigDao.getInstance().getSpecialActivityId()) {
                UserConfigDao.getInstance().setSpecialActivityId(eventId);
                LocalBroadcastManager.getInstance(MainApplication.getContext()).sendBroadcast(new Intent("ACTION_CHECK_SPA"));
            }
            // The right button is hidden when hideRightButton is set, or for another school's page
            // that did not come from a circle share. Otherwise it opens the share popup through
            // moreOnClick.
            if (hideRightButton) {
                updateSubTitleBar("", -1, null);
            } else if (fromOtherSchool && !fromCircleShare) {
                updateSubTitleBar("", -1, null);
            } else {
                updateSubTitleBar("", R.drawable.icon_more, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        moreOnClick();
                    }
                });
            }

            WebViewUtil.withSetting(web_view);

            WebSettings settings = web_view.getSettings();
            // JavaScript is enabled and a HotJavascriptInterface is exposed to page scripts under
            // the name "WebView".
            settings.setJavaScriptEnabled(true);
            web_view.loadUrl(url);
            web_view.addJavascriptInterface(new HotJavascriptInterface(WebViewActivity.this), "WebView");
            // The launch url's info_type sets the first title bar; titles that arrive later go
            // through the handler.
            handleHotInformation(url, null);
            rl_loading.setVisibility(View.GONE);
            web_view.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    if (url.contains("tel:")) {
                        String mobile = url.substring(Math.max(url.lastIndexOf("/"), url.indexOf("tel:") + 3) +
                                1);
                        Uri uri = Uri.parse("tel:" + mobile);
                        Intent intent = new Intent(Intent.ACTION_DIAL, uri);
                        startActivity(intent);
                    } else if (!StringUtil.isEmpty(url) && url.toLowerCase().startsWith("http")) {
                        view.loadUrl(url);
                        urlNew = url;
                        handleHotInformation(url, null);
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

                @Override
                public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                    super.onReceivedError(view, errorCode, description, failingUrl);
                    showTipsView(getString(R.string.network_or_server_error));
                }
            });
            ImageView imageView = (ImageView) findViewById(R.id.sub_title_bar_img_left);
            // The close icon depends on whether RegisterController reports a bureau account.
            if (RegisterController.getInstance().isBureau()) {
                imageView.setBackgroundResource(R.drawable.btn_close);
            } else {
                imageView.setBackgroundResource(R.drawable.btn_close_for_white);
            }
            setWebChromeClient();

            // Every download the page starts is fetched by this activity itself behind a progress
            // dialog.
            web_view.setDownloadListener(new DownloadListener() {
                @Override
                public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                    showDownloadProgress(url, contentDisposition);
                }
            });
        } else if (!StringUtil.isEmpty(html)) {
            WebViewUtil.setWebView(WebViewActivity.this, web_view, html, title, null);
        } else {
            try {
                String mimeType = "text/html";
                String encoding = "utf-8";
                // This branch also runs when no extra supplied any content, in which case http is
                // null. The markup loads with an empty base url as utf-8 text/html.
                web_view.loadDataWithBaseURL("", http, mimeType, encoding, "");


            } catch (Exception e) {
                com.belsatra.weixiao.controller.utils.Log.d("Exception", e.toString());
            }
        }

        // After loading, some types replace the title bar with the fixed title extra. Hot
        // information and leave pages are also locked to portrait.
        if (type == TYPE_HELP || type == TYPE_INTRODUCTION || type == TYPE_SERVICE || type == TYPE_SCHEDULE_HELP
                || type == TYPE_HOT_INFORMATION) {
            updateSubTitleBar(title, -1, null);
            if (type == TYPE_HOT_INFORMATION) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        } else if (type == TYPE_LEAVE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            updateSubTitleBar(title, -1, null);
            hideRightButton = true;
            // These locals shadow the mid field; red dots are cleared only when the intent's mid
            // equals 30.
            long cid = getIntent().getLongExtra("cid", 0);
            long mid = getIntent().getLongExtra("mid", 0);
            getIntent().getLongExtra("tid", 0);
            if (mid == 30) {
                RedDotController.getInstance().clearleaveModuleNew(mid, cid, 0);
            }
            StatusBarController.getInstance().cancelByType(7);
        } else if (type == TYPE_AD_DETAIL) {
            // Ad detail pages route the left button through clickBackInAd instead of the default
            // back.
            sub_title_bar_ll_left.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clickBackInAd();
                }
            });
        }
        mFLWeb.addView(web_view);
    }

    private void setWebChromeClient() {
        WebChromeClient webChromeClient = new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // Titles are posted with what 0, so MyHandler chooses the title-bar variant from
                // the activity type.
                handler.sendMessage(handler.obtainMessage(0, title));
            }

            @Override
            public void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback) {
                super.onShowCustomView(view, callback);
                WebViewUtil.onShowCustomView(web_view, WebViewActivity.this, view, callback);
                isFull = true;
            }

            @Override
            public void onHideCustomView() {
                super.onHideCustomView();
                WebViewUtil.onHideCustomView(false, web_view, WebViewActivity.this);
                isFull = false;
            }

            @Override
            public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
                // Passes the launch url, not the current page url, along with the requesting
                // origin.
                WebViewUtil.askGeolocation(WebViewActivity.this, url, origin, callback);
                super.onGeolocationPermissionsShowPrompt(origin, callback);
            }

            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // Zero progress is not forwarded; a value of 100 makes MyHandler hide the bar.
                if (newProgress > 0) {
                    handler.sendMessage(handler.obtainMessage(TYPE_LOADING, newProgress, 0, null));
                }
            }

            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            @Override
            public boolean onShowFileChooser(WebView mWebView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                // Returning true obliges this activity to deliver a result or null to
                // filePathCallback later, which onActivityResult does.
                openImageChoose5(filePathCallback);
                return true;
            }

            // These openFileChooser overloads are not overrides; each one stores the single-Uri
            // callback through openImageChoose.
            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
                openImageChoose(uploadMsg);
            }

            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
                openImageChoose(uploadMsg);
            }

            public void openFileChooser(ValueCallback<Uri> uploadMsg) {
                openImageChoose(uploadMsg);
            }
        };
        web_view.setWebChromeClient(webChromeClient);
    }

    /**
     * At most one pending callback of each kind is held. onActivityResult answers and clears
     * whichever is set, checking uploadMsg first.
     */
    private ValueCallback<Uri> uploadMsg;
    private ValueCallback<Uri[]> filePathCallback;

    private void openImageChoose5(ValueCallback<Uri[]> filePathCallback) {
        this.filePathCallback = filePathCallback;
        Intent i = new Intent(Intent.ACTION_PICK, null);
        i.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        // Both pickers use request code 0, the same code used when opening a downloaded file.
        // onActivityResult tells them apart only by which callback is pending.
        startActivityForResult(i, 0);
    }

    private void openImageChoose(ValueCallback<Uri> uploadMsg) {
        this.uploadMsg = uploadMsg;
        Intent i = new Intent(Intent.ACTION_PICK, null);
        i.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        startActivityForResult(i, 0);
    }

    /**
     * Builds the share popup for the page currently shown. If the user navigated inside the
     * WebView, urlNew and its title are shared; otherwise the launch url is shared with
     * shareContent, or with urlTitle when shareContent is empty.
     */
    private void moreOnClick() {
        shareController.setType(type);
        // 外链增加“发布到我的主页”
        shareController.setHasZhiXiaoCircle(true);
        // Only info_type "2" enables saving the WebView as an image; "1", any other value, or no
        // value disables it.
        if (hotInfoType != null) {
            if (hotInfoType.equals("1")) {
                shareController.setHasSaveImg(false, null);
            } else if (hotInfoType.equals("2")) {
                shareController.setHasSaveImg(true, web_view);
            }
        } else {
            shareController.setHasSaveImg(false, null);
        }
        String ShareShareContent;
        String ShareUrl;
        if (!StringUtil.isEmpty(urlNew)) {
            ShareShareContent = urlTitle;
            ShareUrl = urlNew;
        } else {
            if (StringUtil.isEmpty(shareContent)) {
                ShareShareContent = urlTitle;
                ShareUrl = url;
            } else {
                ShareShareContent = shareContent;
                ShareUrl = url;
            }
        }
        String urlTitle2 = urlTitle;
        String ShareShareSnapshot = shareSnapshot;
        UMImage umImage = new UMImage(this, MainConfig.icon_id);
        // Circle-share pages use a fixed circle label as the module name; all others use the
        // moduleName extra.
        shareController.setData(
                fromCircleShare ? "师生圈" : moduleName,
                ShareShareContent, ShareUrl, umImage);
        shareController.setShareSnapshot(ShareShareSnapshot);
        // The popup is initialized only after all data setters have run, then shown anchored on
        // the WebView.
        shareController.initPopView();
        shareController.showPopWindow(web_view);
    }


    /**
     * Reads info_type from the url query. "0" shows the title with no button; "1" or "2" add the
     * more button unless the page is from another school. A missing parameter leaves the title bar
     * alone but still resets hotInfoType to null. A null title falls back to the title extra; for
     * example, "…?info_type=2" sets hotInfoType to "2".
     */
    private void handleHotInformation(String url, String urltitle) {
        if (urltitle == null) {
            urltitle = title;
        }
        hotInfoType = Uri.parse(url).getQueryParameter("info_type");
        if (hotInfoType != null) {
            if (hotInfoType.equals("0")) {
                updateSubTitleBar(urltitle, -1, null);
            } else if (hotInfoType.equals("1") || hotInfoType.equals("2")) {
                if (!fromOtherSchool)
                    updateSubTitleBar(urltitle, R.drawable.icon_more, new View.OnClickListener() {
                        public void onClick(View v) {
                            moreOnClick();
                        }
                    });
            }
        }
    }


    private final MyHandler handler = new MyHandler(this);

    /**
     * Holds the activity weakly, so queued title and progress messages are dropped once it has
     * been collected. Progress messages are handled first; title messages are then dispatched by
     * the activity's type.
     */
    private static class MyHandler extends Handler {
        private final WeakReference<WebViewActivity> mActivity;

        private MyHandler(WebViewActivity activity) {
            mActivity = new WeakReference<WebViewActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            final WebViewActivity activity = mActivity.get();
            if (activity != null) {
                if (msg.what == TYPE_LOADING) {
                    activity.progressBar.setVisibility(View.VISIBLE);
                    activity.progressBar.setProgress(msg.arg1);
                    activity.progressBar.postInvalidate();
                    // Progress is shown for every value, and the bar is hidden again once a value
                    // of 100 or more arrives.
                    if (msg.arg1 >= 100) {
                        activity.progressBar.setVisibility(View.GONE);
                    }
                } else if (activity.type == TYPE_HELP || activity.type == TYPE_SCHEDULE_HELP) {
                    // Help pages keep the fixed title extra and ignore the page's own title.
                    activity.updateSubTitleBar(activity.title, -1, null);
                } else if (activity.type == TYPE_HOT_INFORMATION) {
                    String title = (String) msg.obj;
                    activity.urlTitle = title;
                    // Uses urlNew once the user has navigated, otherwise the launch url, so
                    // info_type comes from the page whose title arrived.
                    activity.handleHotInformation(activity.urlNew == null ? activity.url : activity.urlNew, title);
                } else if (activity.type == TYPE_AD_DETAIL) {
                    String title = (String) msg.obj;
                    activity.updateSubTitleBar(title, -1, null);
                    // The page title replaces the bar, which also rebinds its left button, so the
                    // ad back handler is attached again here.
                    activity.sub_title_bar_ll_left.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            activity.clickBackInAd();
                        }
                    });
                } else {
                    String title = (String) msg.obj;
                    activity.urlTitle = title;
                    // Same right-button rules as initView, applied with the page's own title.
                    if (activity.hideRightButton) {
                        activity.updateSubTitleBar(title, -1, null);
                    } else {
                        if (activity.fromOtherSchool && !activity.fromCircleShare)
                            activity.updateSubTitleBar(title, -1, null);
                        else
                            activity.updateSubTitleBar(title, R.drawable.icon_more, new View.OnClickListener() {
                                public void onClick(View v) {
                                    activity.moreOnClick();
                                }
                            });
                    }
                }
            }
        }

    }

    @Override
    protected void onResume() {
        if (web_view != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            web_view.onResume();
        }
        super.onResume();
    }

    @Override
    protected void onPause() {
        if (web_view != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            web_view.onPause();
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // The WebView is detached from its parent before being stopped and destroyed. Errors from
        // destroy are swallowed, and the field is nulled so later back handling skips it.
        if (web_view != null) {
            ViewParent parent = web_view.getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeView(web_view);
            }
            web_view.stopLoading();
            web_view.getSettings().setJavaScriptEnabled(false);
            web_view.clearHistory();
            web_view.clearView();
            web_view.removeAllViews();
            try {
                web_view.destroy();
            } catch (Throwable ex) {

            }
            web_view = null;
        }
        unregisterReceiver();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        if (getIntent().getBooleanExtra("isWelcomeActivity", false)) {
            Intent intent = new Intent();
            setResult(RESULT_OK, intent);
            finish();
        } else {
            goBackCount = 0;
            if (web_view != null) {
                if (backToWork == 1) {
                    finish();
                } else {
                    if (checkAndGoBack()) {
                        return;
                    }
                    clickBackInAd();
                }
            }
            super.onBackPressed();
        }
    }

    /**
     * Only ad detail pages act here: logged-in users go through AccountController.checkInfo, and
     * others leave with RESULT_OK.
     */
    public void clickBackInAd() {
        if (type == TYPE_AD_DETAIL) {
            if (AccountController.isLogin()) {
                AccountController.checkInfo(WebViewActivity.this, true);
            } else {
                Intent intent = new Intent();
                setResult(RESULT_OK, intent);
                finish();
            }
        }
    }

    /**
     * Returns true when the press was consumed by closing the share popup or stepping back in
     * history. Returns false when there is no history or 20 steps have already been taken.
     */
    private boolean checkAndGoBack() {
        goBackCount++;
        if (goBackCount <= 20 && web_view.canGoBack()) {
            WebBackForwardList mWebBackForwardList = web_view.copyBackForwardList();
            int index = mWebBackForwardList.getCurrentIndex();
            urlTitle = mWebBackForwardList.getItemAtIndex(index - 1).getTitle();
            urlNew = mWebBackForwardList.getItemAtIndex(index - 1).getUrl();
            // 分享弹窗打开时先关闭弹窗，否则后退网页
            if (shareController != null && ShareController.POP_STATE_OPEN && !isFinishing()) {
                shareController.dismissWindow();
            } else {
                web_view.goBack();
                if (!StringUtil.isEmpty(urlNew)) {
                    handleHotInformation(urlNew, urlTitle);
                }
                if (!web_view.canGoBack()) {
                    urlNew = null;
                }

                // 兼容主页返回空title问题
                if (TextUtils.isEmpty(urlTitle)) {
                    return checkAndGoBack();
                }
            }

            return true;
        }
        return false;
    }


    /**
     * Landscape enters fullscreen and hides the title bar unless a custom view is showing.
     * Portrait leaves fullscreen and shows the title bar unless hideTitle was requested.
     */
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        View view = null;
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {// 全屏
            WebViewUtil.setFullScreen(this);
            view = findViewById(R.id.rl_title_parent);
            if (!isFull && view != null) {
                view.setVisibility(View.GONE);
            }
        } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {// 取消全屏
            WebViewUtil.quitFullScreen(this);
            view = findViewById(R.id.rl_title_parent);
            if (view != null && !hideTitle) {
                view.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Target file of the current download. It is set before the worker thread starts and opened by
     * MyHandler1 when the download completes.
     */
    private String path;

    private void showDownloadProgress(final String url, String contentDisposition) {
        final String updateUrl = url;
        // The name is the text after the last '=' in Content-Disposition, or URLUtil.guessFileName
        // when there is none. For example, "attachment; filename=report.pdf" gives "report.pdf".
        int start = contentDisposition == null ? -1 : contentDisposition.lastIndexOf("=");
        final String fileName = baseFileName(start < 0 ? URLUtil.guessFileName(url, contentDisposition, null) : contentDisposition.substring(start + 1, contentDisposition.length()));

        // No dialog is shown and no download starts when either the name or the url is empty.
        if (!StringUtil.isEmpty(fileName) && !StringUtil.isEmpty(url)) {
            downloadProgress = new Dialog(this, R.style.defined_dialog);
            downloadProgress.setContentView(R.layout.download_apk);
            tv_progressvalue = (TextView) downloadProgress.findViewById(R.id.tv_progressvalue);
            progress = (ProgressBar) downloadProgress.findViewById(R.id.progress);
            // The user cannot cancel the dialog; only a failure or finished message dismisses it.
            downloadProgress.setCancelable(false);
            downloadProgress.show();
            path = FileUtil.getBelsatraFile(fileName);

            // The blocking HTTP fetch runs off the main thread and reports only through myHandler
            // messages.
            new Thread((new Runnable() {
                @Override
                public void run() {
                    try {
                        URL url = new URL(updateUrl);
                        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                        conn.connect();
                        int length = conn.getContentLength();
                        InputStream is = conn.getInputStream();

                        FileOutputStream fos = null;// 建立一个新的文件
                        try {
                            fos = new FileOutputStream(path);
                        } catch (Exception e) {
                            com.belsatra.weixiao.controller.utils.Log.d("Exception", e.toString());
                            Message.obtain(myHandler, FLG_MAIN_DOWNLOAD_PROCESS, -100, -1).sendToTarget();
                            return;
                        }
                        int count = 0;// 已下载字节数
                        byte[] buf = new byte[1024];// 读取缓冲区
                        // Each read posts a percentage; for example, 512 of 2048 bytes gives 25.
                        // End of stream posts FINISHED with the path, then leaves the loop before
                        // any write.
                        while (true) {
                            int numread = is.read(buf);
                            count += numread;
                            int downloadProgressValue = (int) (((float) count / length) * 100); // 计算进度条的当前位置
                            //进度条
                            Message.obtain(myHandler, FLG_MAIN_DOWNLOAD_PROCESS, downloadProgressValue, -1).sendToTarget();
                            if (numread <= 0) {
                                // 下载完成后打开文件
                                Message.obtain(myHandler, FLG_MAIN_DOWNLOAD_FINISHED, path).sendToTarget();
                                break;
                            }
                            fos.write(buf, 0, numread);// 写入文件
                        }
                        fos.close();
                        is.close();
                    } catch (Exception e) {
                        com.belsatra.weixiao.controller.utils.Log.d("Exception", e.toString());
                        Message.obtain(myHandler, FLG_MAIN_DOWNLOAD_PROCESS, -100, -1).sendToTarget();
                    }

                }
            })).start();
        }
    }

    /**
     * Keeps only the last path segment, so "a/../b.txt" becomes "b.txt". "." and ".." become an
     * empty name, which makes showDownloadProgress skip the download.
     */
    private static String baseFileName(String name) {
        String base = new File(name).getName();
        if (".".equals(base) || "..".equals(base)) {
            return "";
        }
        return base;
    }

    private final MyHandler1 myHandler = new MyHandler1(this);

    /**
     * Updates the download dialog on the main thread. A -100 shows a failure toast and dismisses
     * the dialog; other values are capped at 100 and shown both as text and as bar progress.
     */
    private static class MyHandler1 extends Handler {
        private final WeakReference<WebViewActivity> mActivity;

        private MyHandler1(WebViewActivity activity) {
            mActivity = new WeakReference<WebViewActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            final WebViewActivity activity = mActivity.get();
            if (activity != null) {
                switch (msg.what) {
                    case FLG_MAIN_DOWNLOAD_PROCESS:// 更新进度
                        int percent = 0;
                        if (msg.arg1 == -100) {
                            ToastUtil.showLongToast("下载失败，请检查网络。");
                            activity.downloadProgress.dismiss();
                        } else {
                            percent = msg.arg1;
                            if (percent > 100)
                                percent = 100;
                            activity.tv_progressvalue.setText(activity.getString(R.string.download_size) + percent + "%");
                            activity.progress.setProgress(percent);
                        }
                        break;
                    case FLG_MAIN_DOWNLOAD_FINISHED:
                        activity.downloadProgress.dismiss();
                        // Opens the finished file through the intent from FileUtil.openFile, using
                        // request code 0.
                        Intent intent = FileUtil.openFile(activity.path);
                        activity.startActivityForResult(intent, 0);
                        break;
                }
            }
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Every result goes first to the share SDK, then to whichever file-chooser callback is
        // waiting. A cancelled pick sends null so the page's file request is answered.
        super.onActivityResult(requestCode, resultCode, intent);
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, intent);

        if (uploadMsg != null) { //5.0以下走这里
            if (resultCode == RESULT_OK) {
                Uri result = intent.getData();
                uploadMsg.onReceiveValue(result);
            } else {
                uploadMsg.onReceiveValue(null);
            }
            uploadMsg = null;
        } else if (filePathCallback != null) { //5.0走这里
            if (resultCode == RESULT_OK) {
                Uri result = intent.getData();
                Uri[] results = new Uri[]{result};
                filePathCallback.onReceiveValue(results);
            } else {
                filePathCallback.onReceiveValue(null);
            }
            filePathCallback = null;
        }
    }

    /**
     * Local broadcasts only. A homework change sets backToWork so the next back finishes the page;
     * a growth data change finishes it at once.
     */
    private void registerReceiver() {
        IntentFilter orderFilter = new IntentFilter();
        orderFilter.addAction("ACTION_HOMEWORK_CHANGED");//发完作业返回到关注界面
        orderFilter.addAction("ACTION_GROWTH_FRAGMENT_DATA_CHANGE");//学生退学后返回
        receiver = new WebViewReceiver();
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, orderFilter);
    }

    private void unregisterReceiver() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
    }

    private class WebViewReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (StringUtil.isEmpty(action)) {
                return;
            }
            if ("ACTION_HOMEWORK_CHANGED".equals(action)) {
                backToWork = 1;
            } else if ("ACTION_GROWTH_FRAGMENT_DATA_CHANGE".equals(action)) {
                finish();
            }
        }
    }


    @Override
    public Resources getResources() {
        Resources res = super.getResources();
        Configuration config = new Configuration();
        config.setToDefaults();
        res.updateConfiguration(config, res.getDisplayMetrics());
        return res;
    }
}
