/*
 * Shows one subscription article in a WebView and lets the user share it. initDate reads the
 * article id and name from the intent, requests the article detail, and sets the title bar with a
 * more icon. When the detail arrives, WebViewUtil loads its url, and the loading overlay is hidden
 * once that util calls back. The more icon opens the ShareController popup, filled from the loaded
 * entity, and back closes that popup first when it is open. The lifecycle overrides pause, resume
 * and destroy the WebView and forward activity results to the share SDK.
 */
package com.belsatra.weixiao.view.activity.subscription;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belsatra.weixiao.MainConfig;
import com.belsatra.weixiao.R;
import com.belsatra.weixiao.controller.custom.SubscriptionController;
import com.belsatra.weixiao.controller.share.ShareController;
import com.belsatra.weixiao.controller.utils.SimpleCallback;
import com.belsatra.weixiao.controller.utils.WebViewUtil;
import com.belsatra.weixiao.model.dao.ConfigDao;
import com.belsatra.weixiao.model.jentity.ResultEntity;
import com.belsatra.weixiao.model.jentity.SubscriptionArticleDetailEntity;
import com.belsatra.weixiao.usage.UsageConstant;
import com.belsatra.weixiao.usage.UsageReportManager;
import com.belsatra.weixiao.view.activity.BaseActivity;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.media.UMImage;

public class SubscriptionViewArticleActivity extends BaseActivity {

    private SubscriptionController controller;
    /**
     * Article id from the "aid" extra, 0 if missing. It is sent, with a width value from
     * ConfigDao, to fetch the detail.
     */
    private int aid;
    private WebView wv_content;
    private String name;
    private PopupWindow popup;
    private RelativeLayout rl_loading;
    private ShareController shareController;
    /**
     * Null until the detail arrives, and moreOnClick does nothing until then.
     */
    private SubscriptionArticleDetailEntity entity;
    private TextView tv_share;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        shareController = ShareController.getInstance(this);
        initUI();
        initDate();
        UsageReportManager.getInstance().putHit(UsageConstant.ID_SUBSCRIPTION_DETAIL);
    }

    private void initUI() {
        View view = LayoutInflater.from(this).inflate(R.layout.activity_subscription_detail, null);
        setContentView(view);
        wv_content = (WebView) view.findViewById(R.id.wv_content);
        rl_loading = (RelativeLayout) view.findViewById(R.id.rl_loading);
        controller = new SubscriptionController();
    }

    private void initDate() {
        rl_loading.setVisibility(View.VISIBLE);
        final Intent intent = getIntent();
        name = intent.getStringExtra("name");
        aid = intent.getIntExtra("aid", 0);
        // This first call shows only the title. The second call below, made after the request has
        // started, sets the title again with the more icon and its click handler.
        updateSubTitleBar(name, -1, null);
        controller.getViewArticle(aid, ConfigDao.getInstance().getTaskWidth(), new SimpleCallback() {
            @Override
            public void onCallback(Object data) {
                handleResultData(data);

            }
        });
        updateSubTitleBar(name, R.drawable.icon_more, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                moreOnClick();
            }
        });
    }

    private void handleResultData(Object data) {
        // On failure the overlay is hidden at once. On success it stays up until WebViewUtil runs
        // the callback given below.
        if (data instanceof ResultEntity) {
            ResultEntity resultEntity = (ResultEntity) data;
            showTipsView(resultEntity.getMessage());
            rl_loading.setVisibility(View.GONE);
        } else if (data instanceof SubscriptionArticleDetailEntity) {
            entity = (SubscriptionArticleDetailEntity) data;
            // Loads the page from entity.url. WebViewUtil is also given entity.title joined with
            // entity.aid, and entity.pics.
            WebViewUtil.setWebViewWithUrl(this, wv_content, entity.url, entity.title + entity.aid, entity.pics, new SimpleCallback() {

                @Override
                public void onCallback(Object data) {
                    rl_loading.setVisibility(View.GONE);
                }
            });
        } else {
            showTipsView(getResources().getString(R.string.network_or_server_error));
            rl_loading.setVisibility(View.GONE);
        }
    }

    private void moreOnClick() {
        if (entity != null) {
            // Sets up the popup again on every open: circle option on, image saving off, the app
            // icon as the share image, and the article title and url as content.
            shareController.setHasZhiXiaoCircle(true);
            shareController.setHasSaveImg(false, null);
            shareController.initPopView();
            UMImage umImage = new UMImage(this, MainConfig.icon_id);
            shareController.setData("校园导读", entity.title, entity.url, umImage);
            shareController.setShareSnapshot(entity.title);
            shareController.showPopWindow(wv_content);
        }
    }

    @Override
    protected void onResume() {
        if (wv_content != null) {
            // WebView.onResume and onPause exist only from API level 11, so older devices skip
            // them. onResume runs before super, and onPause runs after it.
            if (Build.VERSION.SDK_INT >= 11) {
                wv_content.onResume();
            }
        }
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (wv_content != null) {
            if (Build.VERSION.SDK_INT >= 11) {
                wv_content.onPause();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (wv_content != null) {
            // Hides the WebView, then destroys it once the activity itself is torn down.
            wv_content.setVisibility(View.GONE);
            wv_content.destroy();
        }
        controller = null;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes the result on to UMShareAPI so share flows started from the popup receive their
        // activity results.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // POP_STATE_OPEN is a static flag on ShareController. While it is set, back closes the
        // share popup instead of leaving the screen.
        if (shareController != null && ShareController.POP_STATE_OPEN) {
            shareController.dismissWindow();
        } else {
            super.onBackPressed();
        }
    }
}
