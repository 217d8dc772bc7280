/*
 * Lists a student's tuition orders in a pull-to-refresh list and pays for one through the Alipay
 * SDK. getData asks PayController for the orders of the student number id stored in ConfigDao. It
 * then either refills the tuitions list that the adapter renders or shows a tips view on error.
 * createOrder asks PayController for a new order and passes the returned order string to payV2,
 * which runs the blocking Alipay call on a worker thread and posts the result to mHandler on the
 * main thread. A status of "9000" there triggers getData again, so the list reflects the payment.
 */
package com.belsatra.weixiao.view.fragment.tools.pay;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.belsatra.weixiao.R;
import com.belsatra.weixiao.controller.custom.PayController;
import com.belsatra.weixiao.controller.utils.SimpleCallback;
import com.belsatra.weixiao.controller.utils.ToastUtil;
import com.belsatra.weixiao.model.dao.ConfigDao;
import com.belsatra.weixiao.model.jentity.PayEntityList;
import com.belsatra.weixiao.model.jentity.ResultEntity;
import com.belsatra.weixiao.view.activity.BaseActivity;
import com.belsatra.weixiao.view.adapter.TuitionAdapter;
import com.belsatra.weixiao.view.customview.pulltorefresh.XListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class TuitionActivity extends BaseActivity {

    private static String TAG = "TuitionActivity";

    private TextView tv_tips_text;
    private RelativeLayout rl_loading;
    private XListView lv_tuition;

    private TuitionAdapter adapter;
    private Context context;

    /**
     * Owned here and handed to the adapter; getData clears and refills it in place rather than
     * replacing it, then passes it to setData again.
     */
    private List<PayEntityList.MessageBean> tuitions = new ArrayList<>();
    private String student_number_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tuition);

        // initView must run before initData, because the getData callback touches rl_loading,
        // lv_tuition and adapter, which initUI assigns.
        initView();
        initData();
    }

    private void initView() {
        context = this;
        View view = LayoutInflater.from(this).inflate(R.layout.activity_tuition, null);
        setContentView(view);
        initUI();
    }

    private void initUI() {
        String title = getIntent().getStringExtra("title");
        updateSubTitleBar(title, -1, null);
        setRightTitleBarBtnVisable(View.GONE);

        tv_tips_text = (TextView) findViewById(R.id.tv_tips_text);
        lv_tuition = (XListView) findViewById(R.id.lv_tuition);
        rl_loading = (RelativeLayout) findViewById(R.id.rl_loading);
        // The loading overlay stays up until the first getData callback hides it, whether that
        // call succeeds or fails.
        rl_loading.setVisibility(View.VISIBLE);

        adapter = new TuitionAdapter(tuitions, context);
        lv_tuition.setAdapter(adapter);
        lv_tuition.setHeaderBackgroundResource(R.color.common_growth_bg);
        lv_tuition.setXListViewListener(ixListViewListener);
        lv_tuition.setPullRefreshEnable(true);
        // Load-more stays off, so only a pull-to-refresh through onRefresh or a successful payment
        // reloads the list.
        lv_tuition.setPullLoadEnable(false);
    }

    private XListView.IXListViewListener ixListViewListener = new XListView.IXListViewListener() {
        @Override
        public void onRefresh() {
            getData();
        }

        @Override
        public void onLoadMore() {

        }
    };

    /**
     * Called from every getData callback, including the error paths, so the pull-to-refresh header
     * stops spinning and records the refresh time either way.
     */
    private void onLoad() {
        lv_tuition.stopRefresh();
        lv_tuition.stopLoadMore();
        SimpleDateFormat temp = new SimpleDateFormat("");
        String time = temp.format(new Date());
        lv_tuition.setRefreshTime(time);
    }

    private void initData() {
        getData();
    }

    /**
     * Tags the messages posted by payV2 so handleMessage can recognise them; messages with any
     * other what value are ignored.
     */
    private static final int SDK_PAY_FLAG = 1;

    /**
     * 在子线程中调起支付宝支付，结果通过 mHandler 返回
     * @param orderInfo 订单信息
     */
    public void payV2(final String orderInfo) {
        Log.e("TTT", "orderInfo         :" + orderInfo);
        // PayTask.payV2 blocks until the user finishes or leaves the Alipay flow, so it runs on a
        // new thread rather than on the UI thread.
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                //新建任务
                PayTask alipay = new PayTask(TuitionActivity.this);
                // 获取交易结果结果，可以通过getResultStatus进行判断。
                Map<String, String> result = alipay.payV2(orderInfo, true);
                // The raw result map travels in msg.obj, and mHandler, created on the main thread
                // together with the activity, unpacks it there, so toasts and the adapter are only
                // touched on the UI thread.
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    String resultInfo = payResult.getResult();
                    Log.e("TTT", "" + resultInfo);
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // A successful payment reloads the order list from the server; the adapter
                        // is notified in both branches.
                        getData();
                        ToastUtil.showShortToast("");
                    } else {
                        ToastUtil.showShortToast("");
                    }
                    adapter.notifyDataSetChanged();
                    break;
                }
                default:
                    break;
            }
        }
    };

    private void getData() {
        // The id is re-read from ConfigDao on each call rather than kept from an earlier one.
        student_number_id = String.valueOf(ConfigDao.getInstance().getStudentNumberId());
        PayController.getInstance().getOrderList(student_number_id, new SimpleCallback() {
            @Override
            public void onCallback(Object data) {
                rl_loading.setVisibility(View.GONE);
                onLoad();
                // The callback data takes one of three shapes: null means no usable reply, a
                // ResultEntity carries a server message to show, and anything else is treated as a
                // PayEntityList.
                if (data == null) {
                    showTipsView(getResources().getString(R.string.network_or_server_error));
                } else if (data instanceof ResultEntity) {
                    showTipsView(((ResultEntity) data).getMessage());
                } else {
                    tuitions.clear();
                    tuitions.addAll(((PayEntityList) data).getMessage());
                    adapter.setData(tuitions);
                    // An empty order list still switches to the tips view, even though the adapter
                    // has already been given the empty list.
                    if (tuitions.size() == 0) {
                        showTipsView("");
                    }
                }
            }
        });
    }

    public void createOrder(String lid) {
        student_number_id = String.valueOf(ConfigDao.getInstance().getStudentNumberId());
        PayController.getInstance().creatOrder(student_number_id, lid, new SimpleCallback() {
            @Override
            public void onCallback(Object data) {
                // A String reply is the order info that payV2 hands to Alipay, a ResultEntity
                // carries the server's message, and null or any other type gets the generic
                // network error toast.
                if (data instanceof String) {
                    payV2((String) data);
                } else if (data instanceof ResultEntity) {
                    ToastUtil.showShortToast(((ResultEntity) data).getMessage());
                } else {
                    ToastUtil.showShortToast(R.string.network_or_server_error);
                }
            }
        });
    }
}
