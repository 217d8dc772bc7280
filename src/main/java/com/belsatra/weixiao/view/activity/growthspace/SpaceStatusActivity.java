/*
 * Shows a class's growth-space subscription status and lets the user pick a paid option and pay
 * for it. initData asks GrowthController for the status, and setView renders it and rebuilds the
 * option rows through setPayItems. The selected row index and payUrl are shared state, updated by
 * row taps and used by pay. Payment runs in a web page opened for result, and on return the status
 * is reloaded. setView compares the first status it saw with the new one to detect a successful
 * purchase. It then either shows a success dialog that returns a result to the caller, or jumps
 * straight into GrowthMainActivity.
 */
package com.belsatra.weixiao.view.activity.growthspace;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belsatra.weixiao.R;
import com.belsatra.weixiao.controller.custom.GrowthController;
import com.belsatra.weixiao.controller.utils.DateUtil;
import com.belsatra.weixiao.controller.utils.SimpleCallback;
import com.belsatra.weixiao.controller.utils.StringUtil;
import com.belsatra.weixiao.model.jentity.ResultEntity;
import com.belsatra.weixiao.model.jentity.SpaceStatusNewEntity;
import com.belsatra.weixiao.model.jentity.SpaceStatusNewItemEntity;
import com.belsatra.weixiao.usage.UsageConstant;
import com.belsatra.weixiao.usage.UsageReportManager;
import com.belsatra.weixiao.view.activity.BaseActivity;
import com.belsatra.weixiao.view.activity.other.WebViewActivity;
import com.belsatra.weixiao.view.adapter.PayItemAdapter;
import com.belsatra.weixiao.view.customview.CustomDialog;

/**
 * 成长空间状态
 */
public class SpaceStatusActivity extends BaseActivity {

    /**
     * Broadcast through LocalBroadcastManager whenever a payment page returns and when a first
     * purchase forwards into the growth space.
     */
    public static final String ACTION_SPACE_STATUS_CHANGE = "ACTION_SPACE_STATUS_CHANGE";

    private TextView tv_space_status;
    private ImageView iv_status;
    private TextView tv_deadline;
    private TextView tv_title;
    private TextView tv_discount;
    private TextView tv_tip;
    private TextView tv_rules;
    private LinearLayout ll_items;
    private Button btn_pay;
    private RelativeLayout rl_loading;

    private GrowthController controller;
    private SpaceStatusNewEntity entity;
    private long cid;
    private String payUrl;
    /**
     * Index of the selected option in entity.items. It starts at 0, survives reloads, and is
     * clamped back to 0 if a reloaded list is shorter.
     */
    private int position;
    private String nextTitle;
    private int trial;
    private boolean fromCircle; //是否从圈子页面进入
    /**
     * -1 means no status has loaded yet. The first successful load stores the status here and it
     * never changes afterward, so later loads compare against it.
     */
    private int oldStatus;      //首次加载时的开通状态
    private int circlePosition;  //返回给上一页的位置

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        nextTitle = getIntent().getStringExtra("nextTitle");
        cid = getIntent().getLongExtra("cid", -1);
        trial = getIntent().getIntExtra("trial", 0);
        fromCircle = getIntent().getBooleanExtra("from",false);
        circlePosition = getIntent().getIntExtra("position",0);
        oldStatus = -1;
        controller = new GrowthController();
        initUI();
        initData();
    }

    /**
     * 初始化界面
     */
    private void initUI() {
        setContentView(R.layout.activity_space_status);
        updateSubTitleBar("开通状态", -1, null);
        rl_loading = (RelativeLayout)findViewById(R.id.rl_loading);
        rl_loading.setVisibility(View.VISIBLE);
        tv_space_status = (TextView) findViewById(R.id.tv_space_status);
        iv_status = (ImageView) findViewById(R.id.iv_status);
        tv_deadline = (TextView) findViewById(R.id.tv_deadline);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_discount = (TextView) findViewById(R.id.tv_discount);
        tv_tip = (TextView) findViewById(R.id.tv_tip);
        tv_rules = (TextView) findViewById(R.id.tv_rules);
        tv_rules.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        tv_rules.getPaint().setAntiAlias(true);
        ll_items = (LinearLayout) findViewById(R.id.ll_items);
        btn_pay = (Button) findViewById(R.id.btn_pay);
        tv_tip.setOnClickListener(onClickListener);
        tv_rules.setOnClickListener(onClickListener);
        btn_pay.setOnClickListener(onClickListener);
        // The pay button's enabled state follows this agreement checkbox on every change.
        final CheckBox cb_agree = (CheckBox) findViewById(R.id.cb_agree);
        cb_agree.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                btn_pay.setEnabled(isChecked);
            }
        });
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // Used both on open and after returning from the payment page. Only the first call shows
        // the loading overlay, since initUI sets it visible.
        controller.getSpaceStatusNew(cid, new SimpleCallback(){

            @Override
            public void onCallback(Object data) {
                // Failures keep the last good entity and the recorded oldStatus and only show a
                // tips view.
                if (data instanceof SpaceStatusNewEntity) {
                    entity = (SpaceStatusNewEntity) data;
                    hideTipsView();
                    setView();
                } else if(data instanceof ResultEntity){
                    ResultEntity resultEntity = (ResultEntity) data;
                    showTipsView(resultEntity.getMessage());
                } else {
                    showTipsView(getString(R.string.network_or_server_error));
                }
                rl_loading.setVisibility(View.GONE);
            }});
    }

    /**
     * 设置界面
     */
    private void setView() {
        if (entity != null) {
            //首次加载时记录初始状态
            if (oldStatus == -1) {
                oldStatus = entity.status;
            // 从圈子页面进入
            } else if (fromCircle) {
                // 初始状态满足条件且当前状态变为 1 时提示支付成功
                if (((trial == 0 && oldStatus == 0) || oldStatus == 3 || oldStatus == 4) && entity.status == 1) {
                    // For callers from the circle page, a move to status 1 counts as paid when the
                    // first status was 3 or 4, or 0 with trial 0. The dialog can't be cancelled,
                    // so the user must confirm. It then hands circlePosition back with RESULT_OK
                    // and closes.
                    Dialog dialog = CustomDialog.createCustomDialogCommon(this, "提示", "支付成功", "确定", null, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent();
                            intent.putExtra("position", circlePosition);
                            setResult(RESULT_OK,intent);
                            finish();
                        }
                    });
                    dialog.setCancelable(false);
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.show();
                }
                // 成长空间首次购买成功后，直接跳到成长空间，不需要停留在此界面
            } else if (trial == 0 && oldStatus == 0 && entity.status == 1) {
                // Outside the circle flow, only a trial-0 move from 0 to 1 forwards into the
                // growth space. It notifies listeners, uses "成长空间" as the title when none was
                // passed, and returns without rendering this page.
                Intent localIntent = new Intent(ACTION_SPACE_STATUS_CHANGE);
                LocalBroadcastManager.getInstance(this).sendBroadcast(localIntent);
                Intent intent = new Intent(this, GrowthMainActivity.class);
                if (StringUtil.isEmpty(nextTitle)) {
                    nextTitle = "成长空间";
                }
                intent.putExtra("title", nextTitle);
                intent.putExtra("cid", cid);
                startActivity(intent);
                finish();
                return;
            }

            // Statuses 1–2 show the normal badge and 0, 3 and 4 the disabled one. Any other value
            // keeps the previous image.
            if (entity.status == 0) {
                iv_status.setImageResource(R.drawable.bg_status_disable);
                tv_deadline.setVisibility(View.INVISIBLE);
            } else if (entity.status == 1 || entity.status == 2) {
                iv_status.setImageResource(R.drawable.bg_status_normal);
                tv_deadline.setVisibility(View.VISIBLE);
            } else if (entity.status == 3 || entity.status == 4) {
                iv_status.setImageResource(R.drawable.bg_status_disable);
                tv_deadline.setVisibility(View.VISIBLE);
            }
            tv_space_status.setText(entity.content);
            // Status 0 ends up GONE, overriding the INVISIBLE set above, so it takes no layout
            // space.
            if (entity.status == 0) {
                tv_deadline.setVisibility(View.GONE);
            } else {
                // expired is multiplied by 1000L as seconds to milliseconds. The long literal
                // keeps the product in long arithmetic, so 1500000000 becomes 1500000000000.
                tv_deadline.setText("有效期至" + DateUtil.formatTimeDatePoint(entity.dateline.expired * 1000L));
            }
            tv_title.setText(entity.space.title);
            if (StringUtil.isEmpty(entity.space.discount)) {
                tv_discount.setVisibility(View.GONE);
            } else {
                tv_discount.setVisibility(View.VISIBLE);
                tv_discount.setText(entity.space.discount);
            }
            if (entity.items != null && !entity.items.isEmpty()) {
                if (position < 0 || position >= entity.items.size()) {
                    position = 0;
                }
                // The default or kept selection is marked and its URL becomes the pay target
                // before the rows are drawn. With no items, payUrl keeps any earlier value.
                payUrl = entity.items.get(position).url;
                entity.items.get(position).selected = true;
            }
            setPayItems();
        }
    }

    /**
     * 设置收费项
     */
    private void setPayItems() {
        // Rows are made with the adapter's getView and added to a plain LinearLayout, so there is
        // no recycling. removeAllViews prevents duplicates when this runs again after each tap.
        if (entity.items != null && !entity.items.isEmpty()) {
            PayItemAdapter adapter = new PayItemAdapter(entity.items, this);
            ll_items.removeAllViews();
            int size = entity.items.size();
            for (int i = 0; i < size; i++) {
                final int index = i;
                View view = adapter.getView(i, null, null);
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // A tap clears every selected flag, marks the tapped index and updates
                        // payUrl. It then rebuilds all rows so exactly one shows as selected.
                        for (SpaceStatusNewItemEntity temp : entity.items) {
                            temp.selected = false;
                        }
                        position = index;
                        entity.items.get(position).selected = true;
                        payUrl = entity.items.get(position).url;
                        setPayItems();
                    }
                });
                ll_items.addView(view);
            }
        }
    }

    /**
     * 支付
     */
    private void pay() {
        // Pay does nothing until some option has supplied a non-empty URL. The page is opened for
        // result so that returning triggers onActivityResult.
        if (!StringUtil.isEmpty(payUrl)) {
            UsageReportManager.getInstance().putHit(UsageConstant.ID_CLICK_PAY);
            Intent intent = new Intent(this, WebViewActivity.class);
            intent.putExtra("url", payUrl);
            intent.putExtra("hideRightButton", true);
            startActivityForResult(intent, 0);
        }
    }

    /**
     * 显示优惠规则
     */
    private void showRules() {
        if (entity != null && entity.url != null && !StringUtil.isEmpty(entity.url.discount)) {
            UsageReportManager.getInstance().putHit(UsageConstant.ID_OPEN_SPACE_INTRO);
            Intent intent = new Intent(this, WebViewActivity.class);
            intent.putExtra("url", entity.url.discount);
            intent.putExtra("hideRightButton", true);
            startActivity(intent);
        }
    }

    /**
     * 展示小贴士
     */
    private void showTip() {
        if (entity != null && entity.url != null && !StringUtil.isEmpty(entity.url.help)) {
            // Both the rules page and the tips page log the same usage id.
            UsageReportManager.getInstance().putHit(UsageConstant.ID_OPEN_SPACE_INTRO);
            Intent intent = new Intent(this, WebViewActivity.class);
            intent.putExtra("url", entity.url.help);
            intent.putExtra("hideRightButton", true);
            startActivity(intent);
        }
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            int id = view.getId();
            if (id == R.id.btn_pay) {
                pay();
            } else if (id == R.id.tv_rules) {
                showRules();
            } else if (id == R.id.tv_tip) {
                showTip();
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any returning activity, whatever its result code, triggers a reload, so a successful
        // payment is detected by setView's status comparison. The change broadcast is sent on
        // every return, paid or not.
        initData();
        Intent localIntent = new Intent(ACTION_SPACE_STATUS_CHANGE);
        LocalBroadcastManager.getInstance(this).sendBroadcast(localIntent);
    }
}
