/*
 * Shows question HTML in a WebView. Every public overload funnels into the five-argument
 * setWebViewByHardware, optionally after addQuestionTypeStr has prefixed a coloured type label.
 * That method configures zoom, caching, rendering and scroll bars, strips empty and bracket-tagged
 * fragments from the HTML, and installs a WebViewClient. It then wraps the HTML in a page that
 * links a stylesheet, and optionally a script, from a configured server base URL, and loads it.
 * When isPicasso is set, the client also intercepts image requests and replaces them with 50×50
 * thumbnails fetched through Glide.
 */
package com.belsatra.weixiao.controller.utils;

import com.belsatra.weixiao.MainConfig;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.bumptech.glide.Glide;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URLConnection;

public class HtmlUtils {

    /**
     * Plain load: no type label, software rendering, no image shrinking and no input script.
     */
    public static void setWebView(WebView webView, String html) {
        setWebViewByHardware(webView, html, false);
    }

    /**
     * isInput adds the input.js script to the page head; rendering stays in software.
     */
    public static void setWebView(WebView webView, String html, String type, boolean isInput) {
        html = addQuestionTypeStr(html, type); //在题干前加入题型
        setWebViewByHardware(webView, html, false, false, isInput);
    }

    /***********************************************
     * 加载HTML（指定用软件或硬件）
     *************************************************
     */
    public static void setWebViewByHardware(WebView webView, String html, boolean ishardware, String type) {
        html = addQuestionTypeStr(html, type); //在题干前加入题型
        setWebViewByHardware(webView, html, ishardware);
    }

    public static void setWebViewByHardware(WebView webView, String html, boolean ishardware) {
        setWebViewByHardware(webView, html, ishardware, false, false);
    }

    public static void setWebViewByHardware(final WebView webView, String html, boolean ishardware, final boolean isPicasso, boolean isInput) {
        // A null html or webView makes the whole call a no-op. Otherwise each call replaces any
        // WebViewClient and touch or long-click listeners set earlier.
        if (html != null && webView != null) {
            System.currentTimeMillis();
            webView.getSettings().setSupportZoom(true);//支持缩放
            webView.getSettings().setBuiltInZoomControls(true);//启用内置缩放装置
            webView.getSettings().setDisplayZoomControls(false);//否禁用加载url的变焦控制
            webView.getSettings().setUseWideViewPort(false);//不使用宽的视图port标记
            webView.setHorizontalScrollBarEnabled(true);//可以有水平方向的拖动条
            webView.setVerticalScrollBarEnabled(true); // 可以有竖直方向的拖动条

            // The mixed-content setting exists only from API 21. ALWAYS_ALLOW lets http resources
            // load into a page whose base URL is https.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
            }

            html = html.replace("<p>\u00A0</p>", ""); //替换空格占位符
            // Exactly two characters must sit between the brackets, so "【AB】text" becomes "text"
            // while "【ABC】" is kept.
            html = html.replaceAll("【.{2}】", "");//删除题型

            //isPicasso时图片经Glide缩放到50x50后再交给WebView
            if (!isPicasso) {
                // Clears any network-image blocking once the page has finished loading.
                webView.setWebViewClient(new WebViewClient() {
                    @Override
                    public void onPageFinished(WebView view, String url) {
                    webView.getSettings().setBlockNetworkImage(false);
                }
                });
            } else {
                webView.setWebViewClient(new WebViewClient() {
                    @Override
                    public void onPageFinished(WebView view, String url) {
                        webView.getSettings().setBlockNetworkImage(false);
                    }

                    @Override
                    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                        // The MIME type is guessed from the file name in the URL. A null or
                        // non-image type falls through to normal loading.
                        String mt = URLConnection.guessContentTypeFromName(url);
                        if (mt != null && mt.startsWith("image")) {
                            try {
                                // WebView calls shouldInterceptRequest off the UI thread, so
                                // waiting on Glide's future with get() is allowed here. Each
                                // intercepted image is centre-cropped to 50×50 pixels.
                                Bitmap bitmap = Glide.with(view.getContext()).load(url).asBitmap().centerCrop().into(50, 50).get();
                                ByteArrayOutputStream fOs = new ByteArrayOutputStream();

                                // JPEG and PNG are re-encoded at quality 100 in their own format.
                                // Any other image type, or an exception while loading, returns to
                                // the default request handling.
                                if (mt.endsWith("jpeg") || mt.endsWith("jpg") ) {
                                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOs);
                                } else if (mt.endsWith("png")) {
                                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, fOs);
                                } else {
                                    return super.shouldInterceptRequest(view, url);
                                }

                                InputStream byteIs = new ByteArrayInputStream(fOs.toByteArray());

                                return new WebResourceResponse(mt, "UTF-8", byteIs);
                            } catch (Exception e) {

                                return super.shouldInterceptRequest(view, url);
                            }
                        }

                        return super.shouldInterceptRequest(view, url);
                    }
                });
            }


            // A hardware layer is set only when it is asked for and the API level is 19 or above;
            // otherwise the layer type is left unchanged.
            if (ishardware) {
                if (android.os.Build.VERSION.SDK_INT >= 19) {
                    webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
                }
            }
            webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
            // Colour 0 is fully transparent, so whatever lies behind the WebView shows through.
            webView.setBackgroundColor(0);
            webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);//默认缓存模式
            webView.getSettings().setDomStorageEnabled(true); // 设置可以使用localStorage

            //设置缩放参数
            WebSettings ws = webView.getSettings();
            // Sets the text zoom, which depends on whether the device is a tablet.
            setTextSize(ws, webView.getContext());

            // The base URL for the page. The stylesheet and input.js are both built from it.
            String url = MainConfig.server("https://questions.example/me2");
            String linkCss2 = "<link rel=\"stylesheet\" href=\"" + url + "/css/question.css\" type=\"text/css\" />";
            String textColor = "<style type=\"text/css\">body{color: #5e6166; }</style>";
            // The script tag is appended to linkCss2 so that it also lands inside <head>.
            if (isInput) // 修改未作答状态
                linkCss2 += "\t<script type=\"text/javascript\" src=\""+ url +"/js/input.js\"></script>\n";

            // Relative links inside html resolve against url. The question sits inside <div
            // class='test'> in the body, and the body text colour is #5e6166.
            webView.loadDataWithBaseURL(url,
                    "<head>"
                            + linkCss2
                            +textColor
                            + "</head>"
                            + "<body><div class='test'>"
                            + html
                            + "</div></body>",
                    "text/html", "UTF-8", null);

            // Both listeners return false, so the events are not consumed here and the WebView's
            // own handling still runs.
            webView.setOnTouchListener(new View.OnTouchListener() {
                public boolean onTouch(View view, MotionEvent event) {
                    return false;
                }
            });
            webView.setOnLongClickListener(new View.OnLongClickListener() {
                public boolean onLongClick(View view) {
                    return false;
                }
            });
        }
    }

    /*****************************************
     * 添加题型，返回加好题型后题干
     ******************************************
     */
    public static String addQuestionTypeStr(String html, String type) {
        // If either argument is null, html is returned unchanged. Type "X" with html "<p>q</p>"
        // gives "<font  color=\"#44cdfc\">X&nbsp&nbsp</font><p>q</p>".
        if (html != null && type != null) {
            html = "<font  color=\"#44cdfc\">" + type + "&nbsp&nbsp</font>" + html;
        }
        return html;
    }

    /**
     * 设置webView文字大小
     */
    protected static void setTextSize(WebSettings webSettings, Context context) {
        webSettings.setSupportZoom(true); //支持缩放

        // Tablets show text at 135% and other devices at 100%.
        if (ScreenUtil.isTabletDevice(context)) { //平板
            webSettings.setTextZoom(135);
        } else {
            webSettings.setTextZoom(100);
        }
    }
}
