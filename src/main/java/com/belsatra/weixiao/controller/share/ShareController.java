/*
 * Shows a full-screen share sheet for an Activity and shares a web link to Weibo, WeChat, QQ or
 * Qzone through UMShareAPI, or sends it to the circle post screen, the clipboard, a browser, or a
 * page script that saves an image. getInstance keeps one controller per Activity; the constructor
 * reads platform keys from manifest metadata, registers them with PlatformConfig and sets
 * schoolHasShare. Callers set flags and data, call initPopView, then showPopWindow; each option
 * click ends in dismissWindow. The window, POP_STATE_OPEN and schoolHasShare are static, so all
 * controllers share them.
 */
package com.belsatra.weixiao.controller.share;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.belsatra.weixiao.MainConfig;
import com.belsatra.weixiao.R;
import com.belsatra.weixiao.controller.utils.ToastUtil;
import com.belsatra.weixiao.usage.UsageConstant;
import com.belsatra.weixiao.usage.UsageReportManager;
import com.belsatra.weixiao.view.activity.BaseActivity;
import com.belsatra.weixiao.view.activity.circle.CirclePostActivity;
import com.umeng.socialize.Config;
import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.util.HashMap;
import java.util.Map;

public class ShareController {
    private Activity activity;
    /**
     * Static, so one window serves every controller: initPopWindow on any instance replaces it,
     * and showPopWindow and dismissWindow on any instance act on the latest one built.
     */
    private static PopupWindow popupWindow;

    private String weixinKey;
    private String weixinValue;
    /**
     * Read with Bundle.getInt and turned into a decimal string in initConfig, e.g. 12345 becomes
     * "12345".
     */
    private long weiboKey;
    private String weiboValue;
    private long qqKey;
    private String qqValue;
    private String youMengKey;
    /**
     * Set true by every showPopWindow call, even when nothing is shown, and false by every
     * dismissWindow call, so it does not track whether the window is really visible.
     */
    public static boolean POP_STATE_OPEN = false;
    /**
     * Rewritten by each constructor through initConfig and read only when a window is built, where
     * it decides which share rows appear.
     */
    public static boolean schoolHasShare = false;
    /**
     * Both flags are read only in initPopWindow, so they must be set before initPopView; changing
     * them later leaves an already built window as it is.
     */
    private boolean hasZhiXiaoCircle = false;
    private boolean hasSaveImg = false;

    public static final int TYPE_SHARE_COMMON = 0;
    public static final int TYPE_SHARE_SINA = 1;
    public static final int TYPE_SHARE_WEIXIN = 2;

    /**
     * Only the value 11 has an effect here: it makes the copy and open-in-browser options record
     * usage hits. commonShare takes its own type parameter, which shadows this field.
     */
    private int type = TYPE_SHARE_COMMON;
    private WebView webView;

    private String title;
    private String url;
    private String content;
    private String shareSnapshot;
    /**
     * ShareOk needs url, title, content and umImage all non-null, so setData must supply all four
     * before a platform share can go out.
     */
    private UMImage umImage;

    /**
     * One controller per Activity, keyed by identity; an entry is removed when its Activity is
     * destroyed.
     */
    private static HashMap<Activity, ShareController> shareHelperArrayMap = new HashMap<>();


    /**
     * Returns the cached controller for this Activity or creates one; creating runs initConfig,
     * which reads manifest metadata and registers platform keys. The map holds the Activity until
     * release is called.
     */
    public static ShareController getInstance(Activity activity) {

        ShareController shareHelper = shareHelperArrayMap.get(activity);
        if (shareHelper != null) {
            return shareHelper;
        } else {
            shareHelper = new ShareController(activity);
            shareHelperArrayMap.put(activity, shareHelper);
            return shareHelper;
        }
    }

    /** Called by BaseActivity.onDestroy, so the map lets go of the destroyed Activity. */
    public static void release(Activity activity) {
        shareHelperArrayMap.remove(activity);
    }

    private ShareController(Activity mActivity) {
        this.activity = mActivity;
        initConfig();
    }

    public void setHasZhiXiaoCircle(boolean hasZhiXiaoCircle) {
        this.hasZhiXiaoCircle = hasZhiXiaoCircle;
    }

    /**
     * saveImg runs its script in this WebView; the flag alone only controls whether the save
     * option is visible.
     */
    public void setHasSaveImg(boolean hasSaveImg, WebView webView) {
        this.hasSaveImg = hasSaveImg;
        this.webView = webView;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Builds a fresh window on each call, replacing the shared static one, from the flag values as
     * they are at that moment.
     */
    public void initPopView() {
        initPopWindow(activity);

    }

    /**
     * Overwrites all four share fields together; the click handlers read them at click time, so
     * the latest call wins.
     */
    public void setData(String title, String content, String url, UMImage umImage) {
        this.title = title;
        this.content = content;
        this.url = url;
        this.umImage = umImage;
    }

    public void setShareSnapshot(String shareSnapshot) {
        this.shareSnapshot = shareSnapshot;
    }

    /**
     * getSecretValeu must run first, since schoolHasShare reads youMengKey and the PlatformConfig
     * calls read the other keys it fills.
     */
    private void initConfig() {
        getSecretValeu();
        schoolHasShare();
        Config.isUmengSina = true;

        UMShareAPI.get(activity);
        PlatformConfig.setWeixin(weixinKey, weixinValue);
        PlatformConfig.setSinaWeibo(weiboKey + "", weiboValue, "http://sns.whalecloud.com/sina2/callback");
        PlatformConfig.setQQZone(qqKey + "", qqValue);
    }

    private void getSecretValeu() {
        // A missing string entry reads as null and a missing int as 0; if the package lookup
        // fails, the trace is printed and every key keeps its default.
        try {
            ApplicationInfo appInfo = activity.getPackageManager()
                    .getApplicationInfo(activity.getPackageName(), PackageManager.GET_META_DATA);
            weixinKey = appInfo.metaData.getString("WEIXIN_KEY");
            weixinValue = appInfo.metaData.getString("WEIXIN_VALUE");
            weiboKey = appInfo.metaData.getInt("WEIBO_KEY");
            weiboValue = appInfo.metaData.getString("WEIBO_VALUE");
            qqKey = appInfo.metaData.getInt("QQ_KEY");
            qqValue = appInfo.metaData.getString("QQ_VALUE");
            youMengKey = appInfo.metaData.getString("UMENG_APPKEY");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles every option in the sheet. Whatever case runs, the trailing dismissWindow closes the
     * sheet; for the backdrop and cancel cases it runs twice, and the second call only returns
     * false because the window is no longer showing.
     */
    View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.view_gray_layout:
                    dismissWindow();
                    break;
                case R.id.sina_weibo_layout:
                    // The listener always passes TYPE_SHARE_COMMON, so commonShare skips both
                    // authorization branches and goes straight to the share.
                    commonShare(TYPE_SHARE_COMMON, SHARE_MEDIA.SINA);
                    break;
                case R.id.weixin_friend_layout:
                    commonShare(TYPE_SHARE_COMMON, SHARE_MEDIA.WEIXIN);
                    break;
                case R.id.weixin_circle_layout:
                    commonShare(TYPE_SHARE_COMMON, SHARE_MEDIA.WEIXIN_CIRCLE);
                    break;
                case R.id.qq_friend_layout:
                    commonShare(TYPE_SHARE_COMMON, SHARE_MEDIA.QQ);
                    break;
                case R.id.qq_zone_layout:
                    commonShare(TYPE_SHARE_COMMON, SHARE_MEDIA.QZONE);
                    break;
                case R.id.zhixiao_circle_layout:
                    // Hands the current content, url and snapshot to the circle post screen with
                    // type 1; each is whatever setData and setShareSnapshot last stored, or null
                    // if they were not called.
                    Intent intent = new Intent(activity, CirclePostActivity.class);
                    intent.putExtra("shareContent", content);
                    intent.putExtra("url", url);
                    intent.putExtra("title", "\u5206\u4eab\u5230\u5e08\u751f\u5708");
                    intent.putExtra("shareSnapshot", shareSnapshot);
                    intent.putExtra("type", 1);
                    activity.startActivity(intent);
                    break;
                case R.id.zhixiao_copy:
                    // Only a controller whose type was set to 11 records the hit; the copy and its
                    // toast happen for any type.
                    if (type == 11) {
                        UsageReportManager.getInstance().putHit(UsageConstant.ID_CLICK_COPY_LINK);
                    }
                    BaseActivity.setClipboard(url);
                    ToastUtil.showLongToast("\u5df2\u590d\u5236");
                    break;
                case R.id.zhixiao_open_other:
                    if (type == 11) {
                        UsageReportManager.getInstance().putHit(UsageConstant.ID_CLICK_OPEN_WITH_WEB);
                    }
                    // Opens the url with whichever app handles ACTION_VIEW for it; unlike the
                    // platform shares, no http or https check is made here.
                    Uri uri = Uri.parse(url);
                    Intent intentOpen = new Intent(Intent.ACTION_VIEW, uri);
                    activity.startActivity(intentOpen);
                    break;
                case R.id.zhixiao_save_img:
                    saveImg();
                    break;
                case R.id.cancle_layout:
                    dismissWindow();
                    break;
            }
            dismissWindow();
        }
    };

    /**
     * Inflates one of two sheet layouts by hasZhiXiaoCircle, fills each option's icon, label and
     * listener, then applies the save-image and schoolHasShare visibility rules. The window is
     * MATCH_PARENT both ways, so the dimmed backdrop covers the screen and a tap on it dismisses.
     */
    private void initPopWindow(Context context) {
        if (activity == null) {
            return;
        }
        //加载布局文件
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        if (hasZhiXiaoCircle) {
            View layout_with_circle = inflater.inflate(R.layout.layout_custom_share_with_circle, null);

            layout_with_circle.findViewById(R.id.view_gray_layout).setOnClickListener(listener);
            // ARGB value: alpha 0x80 (128 of 255, about 50%) over black, giving a half-transparent
            // backdrop.
            layout_with_circle.findViewById(R.id.view_gray_layout).setBackgroundColor(0x80000000);

            layout_with_circle.findViewById(R.id.cancle_layout).setOnClickListener(listener);

            // Each id passed here must name a LinearLayout that holds item_img and item_tv_value
            // children.
            setLayoutContent(layout_with_circle, R.id.zhixiao_circle_layout, R.drawable.icon_share_zhixiao_circle, "\u5e08\u751f\u5708", listener);
            setLayoutContent(layout_with_circle, R.id.sina_weibo_layout, R.drawable.icon_share_sina, "\u5fae\u535a", listener);
            setLayoutContent(layout_with_circle, R.id.weixin_friend_layout, R.drawable.icon_share_weixin_friend, "\u5fae\u4fe1\u597d\u53cb", listener);
            setLayoutContent(layout_with_circle, R.id.weixin_circle_layout, R.drawable.icon_share_weixin_circle, "\u5fae\u4fe1\u670b\u53cb\u5708", listener);
            setLayoutContent(layout_with_circle, R.id.qq_friend_layout, R.drawable.icon_share_qq_friend, "QQ", listener);
            setLayoutContent(layout_with_circle, R.id.qq_zone_layout, R.drawable.icon_share_qq_zone, "QQ\u7a7a\u95f4", listener);
            setLayoutContent(layout_with_circle, R.id.zhixiao_copy, R.drawable.icon_copy, "\u590d\u5236\u94fe\u63a5", listener);
            setLayoutContent(layout_with_circle, R.id.zhixiao_open_other, R.drawable.icon_open_other, "\u6d4f\u89c8\u5668\u6253\u5f00", listener);

            if (hasSaveImg) {
                layout_with_circle.findViewById(R.id.zhixiao_save_img).setVisibility(View.VISIBLE);
                setLayoutContent(layout_with_circle, R.id.zhixiao_save_img, R.drawable.icon_save_img, "\u4fdd\u5b58\u56fe\u7247", listener);
            } else {
                // INVISIBLE rather than GONE keeps the empty slot, so the other options in that
                // row hold their places.
                layout_with_circle.findViewById(R.id.zhixiao_save_img).setVisibility(View.INVISIBLE);
            }

            if (schoolHasShare) {
                layout_with_circle.findViewById(R.id.ll_share_second).setVisibility(View.VISIBLE);
                layout_with_circle.findViewById(R.id.sina_weibo_layout).setVisibility(View.VISIBLE);
                layout_with_circle.findViewById(R.id.weixin_friend_layout).setVisibility(View.VISIBLE);
                layout_with_circle.findViewById(R.id.weixin_circle_layout).setVisibility(View.VISIBLE);
            } else {
                // With sharing off, this layout drops the second row and blanks the Weibo and both
                // WeChat options in place; qq_friend_layout and qq_zone_layout stay visible.
                layout_with_circle.findViewById(R.id.ll_share_second).setVisibility(View.GONE);
                layout_with_circle.findViewById(R.id.sina_weibo_layout).setVisibility(View.INVISIBLE);
                layout_with_circle.findViewById(R.id.weixin_friend_layout).setVisibility(View.INVISIBLE);
                layout_with_circle.findViewById(R.id.weixin_circle_layout).setVisibility(View.INVISIBLE);
            }
            popupWindow = new PopupWindow(layout_with_circle, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        } else {
            View layout_without_circle = inflater.inflate(R.layout.layout_custom_share, null);

            layout_without_circle.findViewById(R.id.view_gray_layout).setOnClickListener(listener);
            layout_without_circle.findViewById(R.id.view_gray_layout).setBackgroundColor(0x80000000);

            layout_without_circle.findViewById(R.id.cancle_layout).setOnClickListener(listener);

            setLayoutContent(layout_without_circle, R.id.sina_weibo_layout, R.drawable.icon_share_sina, "\u5fae\u535a", listener);
            setLayoutContent(layout_without_circle, R.id.weixin_friend_layout, R.drawable.icon_share_weixin_friend, "\u5fae\u4fe1\u597d\u53cb", listener);
            setLayoutContent(layout_without_circle, R.id.weixin_circle_layout, R.drawable.icon_share_weixin_circle, "\u5fae\u4fe1\u670b\u53cb\u5708", listener);
            setLayoutContent(layout_without_circle, R.id.qq_friend_layout, R.drawable.icon_share_qq_friend, "QQ", listener);
            setLayoutContent(layout_without_circle, R.id.qq_zone_layout, R.drawable.icon_share_qq_zone, "QQ\u7a7a\u95f4", listener);
            setLayoutContent(layout_without_circle, R.id.zhixiao_copy, R.drawable.icon_copy, "\u590d\u5236\u94fe\u63a5", listener);
            setLayoutContent(layout_without_circle, R.id.zhixiao_open_other, R.drawable.icon_open_other, "\u6d4f\u89c8\u5668\u6253\u5f00", listener);

            if (hasSaveImg) {
                layout_without_circle.findViewById(R.id.zhixiao_save_img).setVisibility(View.VISIBLE);
                setLayoutContent(layout_without_circle, R.id.zhixiao_save_img, R.drawable.icon_save_img, "\u4fdd\u5b58\u56fe\u7247", listener);
            } else {
                layout_without_circle.findViewById(R.id.zhixiao_save_img).setVisibility(View.INVISIBLE);
            }

            if (schoolHasShare) {
                layout_without_circle.findViewById(R.id.ll_share_second).setVisibility(View.VISIBLE);
                layout_without_circle.findViewById(R.id.sina_weibo_layout).setVisibility(View.VISIBLE);
                layout_without_circle.findViewById(R.id.weixin_friend_layout).setVisibility(View.VISIBLE);
                layout_without_circle.findViewById(R.id.weixin_circle_layout).setVisibility(View.VISIBLE);
            } else {
                // Here sharing off hides both share rows entirely, unlike the circle layout, which
                // hides only the second row.
                layout_without_circle.findViewById(R.id.ll_share_first).setVisibility(View.GONE);
                layout_without_circle.findViewById(R.id.ll_share_second).setVisibility(View.GONE);
            }
            popupWindow = new PopupWindow(layout_without_circle, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        //点击弹窗外部区域可关闭弹窗
        popupWindow.setOutsideTouchable(true);
    }

    //设置选项的图标、文字和点击事件
    private LinearLayout setLayoutContent(View layout, int layout_id, int id, String text, View.OnClickListener listener) {
        // Returns null only when layout is null; otherwise the found option view after its icon,
        // label and listener are set.
        LinearLayout layout_content = null;
        if (layout != null) {
            layout_content = (LinearLayout) layout.findViewById(layout_id);
            ImageView imgView = (ImageView) layout_content.findViewById(R.id.item_img);
            imgView.setImageResource(id);
            TextView textView = (TextView) layout_content.findViewById(R.id.item_tv_value);
            textView.setText(text);
            layout_content.setOnClickListener(listener);
        }
        return layout_content;
    }

    @SuppressLint({"JavascriptInterface", "SetJavaScriptEnabled", "AddJavascriptInterface"})
    private void saveImg() {
        // Calls the loaded page's getImageUrl JavaScript function in the WebView from
        // setHasSaveImg; with no WebView given, nothing happens.
        if (webView != null) {
            webView.loadUrl("javascript:getImageUrl()");
        }
    }

    //授权结果回调
    private UMAuthListener umAuthListener = new UMAuthListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {

        }

        // Reached only through doOauthVerify in commonShare, for TYPE_SHARE_SINA or
        // TYPE_SHARE_WEIXIN; each outcome just shows a short toast.
        @Override
        public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
            ToastUtil.showShortToast("\u6388\u6743\u6210\u529f");
        }

        @Override
        public void onError(SHARE_MEDIA platform, int action, Throwable t) {
            ToastUtil.showShortToast("\u6388\u6743\u5931\u8d25");
        }

        @Override
        public void onCancel(SHARE_MEDIA platform, int action) {
            ToastUtil.showShortToast("\u53d6\u6d88\u6388\u6743");
        }
    };
    //分享结果回调
    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {
        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            Log.d("plat", "platform" + platform);
            ToastUtil.showShortToast("\u5206\u4eab\u6210\u529f");
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            ToastUtil.showShortToast("\u5206\u4eab\u5931\u8d25");
            // The error message is logged only when the SDK supplies a throwable.
            if (t != null) {
                Log.d("throw", "throw:" + t.getMessage());
            }
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            ToastUtil.showShortToast("\u53d6\u6d88\u5206\u4eab");
        }
    };

    //普通分享
    private void commonShare(int type, SHARE_MEDIA share_media) {
        // TYPE_SHARE_SINA asks for Weibo authorization only when the data passes ShareOk;
        // TYPE_SHARE_WEIXIN asks for WeChat authorization unconditionally. Either way the share
        // below is attempted in the same call, whatever the authorization outcome.
        if (type == TYPE_SHARE_SINA && ShareOk()) {
            UMShareAPI mShareAPI = UMShareAPI.get(activity);
            mShareAPI.doOauthVerify(activity, SHARE_MEDIA.SINA, umAuthListener);
        } else if (type == TYPE_SHARE_WEIXIN) {
            UMShareAPI mShareAPI = UMShareAPI.get(activity);
            mShareAPI.doOauthVerify(activity, SHARE_MEDIA.WEIXIN, umAuthListener);
        }
        if (ShareOk()) {
            UMWeb shareTo = new UMWeb(url);
            shareTo.setTitle(title);
            shareTo.setThumb(umImage);
            // A description equal to the title is replaced by a single space, e.g. title "News"
            // with content "News" shares description " "; differing content is used as is.
            shareTo.setDescription(title.equals(content) ? " " : content);

            new ShareAction(activity)
                    .withMedia(shareTo)
                    .setPlatform(share_media)
                    .setCallback(umShareListener)
                    .share();
        } else {
            // Any missing field or non-http(s) url ends here with the failure toast and no SDK
            // call.
            ToastUtil.showShortToast("\u5206\u4eab\u5931\u8d25");
        }
    }

    private boolean ShareOk() {
        if (url != null && title != null && content != null && umImage != null) {
            return url.startsWith("http://") || url.startsWith("https://");
        }
        return false;
    }

    //显示popupWindow
    public void showPopWindow(View mainView) {
        POP_STATE_OPEN = true;
        if (popupWindow != null && !popupWindow.isShowing()) {
            // mainView supplies the window token; the sheet is placed at bottom centre with no
            // offset, and a second call while showing is skipped.
            popupWindow.showAtLocation(mainView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        }
    }

    /**
     * Returns true only when it actually closed a showing window; when the window is missing or
     * hidden, or the Activity is finishing, it only clears the flag.
     */
    public boolean dismissWindow() {
        POP_STATE_OPEN = false;
        if (popupWindow != null && activity != null && !activity.isFinishing()) {
            if (popupWindow.isShowing()) {
                popupWindow.dismiss();
                return true;
            }
        }
        return false;
    }

    /**
     * Picks a platform-specific toast prefix by the enum constant's name, falls back to a generic
     * prefix for any other platform, and appends tip.
     */
    private void shareTips(SHARE_MEDIA platform, String tip) {
        if (platform.name().equals("SINA")) {
            ToastUtil.showShortToast("\u5fae\u535a\u5206\u4eab" + tip);
        } else if (platform.name().equals("WEIXIN")) {
            ToastUtil.showShortToast("\u5fae\u4fe1\u5206\u4eab" + tip);
        } else if (platform.name().equals("WEIXIN_CIRCLE")) {
            ToastUtil.showShortToast("\u5fae\u4fe1\u670b\u53cb\u5708\u5206\u4eab" + tip);
        } else if (platform.name().equals("QQ")) {
            ToastUtil.showShortToast("QQ\u5206\u4eab" + tip);
        } else if (platform.name().equals("QZONE")) {
            ToastUtil.showShortToast("QQ\u7a7a\u95f4\u5206\u4eab" + tip);
        } else {
            ToastUtil.showShortToast("\u5206\u4eab" + tip);
        }
    }

    //判断学校是否可以分享
    public void schoolHasShare() {
        // Sharing is on unless youMengKey is the literal string "null" or "YOUR_UMENG_APPKEY", and
        // always on when MainConfig.isTestService is set. A key missing from the metadata is a
        // Java null, which matches neither literal, so it turns sharing on.
        if (!("null".equals(youMengKey) || ("YOUR_UMENG_APPKEY".equals(youMengKey))) || MainConfig.isTestService) {
            schoolHasShare = true;
        } else {
            schoolHasShare = false;
        }
    }
}
