/*
 * Shows a web page full-screen in a WebView. The address comes from the launching intent, with a
 * server base added in front when jumpType is 9. onCreate reads the intent, builds the view, then
 * registers a local broadcast receiver. The WebViewClient and WebChromeClient pass load progress,
 * errors, full-screen video and file-chooser requests back into the activity's fields and its two
 * Handlers. A download started by the page runs on a background thread that reports to myHandler,
 * and urlNew lets the receiver reload the current page once the connection returns.
 */
package com.belsatra.weixiao.view.activity.other;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.webkit.DownloadListener;
import android.webkit.URLUtil;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belsatra.weixiao.MainConfig;
import com.belsatra.weixiao.R;
import com.belsatra.weixiao.controller.customInterface.HotJavascriptInterface;
import com.belsatra.weixiao.controller.utils.FileUtil;
import com.belsatra.weixiao.controller.utils.Log;
import com.belsatra.weixiao.controller.utils.StringUtil;
import com.belsatra.weixiao.controller.utils.ToastUtil;
import com.belsatra.weixiao.controller.utils.WebViewUtil;
import com.belsatra.weixiao.view.activity.BaseActivity;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class KnowledgeWebActivity extends BaseActivity {
    private WebView web_view;
    private RelativeLayout rl_loading;
    private ProgressBar progressBar;

    private RelativeLayout rl_title_parent;
    /**
     * Action of the local broadcast this activity listens for. An intent carrying it with isBreak
     * false reloads the page, but only while the error title bar is showing.
     */
    public static final String  WEB_CONNECTION_CHANGE       = "WEB_CONNECTION_CHANGE";


    /**
     * The jumpType extra from the launching intent, or 0 when the extra is absent.
     */
    private int type;
    private String url;
    /**
     * The last address routed through shouldOverrideUrlLoading, after any API parameters were
     * added. It stays null until the first in-page navigation, and reloads then fall back to url.
     */
    private String urlNew;
    /**
     * True while a custom full-screen view from the WebChromeClient is shown. It keeps that view
     * from being shown or hidden twice.
     */
    private boolean isFull;

    /**
     * Pending upload callbacks: the first for the older openFileChooser path, the second for
     * onShowFileChooser. onActivityResult answers at most one per result and then clears it.
     */
    private ValueCallback<Uri> uploadMsg;
    private ValueCallback<Uri[]> filePathCallback;

    /**
     * What codes for myHandler. For the progress code, arg1 carries a percentage, or -100 when the
     * download failed.
     */
    public static final int FLG_MAIN_DOWNLOAD_PROCESS           = 108; // 下载进度
    public static final int FLG_MAIN_DOWNLOAD_FINISHED          = 109; // 下载完成
    Dialog downloadProgress;
    /**
     * Local destination of the current download. It is set before the thread starts and read by
     * myHandler when the download finishes.
     */
    private String path;
    private TextView tv_progressvalue;
    private ProgressBar progress;

    private Receiver Reciever;

    public static final int TYPE_LOADING          = 1; //WebView加载进度

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        // initData must run first because initView loads the url it builds.
        initData();
        initView();
        // Registered after initView because onReceive touches rl_title_parent and web_view.
        registerReceiver();
    }

    private void initData(){
        Intent intent = getIntent();
        type = intent.getIntExtra("jumpType", 0);

        url = intent.getStringExtra("url");

        // For jumpType 9 the extra is a path, and it is appended to a server base chosen by API
        // level: HTTPS from 19 up, plain HTTP below.
        if(type == 9) {
            if(Build.VERSION.SDK_INT >= 19) {//4.4 及以上使用 https
                url = MainConfig.server("https://wktest.5xiaoyuan.cn")+url;
            } else {
                url = MainConfig.server("http://wk.5xiaoyuan.cn")+url;
            }
        }
    }

    private void initView(){
        View view = LayoutInflater.from(this).inflate(R.layout.activity_knowledge_web, null);
        setContentView(view);

        this.updateSubTitleBar("",  -1, null);

        rl_title_parent = (RelativeLayout) findViewById(R.id.rl_title_parent);
        // The title bar stays hidden until onReceivedError shows it. The receiver uses its
        // visibility as the sign that the last load failed.
        rl_title_parent.setVisibility(View.GONE);

        rl_loading = (RelativeLayout) findViewById(R.id.rl_loading);
        rl_loading.setVisibility(View.VISIBLE);

        progressBar = (ProgressBar) findViewById(R.id.progressBar);

        web_view = (WebView) findViewById(R.id.web_view);

        WebViewUtil.initSettings(web_view);

        // With an empty url nothing is loaded and no client, interface or download listener is
        // attached, so the loading overlay stays visible.
        if (!StringUtil.isEmpty(url)) {
            web_view.loadUrl(url);

            // Exposes HotJavascriptInterface to page scripts as window.WebView. addAutoPlay calls
            // startPlayVideo through that name.
            web_view.addJavascriptInterface(new HotJavascriptInterface(this, web_view), "WebView");

            web_view.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    // Only addresses starting with http, which includes https, are loaded here.
                    // Every other scheme is swallowed, because the method returns true in all
                    // cases.
                    if (!StringUtil.isEmpty(url) && url.toLowerCase().startsWith("http")) {
                        // 补充接口参数
                        if (url.toLowerCase().endsWith(MainConfig.webUrl) || url.toLowerCase().endsWith(MainConfig.webUrl)) {
                            url += "&" + MainConfig.getAPI();
                        }
                        view.loadUrl(url);
                        // Remembered so that a reconnect reloads the current page rather than the
                        // first one.
                        urlNew = url;

                        // Reaching either of these two callback paths closes the activity; the
                        // load has already been requested by then.
                        if(urlNew.indexOf("weixiao/alipay/call_interrupt.php") != -1
                                || urlNew.indexOf("weixiao/alipay/call_back_url.php") != -1){
                            KnowledgeWebActivity.this.finish();
                        }
                    }
                    return true;
                }

                @Override
                public void onLoadResource(WebView view, String url) {
                    super.onLoadResource(view, url);
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    // Runs after every finished page, including in-page navigations, and only then
                    // hides the loading overlay.
                    addAutoPlay(view);
                    rl_loading.setVisibility(View.GONE);
                }

                @Override
                public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                    super.onReceivedError(view, errorCode, description, failingUrl);
                    // The error tip and the visible title bar together mark a failed load, which
                    // the receiver later clears.
                    showTipsView(getString(R.string.network_or_server_error));
                    rl_title_parent.setVisibility(View.VISIBLE);
                }
            });

            setWebChromeClient();

            web_view.setDownloadListener(new DownloadListener() {
                @Override
                public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                    showDownloadProgress(url, contentDisposition);
                }
            });


        }
    }
    /**
     * Waits one second, then injects a script that attaches a "playing" listener to the first
     * video element, so the page calls startPlayVideo on the exposed interface. The delay gives
     * the finished page time to build its video element before the script looks it up.
     */
    @SuppressLint({"JavascriptInterface", "SetJavaScriptEnabled"})
    public void addAutoPlay(final WebView web) {
        if (web != null) {
            web.postDelayed(new Runnable() {

                @Override
                public void run() {
                    if (web != null) {
                        String js = "javascript:(function(){ var v=document.getElementsByTagName('video')[0]; v.addEventListener('playing', function() { window.WebView.startPlayVideo()}, true); })()";
                        web.loadUrl(js);
                    }
                }
            }, 1000);

        }
    }
    /**
     * Applies TYPE_LOADING progress on the main thread. arg1 is the percentage: the bar is shown
     * for each update and hidden once the value reaches 100. Other what codes fall through to the
     * default case.
     */
    Handler handler = new Handler(){
        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            switch (msg.what) {
                default:
                    break;

                case TYPE_LOADING:
                    progressBar.setVisibility(View.VISIBLE);
                    progressBar.setProgress(msg.arg1);
                    progressBar.postInvalidate();
                    // For example, 60 leaves the bar visible at 60, while 100 shows it briefly and
                    // then hides it.
                    if (msg.arg1 >= 100) {
                        progressBar.setVisibility(View.GONE);
                    }
                    break;
            }
        }

    };
    /**
     * Builds the chrome client that feeds progress to handler, tracks full-screen video through
     * isFull, and sends file-chooser requests to the gallery picker.
     */
    private void setWebChromeClient(){
        WebChromeClient webChromeClient=new WebChromeClient(){
            public void onReceivedTitle(WebView view,String title) {
                super.onReceivedTitle(view, title);

                handler.sendMessage(handler.obtainMessage(0, title));
            }

            @Override
            public void onShowCustomView(View view, CustomViewCallback callback) {
                super.onShowCustomView(view, callback);
                // Only the first show is acted on, and only a matching hide resets the flag.
                // onPause also resets it.
                if (!isFull) {
                    WebViewUtil.onShowCustomView(web_view, KnowledgeWebActivity.this, view, callback);
                    isFull = true;
                }
            }

            @Override
            public void onHideCustomView() {
                super.onHideCustomView();
                if (isFull) {
                    WebViewUtil.onHideCustomView(false, web_view, KnowledgeWebActivity.this);
                    isFull = false;
                }
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // Progress 0 is ignored, so the bar appears only once loading has moved forward.
                if (newProgress > 0) {
                    handler.sendMessage(handler.obtainMessage(TYPE_LOADING, newProgress, 0, null));
                }
            }

            // File-chooser path for newer WebViews. Returning true promises that the callback will
            // be answered, which onActivityResult does.
            @Override
            public boolean onShowFileChooser(WebView mWebView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                openImageChoose5(filePathCallback);
                return true;
            }

            // These overloads carry no @Override. Older WebViews look them up by signature, and
            // all three open the same gallery picker, ignoring the accept type and capture hints.
            public void openFileChooser(ValueCallback<Uri> uploadMsg) {
                openImageChoose(uploadMsg);
            }

            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
                openImageChoose(uploadMsg);
            }

            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
                openImageChoose(uploadMsg);
            }

        };

        web_view.setWebChromeClient(webChromeClient);
    }

    /**
     * Stores the callback, then opens the image gallery with request code 0. onActivityResult
     * treats any request code other than 3 as a picker result.
     */
    private void openImageChoose5(ValueCallback<Uri[]> filePathCallback){
        this.filePathCallback = filePathCallback;
        // 调起相册
        Intent intent = new Intent(Intent.ACTION_PICK, null);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        startActivityForResult(intent, 0);
    }

    private void openImageChoose(ValueCallback<Uri> uploadMsg){
        this.uploadMsg = uploadMsg;
        // 调起相册
        Intent intent = new Intent(Intent.ACTION_PICK, null);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        startActivityForResult(intent, 0);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // 检查屏幕方向
        if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            WebViewUtil.setFullScreen(this);// 横屏时全屏
        } else if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            WebViewUtil.quitFullScreen(this);
        }
    }

    private void showDownloadProgress(final String url, final String contentDisposition) {
        // Takes the text after the last "=" in the content disposition as the file name; for
        // example, "attachment; filename=report.pdf" gives "report.pdf". Without a disposition or
        // an "=", URLUtil.guessFileName derives the name from the URL. baseName then strips any
        // directory part.
        int start = contentDisposition == null ? -1 : contentDisposition.lastIndexOf("=");
        final String fileName = baseName(start < 0 ? URLUtil.guessFileName(url, contentDisposition, null) : contentDisposition.substring(start + 1, contentDisposition.length()));
        // An empty name or URL starts nothing: no dialog and no thread.
        if (!StringUtil.isEmpty(fileName) && !StringUtil.isEmpty(url)) {
            downloadProgress = new Dialog(this, R.style.defined_dialog);
            downloadProgress.setContentView(R.layout.download_apk);

            tv_progressvalue = (TextView) downloadProgress.findViewById(R.id.tv_progressvalue);
            progress = (ProgressBar) downloadProgress.findViewById(R.id.progress);

            // The dialog cannot be cancelled by the user. Only myHandler dismisses it, on finish
            // or on failure.
            downloadProgress.setCancelable(false);
            downloadProgress.show();

            path = FileUtil.getBelsatraFile(fileName);

            // The network work runs off the main thread. Every UI change goes through messages to
            // myHandler.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        URL sourceUrl = new URL(url);
                        HttpURLConnection conn = (HttpURLConnection) sourceUrl.openConnection();
                        conn.connect();
                        // 获取文件大小
                        int length = conn.getContentLength();
                        // 创建输入流
                        InputStream is = conn.getInputStream();

                        FileOutputStream fos;
                        try {
                            fos = new FileOutputStream(path);
                        } catch (Exception e) {
                            Log.d("Exception", e.toString());
                            // -100 in arg1 is the failure signal that myHandler turns into a toast
                            // and a dismissed dialog.
                            Message.obtain(myHandler, FLG_MAIN_DOWNLOAD_PROCESS, -100, -1).sendToTarget();
                            return;
                        }

                        int count = 0;
                        byte[] buf = new byte[1024];

                        int downloadProgressValue;
                        while (true) {
                            int numread = is.read(buf);
                            count += numread;
                            // Percentage of bytes read so far against the reported length. For
                            // example, 512 of 2048 bytes gives 25. myHandler caps values above
                            // 100.
                            downloadProgressValue = (int) (((float) count / length) * 100);
                            // 更新进度条
                            Message.obtain(myHandler, FLG_MAIN_DOWNLOAD_PROCESS, downloadProgressValue, -1).sendToTarget();

                            // A read returning zero or less ends the loop. The finished message is
                            // sent before the streams are closed.
                            if (numread <= 0) {
                                // 下载完成，打开文件
                                Message.obtain(myHandler, FLG_MAIN_DOWNLOAD_FINISHED, path).sendToTarget();
                                fos.close();
                                is.close();
                                break;
                            }
                            fos.write(buf, 0, numread);
                        }
                    } catch (Exception e) {
                        Log.d("Exception", e.toString());
                        Message.obtain(myHandler, FLG_MAIN_DOWNLOAD_PROCESS, -100, -1).sendToTarget();
                    }
                }
            }).start();
        }
    }

    /**
     * Keeps what follows the last "/" or "\" in the name; for example, "a/b\c.pdf" gives "c.pdf",
     * and a name without separators is returned whole. "." and ".." become empty, which makes
     * showDownloadProgress skip the download.
     */
    private static String baseName(String name) {
        int slash = Math.max(name.lastIndexOf('/'), name.lastIndexOf('\\'));
        String base = name.substring(slash + 1);
        if (".".equals(base) || "..".equals(base)) {
            return "";
        }
        return base;
    }

    /**
     * Handles download messages on the main thread: it updates the dialog's text and bar, shows a
     * failure toast, or opens the saved file when the download finishes.
     */
    private Handler myHandler = new Handler() {
        // 定义消息处理方法
        public void handleMessage(Message msg) {
            int i;
            switch (msg.what) {
                case FLG_MAIN_DOWNLOAD_PROCESS:
                    if (msg.arg1 == -100) {
                        ToastUtil.showLongToast("下载失败，请检查网络。");
                        downloadProgress.dismiss();
                    } else {
                        i = msg.arg1;
                        // Caps the displayed value so text and bar never pass 100%.
                        if (i > 100) {
                            i = 100;
                        }
                        tv_progressvalue.setText(getString(R.string.download_size).concat(i + "%"));
                        progress.setProgress(i);
                    }
                    break;
                case FLG_MAIN_DOWNLOAD_FINISHED:
                    downloadProgress.dismiss();
                    // Opens the file at the shared path field through the intent built by
                    // FileUtil.openFile.
                    Intent intent = FileUtil.openFile(path);
                    KnowledgeWebActivity.this.startActivityForResult(intent, 0);
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onResume() {
        // WebView.onResume and onPause are available from API 11, hence the version check.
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
        // Leaves full-screen video when paused, so the activity does not come back with isFull
        // still set.
        if (isFull){
            WebViewUtil.onHideCustomView(false, web_view, KnowledgeWebActivity.this);
            isFull=false;
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        if (web_view != null) {
            // The WebView is hidden and destroyed before the receiver is unregistered.
            web_view.setVisibility(View.GONE);
            web_view.destroy();
        }
        unRegisterReceiver();
        hideSoftKeyBoard(this);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        if (web_view != null) {
            // Asks the page script loadUrl() to act. super.onBackPressed still runs right after,
            // so the activity closes instead of walking WebView history.
            goBack();
        }

        super.onBackPressed();
    }

    @SuppressLint({"JavascriptInterface", "SetJavaScriptEnabled", "AddJavascriptInterface"})
    private void goBack(){
        web_view.loadUrl("javascript:loadUrl()");
    }

    @SuppressLint({"JavascriptInterface", "SetJavaScriptEnabled", "AddJavascriptInterface"})
    private void viewMore(){
        web_view.loadUrl("javascript:newViewMore()");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {

        // Request code 3 with RESULT_OK and needReload true calls the page's newViewMore(). Every
        // other request code is handled as an image-picker result.
        if(requestCode == 3){
            if(resultCode == RESULT_OK){
                boolean needReload = intent.getBooleanExtra("needReload", false);

                if(needReload){
                    viewMore();
                }
            }
        } else {
            // uploadMsg takes precedence over filePathCallback. A cancelled pick still answers
            // null, so the page's chooser is not left waiting and can be opened again.
            if (uploadMsg != null) {
                if (resultCode == RESULT_OK) {
                    Uri uri = intent.getData();
                    uploadMsg.onReceiveValue(uri);

                } else {
                    uploadMsg.onReceiveValue(null);
                }
                uploadMsg = null;
            } else if (filePathCallback != null) {
                if (resultCode == RESULT_OK) {
                    Uri uri = intent.getData();
                    // The picker returns a single image, wrapped as a one-element array for the
                    // newer callback.
                    Uri[] uris = {uri};
                    filePathCallback.onReceiveValue(uris);
                } else {
                    filePathCallback.onReceiveValue(null);
                }
                filePathCallback = null;
            }
        }
    }

    //	接收互联网的广播
    private void registerReceiver() {
        // Registered with LocalBroadcastManager, so only broadcasts sent inside this app reach it.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(WEB_CONNECTION_CHANGE);
        Reciever = new Receiver();
        LocalBroadcastManager.getInstance(this).registerReceiver(Reciever, intentFilter);
    }

    private void unRegisterReceiver() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(Reciever);
    }

    private class Receiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Intents with a null or empty action are ignored.
            if (StringUtil.isEmpty(action)) {
                return;
            }
            if (WEB_CONNECTION_CHANGE.equals(action)) {
                boolean isBreak = intent.getBooleanExtra("isBreak", false);
                // Reloads only when the error bar is showing and isBreak is false. It reloads
                // urlNew if any in-page navigation happened, otherwise the original url.
                if (rl_title_parent.getVisibility() == View.VISIBLE && !isBreak) {
                    hideTipsView();
                    rl_title_parent.setVisibility(View.GONE);
                    if(urlNew == null){
                        web_view.loadUrl(url);
                    } else {
                        web_view.loadUrl(urlNew);
                    }
                }
            }
        }
    }
}
