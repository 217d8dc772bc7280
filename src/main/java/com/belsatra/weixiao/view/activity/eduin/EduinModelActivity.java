/*
 * Shows one model's HTML content in a WebView, using the content, title and picture list from the
 * launching intent's extras. onCreate hands these to WebViewUtil.setWebView along with a key built
 * from the title and MainConfig.sid, then sets the title bar. The lifecycle overrides pass pause
 * and resume to the WebView on API 11 and above, and destroy it when the activity ends.
 */
package com.belsatra.weixiao.view.activity.eduin;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import com.belsatra.weixiao.MainConfig;
import com.belsatra.weixiao.R;
import com.belsatra.weixiao.controller.utils.WebViewUtil;
import com.belsatra.weixiao.view.activity.BaseActivity;

import java.util.ArrayList;

public class EduinModelActivity extends BaseActivity implements View.OnClickListener {
    private WebView mWebView;
    /**
     * EduinMoreModelActivity fills all three of these extra keys when it starts this screen.
     */
    public static final String EXTRA_MODEL_DATA = "extra_model_data";//信息内容
    public static final String EXTRA_MODEL_TITLE = "extra_model_title";//信息标题
    public static final String EXTRA_MODEL_PICS = "extra_model_pics";//信息pic

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_eduin_webview);
        String data = getIntent().getStringExtra(EXTRA_MODEL_DATA);
        String title = getIntent().getStringExtra(EXTRA_MODEL_TITLE);
        ArrayList<String> pics = getIntent().getStringArrayListExtra(EXTRA_MODEL_PICS);
        mWebView = (WebView) findViewById(R.id.wv_eduin);
        // The fourth argument joins the title and the session id: a title "Grades" with sid "abc"
        // gives "Grades_abc", and a missing title extra gives "null_abc".
        WebViewUtil.setWebView(this, mWebView, data, title + "_" + MainConfig.sid,pics);
        updateSubTitleBar(title, -1, null);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        }
    }

    @Override
    protected void onResume() {
        if(mWebView!=null){
            // WebView.onResume and onPause are only called from API level 11 upward.
            if (Build.VERSION.SDK_INT>=11) {
                mWebView.onResume();
            }
        }

        super.onResume();
    }

    @Override
    protected void onPause() {
        if(mWebView!=null){
            if (Build.VERSION.SDK_INT>=11) {
                mWebView.onPause();
            }
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        if (mWebView != null) {// 内存泄漏
            // The view is hidden and then destroyed, so it must not be used again after onDestroy.
            mWebView.setVisibility(View.GONE);
            mWebView.destroy();
        }
        super.onDestroy();

    }
}
