/*
 * Bridges JavaScript in a WebView page to native actions. Its @JavascriptInterface methods let the
 * page open other web screens and broadcast data-change events. They also save images, share
 * links, start payments, pass on login results and close the hosting screen. Many methods cast the
 * context to Activity, and the payment callbacks cast it to VIPWebViewActivity, so the instance
 * needs such a context. A Handler built in the constructor carries the image-save progress and
 * outcome back to the constructing thread, where it toggles the loading dialog and shows toasts.
 * needRefresh sets a flag that finish later hands back to the caller in its result Intent.
 */
package com.belsatra.weixiao.controller.customInterface;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.belsatra.weixiao.MainConfig;
import com.belsatra.weixiao.controller.custom.AccountController;
import com.belsatra.weixiao.controller.custom.PayController;
import com.belsatra.weixiao.controller.utils.AppUtils;
import com.belsatra.weixiao.controller.utils.BitmapUtil;
import com.belsatra.weixiao.controller.utils.FileUtil;
import com.belsatra.weixiao.controller.utils.JsonUtils;
import com.belsatra.weixiao.controller.utils.Log;
import com.belsatra.weixiao.controller.utils.SimpleCallback;
import com.belsatra.weixiao.controller.utils.ToastUtil;
import com.belsatra.weixiao.model.dao.ConfigDao;
import com.belsatra.weixiao.model.jentity.LoginEntity;
import com.belsatra.weixiao.model.jentity.ResultEntity;
import com.belsatra.weixiao.model.jentity.UserInfoEntity;
import com.belsatra.weixiao.view.activity.login.LoginDongshiActivity;
import com.belsatra.weixiao.view.activity.other.KnowledgeWebActivity;
import com.belsatra.weixiao.view.activity.other.VIPWebViewActivity;
import com.belsatra.weixiao.view.activity.other.WebViewActivity;
import com.belsatra.weixiao.view.customview.CustomDialog;
import com.belsatra.weixiao.view.fragment.main.weike.ChildWebFragment;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

public class HotJavascriptInterface {
    private Context context;
    private WebView webView;
    private Handler handler;
    /**
     * Request code for every screen opened with startActivityForResult here, so the host's
     * onActivityResult can tell these results apart.
     */
    public static final int TYPE_OPEN_FOR_RESULT = 3;
    /**
     * Starts false and can only be switched to true by needRefresh; finish reports whichever value
     * it holds at that moment.
     */
    private boolean needReload;// 是否刷新上一个页面
    private Dialog loadingDialog;
    /**
     * Set only by the ChildWebFragment constructor; pay_taishuo calls setTipview on it when no
     * student number id is stored.
     */
    private ChildWebFragment fragment;
    public HotJavascriptInterface(ChildWebFragment frament,Context context) {
        fragment = frament;
        this.context = context;
        loadingDialog = CustomDialog.createCustomLoadingDialog(context);
        initHandler();
    }
    public HotJavascriptInterface(Context context) {
        this.context = context;
        loadingDialog = CustomDialog.createCustomLoadingDialog(context);
        initHandler();
    }
    /**
     * The only constructor that sets webView, which startPlayVideo posts to and loads its script
     * into.
     */
    public HotJavascriptInterface(Context context, WebView webView) {
        this.context = context;
        loadingDialog = CustomDialog.createCustomLoadingDialog(context);
        initHandler();
        this.webView = webView;
    }

    private void initHandler() {
        // A Handler made with no arguments is bound to the looper of the constructing thread, so
        // the dialog and toast work below runs there rather than on the bridge or download thread.
        handler = new Handler() {
            @Override
            public void dispatchMessage(Message msg) {
                super.dispatchMessage(msg);
                // Every message first dismisses the dialog. A what of 0 gives the failure toast
                // and 1 the success toast. Any other value, such as the 2 sent by saveImage, shows
                // the dialog again, so it stays visible while the download runs.
                loadingDialog.dismiss();
                if (msg.what == 0) {
                    ToastUtil.showShortToast("保存失败");
                } else if (msg.what == 1) {
                    ToastUtil.showShortToast("保存成功");
                }else {
                    loadingDialog.show();
                }
            }
        };
    }

    @JavascriptInterface
    public void showInfoFromJs(String img) {
        saveImage(img);
    }

    /**
     * web端调用android端方法，发送作业改变通知
     */
    @JavascriptInterface
    public void sendWorkChange() {
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("ACTION_HOMEWORK_CHANGED"));
    }

    /**
     * web端调用android端方法，关闭当前WebView页面
     */
    @JavascriptInterface
    public void finish() {
        Intent intent = new Intent();
        // Lets the previous screen decide in onActivityResult whether to reload, based on whether
        // the page called needRefresh first.
        intent.putExtra("needReload", needReload);
        ((Activity)context).setResult(Activity.RESULT_OK, intent);
        ((Activity)context).finish();
    }

    /**
     * 需要刷新上一个页面
     */
    @JavascriptInterface
    public void needRefresh() {
        needReload = true;
    }

    @JavascriptInterface
    public int isWifi() {
        return AppUtils.netState();
    }

    @JavascriptInterface
    public void startPlayVideo() {
        // View.postDelayed runs the task on the UI thread after 100 ms. The javascript: URL then
        // runs in the page and puts the first video element into fullscreen.
        webView.postDelayed(new Runnable() {
            @Override
            public void run() {
                String script = "javascript: var v=document.getElementsByTagName('video')[0]; v.webkitEnterFullscreen(); ";
                webView.loadUrl(script);
            }
        },100);
    }

    @JavascriptInterface
    public void startDownLoadWeiKe(String url) {
        Intent intent= new Intent();
        // An implicit VIEW intent lets the system pick the app for the URL, for example a browser
        // for an http link.
        intent.setAction("android.intent.action.VIEW");
        Uri content_url = Uri.parse(url);
        intent.setData(content_url);
        context.startActivity(intent);
    }

    /**
     * web端调用android端方法，用外部浏览器打开链接
     */
    @JavascriptInterface
    public void WeiKePayForOtherWeb(String url) {
        Intent intent= new Intent();
        intent.setAction("android.intent.action.VIEW");
        Uri content_url = Uri.parse(url);
        intent.setData(content_url);
        context.startActivity(intent);
    }
    /**
     * web端调用android端方法，打开新的网页
     */
    @JavascriptInterface
    public void openOtherWeb(String url) {
        Intent intent = new Intent();
        intent.setClass(context, KnowledgeWebActivity.class);
        intent.putExtra("url", url);
        ((Activity)context).startActivityForResult(intent, TYPE_OPEN_FOR_RESULT);
    }

    /**
     * web端调用android端方法，打开微课网页
     */
    @JavascriptInterface
    public void openOtherWeikeWeb(String url) {
        Intent intent = new Intent();
        intent.setClass(context, KnowledgeWebActivity.class);
        // Adds jumpType 9; apart from that extra, this opens the same screen as openOtherWeb.
        intent.putExtra("jumpType", 9);
        intent.putExtra("url", url);
        ((Activity)context).startActivityForResult(intent, TYPE_OPEN_FOR_RESULT);
    }

    /**
     * web端调用android端方法，打开隐藏标题栏的网页
     */
    @JavascriptInterface
    public void openNullTitleAndStatusWeb(String url) {
        Intent intent = new Intent(context, VIPWebViewActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("hideTitle", true);
        ((Activity)context).startActivity(intent);
    }
    /**
     * web端调用android端方法，打开带标题栏的网页
     */
    @JavascriptInterface
    public void openOtherWebHasTitle(String url) {
        Intent intent = new Intent();
        intent.setClass(context, WebViewActivity.class);
        intent.putExtra("url", url);
        ((Activity)context).startActivityForResult(intent, TYPE_OPEN_FOR_RESULT);
    }

    /**
     * web端调用android端方法，试用VIP
     */
    @JavascriptInterface
    public void clickTryVip() {
        // Broadcasts only when AccountController reports a parent or student account; for any
        // other account the call does nothing.
        if (AccountController.isParentOrStudent()) {
            Intent intent = new Intent("ACTION_VIPWEB_DATA_CHANGE");
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        }
    }
    /**
     * web端调用android端方法，试用VIP
     */
    @JavascriptInterface
    public void VIPTrial() {
        if (AccountController.isParentOrStudent()) {
            Intent intent = new Intent("ACTION_GROWTH_FRAGMENT_DATA_CHANGE");
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        }
    }
    public void fileScan(String file) {
        //多媒体通知系统扫描新增的文件
        Uri uri=Uri.parse("file://" + file);
        //发出扫描广播
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
    }

    public void saveImage(final String  img) {
        // Shows the loading dialog (what 2) before the worker thread starts, and the later 0 or 1
        // message dismisses it again.
        handler.sendEmptyMessage(2);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    URL url = new URL(img);
                    HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                    connection.connect();
                    final InputStream is = connection.getInputStream();
                    // Names the file after the current time in milliseconds plus ".png", so each
                    // save produces a new file.
                    final String filePath = FileUtil.getBelsatraFile(System.currentTimeMillis() + ".png");
                    FileOutputStream fos;
                    try {
                        fos = new FileOutputStream(filePath);
                    } catch (Exception e) {
                        Log.d("Exception", e.toString());
                        handler.sendEmptyMessage(0);
                        return;
                    }
                    final byte[] buf = new byte[1024];
                    int count = 0;
                    // Copies the body in 1024-byte chunks until read returns -1 at the end of the
                    // stream.
                    while ((count = is.read(buf)) > 0) {
                        fos.write(buf, 0, count);
                    }
                    // Stamps the saved picture with the current time in milliseconds, as a string,
                    // via BitmapUtil.
                    BitmapUtil.setPictureDate(filePath, String.valueOf(System.currentTimeMillis()));
                    fileScan(filePath);
                    // Success is reported as soon as the file is written and scanned, before the
                    // streams are closed.
                    handler.sendEmptyMessage(1);
                    fos.close();
                    is.close();
                } catch (Exception e) {
                    // Any failure in building the URL, connecting, reading, writing or scanning
                    // ends here with the failure toast.
                    handler.sendEmptyMessage(0);
                }
            }
        }).start();
    }

    @JavascriptInterface
    public String getUserInfo() {
        UserInfoEntity entity = new UserInfoEntity();
        return entity.getJson();
    }

    @JavascriptInterface
    public void login(String result) {
        Object entity = null;
        try {
            JSONObject json = new JSONObject(result);
            // With "result" true, the "message" field holds the LoginEntity JSON. With false, the
            // whole object is parsed as a ResultEntity.
            if (json.getBoolean("result")) {// 如果登陆成功
                String entityJson = json.getString("message");
                entity = JsonUtils.jsonToBean(entityJson, LoginEntity.class);
            } else {// 如果登陆失败
                entity = JsonUtils.jsonToBean(json.toString(), ResultEntity.class);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // entity stays null when the JSON cannot be parsed; handleLoginResult still runs, with a
        // LoginEntity, a ResultEntity or null.
        LoginDongshiActivity.handleLoginResult(context, entity, null);
    }

    /**
     * 分享到朋友圈或微信好友
     */
    @JavascriptInterface
    public void shareUrlToWx(final String webpageUrl, final String title, final String description, final String imgUrl, final int type) {
        Handler handler = new Handler();
        handler.post(new Runnable() {
            @Override
            public void run() {
                UMWeb web = new UMWeb(webpageUrl);
                web.setTitle(title);//标题
                web.setThumb(new UMImage(context, imgUrl));  //缩略图
                // When the description equals the title it is replaced by a single space, so the
                // card does not show the same text twice.
                web.setDescription(title.equals(description) ? " " : description);//描述
                // A type of 0 shares to SHARE_MEDIA.WEIXIN; any other value, such as 1, shares to
                // WEIXIN_CIRCLE.
                new ShareAction((Activity) context)
                        .withMedia(web)
                        .setPlatform(type == 0 ? SHARE_MEDIA.WEIXIN : SHARE_MEDIA.WEIXIN_CIRCLE)
                        .setCallback(new UMShareListener() {
                            @Override
                            public void onStart(SHARE_MEDIA platform) {

                            }

                            @Override
                            public void onResult(SHARE_MEDIA platform) {
                            }

                            @Override
                            public void onError(SHARE_MEDIA platform, Throwable t) {
                            }

                            @Override
                            public void onCancel(SHARE_MEDIA platform) {
                            }
                        })
                        .share();
            }
        });
    }

    @JavascriptInterface
    public void pay_taishuo() {
       // When the stored student number id is 0, a tip is shown in the fragment instead of opening
       // the payment page.
       if(ConfigDao.getInstance().getStudentNumberId()==0)
       {
           fragment.setTipview();
       }else {
           Intent intent = new Intent();
           intent.setClass(context, VIPWebViewActivity.class);
           // The payment URL is apiUrl plus a fixed path, then "?" and the query string from
           // MainConfig.getAPI().
           intent.putExtra("url", MainConfig.apiUrl+"/open/index.php/WebView/Cogradients/cogradient_pay?"+MainConfig.getAPI());
           intent.putExtra("isAIDI", true);
           ((Activity)context).startActivityForResult(intent, TYPE_OPEN_FOR_RESULT);
       }
    }
    @JavascriptInterface
    public void NewKpay(String sid,String uid,String student_number_id,String pid) {
        // The order result comes back asynchronously and is passed unchanged to the hosting
        // VIPWebViewActivity to handle.
        PayController.getInstance().creatVIPOrder(sid, uid, student_number_id, pid, new SimpleCallback() {
            @Override
            public void onCallback(Object data) {
                ((VIPWebViewActivity)context).handlePayResult(data);
            }
        });

    }
    @JavascriptInterface
    public void NewAIDIPay(String sid,String uid ,String pid ,String addressData) {
        PayController.getInstance().creatAIDIOrder(sid, uid, pid, addressData, new SimpleCallback() {
            @Override
            public void onCallback(Object data) {
                ((VIPWebViewActivity)context).handlePayResult(data);
            }
        });
    }

    /**
     * web端调用android端方法，打开带标题栏并附加API参数的网页
     */
    @JavascriptInterface
    public void openOtherWebHasTitleWithAPI(String url) {
        Intent intent = new Intent();
        intent.setClass(context, VIPWebViewActivity.class);
        intent.putExtra("url", url+"?"+MainConfig.getAPI());
        intent.putExtra("isAIDI", true);
        ((Activity)context).startActivityForResult(intent, TYPE_OPEN_FOR_RESULT);
    }
}
