/*
 * Shows one wiki item, whose id comes in as a string extra. onCreate reads the id, builds the
 * views, registers a local receiver for the thanks and no-help count actions, and then asks
 * WikiCoreController for the item while a loading overlay is shown. The callback stores the
 * response and fills the header, the counters, the WebView body and the avatar. The footer buttons
 * send a thanks or no-help review or add a favourite, and each callback toasts the server message
 * and updates a counter. A successful thanks is also broadcast locally with the new count, so any
 * open screen listening for that action can update its display.
 */
package com.belsatra.weixiao.view.activity.wiki;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.belsatra.weixiao.R;
import com.belsatra.weixiao.controller.custom.WikiCoreController;
import com.belsatra.weixiao.controller.utils.SimpleCallback;
import com.belsatra.weixiao.controller.utils.ToastUtil;
import com.belsatra.weixiao.controller.utils.WebViewUtil;
import com.belsatra.weixiao.model.jentity.ResultEntity;
import com.belsatra.weixiao.model.jentity.WikiClassDetailEntity;
import com.belsatra.weixiao.model.jentity.WikiClassEntity;
import com.belsatra.weixiao.usage.UsageConstant;
import com.belsatra.weixiao.usage.UsageReportManager;
import com.belsatra.weixiao.view.activity.BaseActivity;

public class WikiDetailActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Key of the intent extra holding the item id as a String; onCreate reads it once into tid,
     * which every review, favourite and load request then uses.
     */
    public static final String EXTRA_WIKI_DETAIL_ID = "extra_wiki_detail_id";

    private WikiCoreController mWikiCoreController;

    private TextView mTvName, mTvSchool, mTvTitle,  mTvThanks, mTvNohelp;
    private ImageView mIvPhoto;
    private LinearLayout mLlDetail;
    private WebView mWebView;
    /**
     * Stays null until the detail request returns data; the thanks, no-help, favourite and
     * teacher-space handlers all read its fields.
     */
    private WikiClassEntity mDetailEntity;
    private RelativeLayout rl_loading;
    private final String encoding = "utf-8";
    private String tid;
    private LinearLayout ll_detail_wapper;

    /**
     * The whole response, kept so the comment screen can receive it as the "wikiClass" extra;
     * mDetailEntity is its item field.
     */
    private WikiClassDetailEntity wikiClassDetailEntity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_wiki_deatil);
        Intent intent = getIntent();
        tid = intent.getStringExtra(EXTRA_WIKI_DETAIL_ID);
        initUi();

        // Both actions go on one filter so a single receiver handles them; this activity's own
        // thanks broadcast is delivered here too and sets the same text again.
        IntentFilter myIntentFilter = new IntentFilter("action_update_zan");
        myIntentFilter.addAction("action_update_nohelp");
        // 注册广播
        LocalBroadcastManager.getInstance(this).registerReceiver(mUpdateReceiver, myIntentFilter);

        // Must be assigned before requestWikiDetailThread, which calls through this field straight
        // away.
        mWikiCoreController = WikiCoreController.getInstance();

        showLoading();
        requestWikiDetailThread(tid);

        UsageReportManager.getInstance().putHit(UsageConstant.ID_OPEN_WIKI_DETAIL);
    }

    private void initUi() {
        updateSubTitleBar(this.getString(R.string.title_wiki_detail), -1, null);
        mTvName = (TextView) findViewById(R.id.tv_wiki_detail_name);
        mTvSchool = (TextView) findViewById(R.id.tv_wiki_detail_school);
        mTvTitle = (TextView) findViewById(R.id.tv_wiki_detail_title);
        mIvPhoto = (ImageView) findViewById(R.id.iv_know_home_photo);
        rl_loading = (RelativeLayout) findViewById(R.id.rl_loading);
        mLlDetail = (LinearLayout) findViewById(R.id.ll_wiki_detail_);
        // The detail block stays hidden until setPageInfo receives a non-null entity, so a failed
        // load shows only the toast.
        mLlDetail.setVisibility(View.GONE);
        ll_detail_wapper = ((LinearLayout) findViewById(R.id.ll_detail_wapper));
        mWebView = (WebView) findViewById(R.id.tv_wiki_detail_content);
        // 赞助手
        findViewById(R.id.ll_detail_ths).setOnClickListener(this);
        // 不满意
        findViewById(R.id.ll_detail_nohelp).setOnClickListener(this);
        // 收藏
        findViewById(R.id.ll_detail_collect).setOnClickListener(this);
        // 评论
        findViewById(R.id.ll_detail_talk).setOnClickListener(this);

        mTvThanks = (TextView) findViewById(R.id.tv_wd_thanks);
        mTvNohelp = (TextView) findViewById(R.id.tv_wd_nohelp);
    }

    /**
     * Changes visibility only when it differs, so repeated show or dismiss calls from overlapping
     * requests leave the view unchanged.
     */
    private void showLoading() {
        if (rl_loading.getVisibility() != View.VISIBLE) {
            rl_loading.setVisibility(View.VISIBLE);
        }
    }

    private void dismissLoading() {
        if (rl_loading.getVisibility() != View.GONE) {
            rl_loading.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onResume() {
        // WebView.onResume and onPause are public only from API 11 (HONEYCOMB), so older devices
        // skip them; the field is null-checked because these callbacks can run without initUi
        // having set it.
        if (mWebView != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            mWebView.onResume();
        }
        super.onResume();
    }

    @Override
    protected void onPause() {
        if (mWebView != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            mWebView.onPause();
        }
        super.onPause();
    }

    @Override
    public void onClick(View v) {
        // Routes the four footer views registered in initUi; thanks, no-help and favourite are
        // keyed by tid, while the comment screen gets the loaded response object.
        switch (v.getId()) {
            case R.id.ll_detail_ths:
            requestThanks(tid);
            break;
        case R.id.ll_detail_nohelp:
            requestNoHelp(tid);
            break;
        case R.id.ll_detail_collect:
            requestAddLike(tid);
            break;
        case R.id.ll_detail_talk:
            Intent i = new Intent(this, WikiCommentActivity.class);
            i.putExtra("wikiClass",wikiClassDetailEntity);
            startActivity(i);
            break;
        }
    }

    private void setPageInfo(WikiClassEntity e) {
        if (e != null) {
            mLlDetail.setVisibility(View.VISIBLE);
            // Tapping the header opens the author's space with the loaded entity's uid;
            // FLAG_ACTIVITY_CLEAR_TOP closes the activities above an existing instance of that
            // screen in the task instead of stacking a new one.
            ll_detail_wapper.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(WikiDetailActivity.this,WikiTeacherSpaceActivity.class);
                    intent.putExtra("tid",mDetailEntity.uid);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    WikiDetailActivity.this.startActivity(intent);
                }
            });

            mTvName.setText(e.name);
            mTvSchool.setText(e.school);
            mTvTitle.setText(e.title);
            // Counts are turned into strings with "" + int because setText(int) would treat the
            // number as a string resource id.
            mTvThanks.setText("" + e.good);
            mTvNohelp.setText("" + e.bad);
            WebViewUtil.setWebView(this, mWebView, e.content, "" + tid, e.pics);

            Glide.with(WikiDetailActivity.this).load(e.avatar).centerCrop().into(mIvPhoto);
        }
    }

    /**
     * The loading overlay is dismissed first on both paths; null data is treated as a network or
     * server failure, otherwise the data is cast to WikiClassDetailEntity and its item drives the
     * page.
     */
    public void requestWikiDetailThread(String tid) {
        mWikiCoreController.getWikiItem(tid, new SimpleCallback() {

            @Override
            public void onCallback(Object data) {
                dismissLoading();
                if(data == null) {
                    ToastUtil.showShortToast(R.string.network_or_server_error);
                } else {

                    wikiClassDetailEntity = (WikiClassDetailEntity)data;
                    mDetailEntity = wikiClassDetailEntity.item;
                    setPageInfo(mDetailEntity);
                }
            }
        });
    }

    // 赞助手
    private void requestThanks(String tid) {
        // An empty or null tid makes the tap do nothing, not even show the loader; review value 1
        // marks thanks, while requestNoHelp sends 0.
        if (!TextUtils.isEmpty(tid)) {
            showLoading();
            mWikiCoreController.reviewWiki(tid, 1, new SimpleCallback() {

                @Override
                public void onCallback(Object data) {
                    dismissLoading();
                    if(data == null) {
                        ToastUtil.showShortToast(R.string.network_or_server_error);
                    } else {
                        ResultEntity resultEntity = (ResultEntity) data;
                        if(resultEntity.isResult()) {
                            ToastUtil.showShortToast(resultEntity.getMessage());
                            UsageReportManager.getInstance().putHit(UsageConstant.ID_LIKE_WIKI);

                            // The shown count is the loaded value plus one, for example good 7
                            // shows "8"; the entity field itself is left unchanged.
                            int n = mDetailEntity.good;
                            mTvThanks.setText(String.valueOf(n + 1));
                            // 通知更新赞的数量
                            Intent intent = new Intent("action_update_zan");
                            intent.putExtra("extra_update_zan", String.valueOf(n + 1));
                            intent.putExtra("extra_update_curr_tid",mDetailEntity.kid);
                            LocalBroadcastManager.getInstance(WikiDetailActivity.this).sendBroadcast(intent);
                        } else {
                            ToastUtil.showShortToast(resultEntity.getMessage());
                        }
                    }
                }
            });
        }
    }

    // 不满意
    private void requestNoHelp(String tid) {
        if (!TextUtils.isEmpty(tid)) {
            showLoading();
            // Same flow as requestThanks with review value 0; only the local no-help counter
            // changes, and nothing is broadcast.
            mWikiCoreController.reviewWiki(tid, 0, new SimpleCallback() {

                @Override
                public void onCallback(Object data) {
                    dismissLoading();
                    if(data == null) {
                        ToastUtil.showShortToast(R.string.network_or_server_error);
                    } else {
                        ResultEntity resultEntity = (ResultEntity) data;
                        if(resultEntity.isResult()) {
                            UsageReportManager.getInstance().putHit(UsageConstant.ID_UNLIKE_WIKI);
                            int n = mDetailEntity.bad;
                            mTvNohelp.setText(String.valueOf(n + 1));
                            ToastUtil.showShortToast(resultEntity.getMessage());

                        } else {
                            ToastUtil.showShortToast(resultEntity.getMessage());
                        }
                    }
                }
            });
        }
    }

    // 收藏
    private void requestAddLike(String tid) {
        if (!TextUtils.isEmpty(tid)) {
            // The favourite is keyed by the loaded entity's kid, not tid; tid only gates the call,
            // and no loader is shown, so dismissLoading here only hides one left from another
            // request.
            mWikiCoreController.addFavoriteWiki("" + mDetailEntity.kid, new SimpleCallback() {

                @Override
                public void onCallback(Object data) {
                    dismissLoading();
                    if(data == null) {
                        ToastUtil.showShortToast(R.string.network_or_server_error);
                    } else {
                        ResultEntity resultEntity = (ResultEntity) data;
                        ToastUtil.showShortToast(resultEntity.getMessage());
                        if(resultEntity.isResult()) {
                            UsageReportManager.getInstance().putHit(UsageConstant.ID_COLLECT_WIKI);
                        }
                    }
                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        // The WebView is hidden and destroyed before super.onDestroy, and the receiver registered
        // in onCreate is removed so it no longer updates these views.
        if (null != mWebView) {
            mWebView.setVisibility(View.GONE);
            mWebView.destroy();
        }
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mUpdateReceiver);

        super.onDestroy();
    }

    /**
     * Created with the instance, so it exists before onCreate registers it; the text views are
     * null-checked and each extra is set exactly as sent.
     */
    private BroadcastReceiver mUpdateReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("action_update_zan".equals(action)) {
                String zan = intent.getStringExtra("extra_update_zan");
                if (mTvThanks != null) {
                    mTvThanks.setText(zan);
                }
            } else if ("action_update_nohelp".equals(action)) {
                String nohelp = intent.getStringExtra("extra_update_nohelp");
                if (mTvNohelp != null) {
                    mTvNohelp.setText(nohelp);
                }
            }
        }
    };

}
