/*
 * Displays a paid order and confirms payment after playback. The order is loaded by tid and iid,
 * its item and price fill a list header, and WikiShopOrderAdapter supplies the rows. The play
 * button opens the adapter's URL with ACTION_VIEW and sets isPlaying. Each later onResume then
 * calls checkOrder, which queries the order's status by oid. A pay_status of 2 shows a success
 * dialog that cannot be dismissed any other way; its button sets RESULT_OK and finishes, which
 * WikiShopTeacherActivity catches.
 */
package com.belsatra.weixiao.view.activity.wiki;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belsatra.weixiao.R;
import com.belsatra.weixiao.controller.custom.WikiCoreController;
import com.belsatra.weixiao.controller.utils.SimpleCallback;
import com.belsatra.weixiao.controller.utils.StringUtil;
import com.belsatra.weixiao.model.jentity.ResultEntity;
import com.belsatra.weixiao.model.jentity.WikiCheckOrderEntity;
import com.belsatra.weixiao.model.jentity.WikiShopOrderActivityEntity;
import com.belsatra.weixiao.view.activity.BaseActivity;
import com.belsatra.weixiao.view.adapter.WikiShopOrderAdapter;
import com.belsatra.weixiao.view.customview.CustomDialog;

/**
 * 付费产品菜单页面
 */
public class WikiShopOrderActivity extends BaseActivity {

    private ListView listView;
    private WikiShopOrderAdapter adapter;
    private RelativeLayout rl_loading;
    /**
     * Set to true by the play button and back to false only in onDestroy, so after the first play
     * every return to this screen re-checks the order.
     */
    private boolean isPlaying;
    /**
     * iid and tid default to 0 when the caller omits them.
     */
    private long iid;
    private long tid;
    private WikiShopOrderActivityEntity entity;
    private TextView tv_item;
    private TextView tv_price;
    private Dialog loadingDialog;
    private Dialog checkDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initUI();
        initData();
    }

    private void initUI() {
        setContentView(R.layout.activity_wiki_shop_order);
        String title = this.getIntent().getStringExtra("title");
        if (StringUtil.isEmpty(title)) {
            title = "付费订单";
        }
        updateSubTitleBar(title, -1, null);
        listView = (ListView) findViewById(R.id.lv_wiki);
        rl_loading = (RelativeLayout) findViewById(R.id.rl_loading);
        findViewById(R.id.btn_play).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 播放
                if (adapter == null) {
                    return;
                }
                String url = adapter.getUrl();// 视频或音频的地址
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
                // Set after launching the viewer so that coming back to this screen triggers the
                // order check in onResume.
                isPlaying = true;
            }
        });

        initHeaderView();
    }

    private void initHeaderView() {
        // The header is added in initUI, before setUI sets an adapter, because a ListView needs
        // its headers added before setAdapter on older Android versions.
        View headerView = LayoutInflater.from(this).inflate(R.layout.header_wiki_shop_order, null);
        tv_item = (TextView) headerView.findViewById(R.id.tv_item);
        tv_price = (TextView) headerView.findViewById(R.id.tv_price);
        listView.addHeaderView(headerView);
    }

    private void setHeaderView() {
        tv_item.setText(entity.order.item);
        tv_price.setText(entity.order.price);
    }

    private void initData() {
        iid = this.getIntent().getLongExtra("iid", 0L);
        tid = this.getIntent().getLongExtra("tid", 0L);
        getData();
    }

    private void getData() {
        WikiCoreController.getInstance().getShopOrder(tid, iid, new SimpleCallback() {
            @Override
            public void onCallback(Object data) {
                handleResultData(data);
            }
        });
    }

    private void handleResultData(Object data) {
        if (data instanceof WikiShopOrderActivityEntity) {
            entity = (WikiShopOrderActivityEntity) data;
            setUI();
        } else if (data instanceof ResultEntity) {
            ResultEntity result = (ResultEntity) data;
            showTipsView(result.getMessage());
        } else {
            showTipsView(getString(R.string.network_or_server_error));
        }
        rl_loading.setVisibility(View.GONE);
    }

    private void setUI() {
        if (entity != null){
            setHeaderView();
            adapter = new WikiShopOrderAdapter(this,entity);
            listView.setAdapter(adapter);
            // getCount is the adapter's own row count and excludes the header, so an order with no
            // rows still shows the empty tip under the header.
            if (adapter.getCount()== 0) {
                showTipsView("没有相关内容");
            } else {
                hideTipsView();
            }
        }
    }

    @Override
    protected void onResume() {
        if (isPlaying){
            checkOrder();
        }
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        isPlaying = false;
        super.onDestroy();
    }

    private void checkOrder(){
        // Created on first use and reused by later checks.
        if (loadingDialog == null) {
            loadingDialog = CustomDialog.createCustomLoadingDialog(this);
        }
        loadingDialog.show();

        SimpleCallback callback = new SimpleCallback() {
            @Override
            public void onCallback(Object data) {
                loadingDialog.dismiss();
                // These defaults stand when the reply is neither entity type, so only the loading
                // dialog closes.
                String message = getString(R.string.network_or_server_error);
                boolean result = false;
                if (data instanceof WikiCheckOrderEntity) {
                    WikiCheckOrderEntity entity = (WikiCheckOrderEntity) data;
                    message = "您刚刚购买了价格为" + entity.order.price + "的" + entity.order.item + "，并支付成功。";
                    if (!entity.order.status){
                        message = "支付失败";
                    }
                    // The dialog depends only on pay_status being 2, while status only picks the
                    // message text; in every other case no dialog is shown.
                    if (entity.order.pay_status == 2){
                        result = true;
                    }
                } else if (data instanceof ResultEntity) {
                    ResultEntity resultEntity = (ResultEntity) data;
                    message = resultEntity.getMessage();
                }
                if (result){
                    // 提示 退出页面
                    checkDialog = CustomDialog.createCustomDialogCommon(WikiShopOrderActivity.this, "支付成功", message, "确定", null, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int i1) {
                            dialog.dismiss();
                            setResult(RESULT_OK);
                            finish();
                        }
                    });
                    // With cancel and outside touch off, the only way out is the button, so
                    // setResult and finish always run together.
                    checkDialog.setCanceledOnTouchOutside(false);
                    checkDialog.setCancelable(false);
                    checkDialog.show();
                }
            }
        };
        // Reads oid from the loaded order; this holds because play, which enables the check, needs
        // the adapter that is created only after the order loads.
        WikiCoreController.getInstance().checkOrder(entity.order.oid, callback);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
}
