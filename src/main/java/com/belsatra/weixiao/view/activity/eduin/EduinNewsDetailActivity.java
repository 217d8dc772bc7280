/*
 * Shows one news item. initView reads the title, newsId and mid from the intent, clears the
 * module's red dot for this item when mid is positive, logs a usage hit and reports the read.
 * getData then fetches the detail through EduinController. A NewsEntity result is stored in the
 * entity field and drawn through the handler, a ResultEntity shows its message as a tip, and any
 * other result shows a generic network error. The copy button does nothing until entity is set.
 */
package com.belsatra.weixiao.view.activity.eduin;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belsatra.weixiao.R;
import com.belsatra.weixiao.controller.custom.ReadController;
import com.belsatra.weixiao.controller.custom.RedDotController;
import com.belsatra.weixiao.controller.eduin.EduinController;
import com.belsatra.weixiao.controller.utils.DateUtil;
import com.belsatra.weixiao.controller.utils.HtmlUtil;
import com.belsatra.weixiao.controller.utils.SimpleCallback;
import com.belsatra.weixiao.controller.utils.ToastUtil;
import com.belsatra.weixiao.controller.utils.WebViewUtil;
import com.belsatra.weixiao.model.jentity.NewsEntity;
import com.belsatra.weixiao.model.jentity.ResultEntity;
import com.belsatra.weixiao.usage.UsageConstant;
import com.belsatra.weixiao.usage.UsageReportManager;
import com.belsatra.weixiao.view.activity.BaseActivity;

public class EduinNewsDetailActivity extends BaseActivity {
    private TextView tv_title, tv_time, tv_name, tv_reply;
    private TextView tv_see;
    private WebView web_view;
    private long newsId;
    private RelativeLayout rl_loading;
    private EduinController controller;
    private NewsEntity entity;
    /**
     * The Handler is created while the activity's fields are set up, so it uses that thread's
     * Looper. Every message it receives redraws whatever entity currently holds, and the message
     * content is ignored.
     */
    private Handler handler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            setView(entity);
        }
    };
    private ReadController readController;//计算阅读数量接口

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        controller = EduinController.getInstance();
        readController = new ReadController();
        initView();
        getData();
    }

    private void initView() {
        View view = LayoutInflater.from(this).inflate(R.layout.activity_eduin_news_detail, null);
        this.setContentView(view);
        Intent intent = getIntent();
        String title = intent.getStringExtra("title");
        newsId = intent.getLongExtra("newsId", 0);
        long mid = getIntent().getLongExtra("mid", 0);
        // mid defaults to 0, which skips the red-dot clearing, but the read report below is still
        // sent with that mid.
        if (mid > 0) {
            RedDotController.getInstance().clearSchoolModuleNew(mid, newsId);
        }
        updateSubTitleBar(title, -1, null);
        rl_loading = (RelativeLayout) findViewById(R.id.rl_loading);
        tv_see = (TextView) findViewById(R.id.tv_see);
        tv_see.setVisibility(View.INVISIBLE);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_time = (TextView) findViewById(R.id.tv_time);
        tv_name = (TextView) findViewById(R.id.tv_name);
        web_view = (WebView) findViewById(R.id.tv_content);
        tv_reply = (TextView) findViewById(R.id.tv_reply);
        tv_reply.setVisibility(View.GONE);
        TextView tv_copy = (TextView) findViewById(R.id.tv_copy);
        tv_copy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 详情未加载完成时无内容可复制
                if (entity == null) {
                    return;
                }
                // The copied text comes from entity.message through HtmlUtil.trap, not from the
                // WebView.
                setClipboard(HtmlUtil.trap(entity.message));
                ToastUtil.showShortToast("复制成功");
            }
        });
        UsageReportManager.getInstance().putHit(UsageConstant.ID_OPEN_NEWS_DETAIL, title);
        readController.read(mid, newsId);//上报阅读数量
    }

    private void setView(NewsEntity entity) {
        // A null entity leaves the views showing their layout defaults.
        if (entity != null) {
            tv_title.setText(entity.title);
            tv_name.setText("发布者:" + entity.name);
            // updatetime is in seconds. Multiplying by 1000L converts it to milliseconds in long
            // arithmetic, so 1500000000 becomes 1500000000000 without int overflow.
            tv_time.setText(DateUtil.formatTime(entity.updatetime * 1000L));
            // The WebView key here is the news id as a string, for example "42", unlike the
            // title_sid key used by EduinModelActivity.
            WebViewUtil.setWebView(this, web_view, entity.message, "" + newsId, entity.pics);
        }
    }

    private void getData() {
        rl_loading.setVisibility(View.VISIBLE);
        controller.getNewsDetail(newsId, new SimpleCallback() {
            @Override
            public void onCallback(Object data) {
                // The overlay is hidden before branching, so it disappears for every outcome.
                rl_loading.setVisibility(View.GONE);
                if (data instanceof NewsEntity) {
                    entity = (NewsEntity) data;
                    handler.sendEmptyMessage(0);
                } else if (data instanceof ResultEntity) {
                    // This local variable shadows the entity field, so an error result leaves the
                    // field unset and copying stays disabled.
                    ResultEntity entity = (ResultEntity) data;
                    showTipsView(entity.getMessage());
                } else {
                    showTipsView(getString(R.string.network_or_server_error));
                }
            }
        });
    }

    @Override
    protected void onResume() {
        if (web_view != null) {
            // API 11 and above, the same level EduinModelActivity checks with a literal.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                web_view.onResume();
            }
        }
        super.onResume();
    }

    @Override
    protected void onPause() {
        if (web_view != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                web_view.onPause();
            }
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        if (web_view != null) {// 内存泄漏
            web_view.setVisibility(View.GONE);
            // With false, clearCache clears the WebView's in-memory cache but keeps its disk cache
            // files.
            web_view.clearCache(false);
            web_view.destroy();
        }
        // getData is only called from onCreate, so the controller is not needed after this point.
        controller = null;
        super.onDestroy();
    }
}
