/*
 * Shows the page given in the advertUrl extra in a WebView. The header shows each page title, and
 * every link opens inside the same view. The header back button and the hardware back key both
 * step back through the WebView history. The header button first closes an open ShareController
 * popup, and either one leaves the screen once no history is left.
 */
package com.belsatra.weixiao.view.fragment.main.weike;

import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebBackForwardList;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belsatra.weixiao.R;
import com.belsatra.weixiao.controller.share.ShareController;
import com.belsatra.weixiao.controller.utils.WebViewUtil;
import com.belsatra.weixiao.view.activity.BaseActivity;

public class LoopWebViewActivity extends BaseActivity {
    private int goBackCount = 0;
    private TextView tv_name;
    private String advertUrl, urlTitle, urlNew;
    private WebView mView;
    private RelativeLayout rel_web_view_back;
    private ShareController shareController;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_loop_web_view);
        mView = (WebView) findViewById(R.id.web_view_weike_loop);

        advertUrl = getIntent().getStringExtra("advertUrl");
        shareController = ShareController.getInstance(this);
        // Settings are applied before the clients are set and before the first loadUrl.
        WebViewUtil.initSettings(mView);
        WebViewUtil.withSetting(mView);
        rel_web_view_back = (RelativeLayout) findViewById(R.id.rel_web_view_back);
        rel_web_view_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The count increases on every tap and wraps back to 1 after 20, so the back
                // button keeps working. A share popup being dismissed also uses up one tap.
                goBackCount = (goBackCount % 20) + 1;
                if (goBackCount <= 20) {
                    if (mView.canGoBack()) {
                        // Title and address of the previous history entry are read before going
                        // back; index - 1 is at least 0 here because canGoBack returned true.
                        WebBackForwardList mWebBackForwardList = mView.copyBackForwardList();
                        int index = mWebBackForwardList.getCurrentIndex();
                        urlTitle = mWebBackForwardList.getItemAtIndex(index - 1).getTitle();
                        urlNew = mWebBackForwardList.getItemAtIndex(index - 1).getUrl();
                        // While the share popup is open, the tap only closes it and the page stays
                        // where it is.
                        if (shareController != null && ShareController.POP_STATE_OPEN) {
                            shareController.dismissWindow();
                        } else {
                            mView.goBack();
                            // After stepping back to the first entry, urlNew is cleared to show
                            // that no earlier page remains.
                            if (!mView.canGoBack()) {
                                urlNew = null;
                            }
                        }
                    } else {
                        finish();
                    }
                }
            }
        });
        tv_name = (TextView) findViewById(R.id.tv_name);


        WebChromeClient wvcc = new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                Log.d("ANDROID_LAB", "TITLE=" + title);
                tv_name.setText(title);
            }
        };
        mView.setWebChromeClient(wvcc);
        WebViewClient wvc = new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every navigation is loaded here and true is returned, so links stay in this
                // WebView instead of going to another app.
                mView.loadUrl(url);
                return true;
            }
        };
        mView.setWebViewClient(wvc);
        mView.loadUrl(advertUrl);
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean isCanWebBack = false;
        // The hardware back key ignores the share popup and goBackCount. It consumes the event
        // only while history remains; otherwise the default handling closes the screen.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && mView.canGoBack()) {
            mView.goBack();
            isCanWebBack = true;
            return isCanWebBack;
        }
        return super.onKeyDown(keyCode, event);
    }
}
