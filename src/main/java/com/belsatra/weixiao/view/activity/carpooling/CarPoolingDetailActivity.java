/*
 * Shows one car-use application, fetched by its id, and lets an auditor approve, reject or forward
 * it, or lets the applicant withdraw it. onCreate reads the intent extras, builds the list and its
 * header, requests the detail and registers a local broadcast receiver. The fetched entity is kept
 * in a field and drives setUI, which fills the title bar, the approval buttons, the header, the
 * carbon-copy row and the progress list. Approving and withdrawing both broadcast
 * ACTION_CAR_REFUSE_OPERATION. The receiver answers that action by showing the loading layer and
 * fetching again, so any screen that sends it makes this page reload.
 */
package com.belsatra.weixiao.view.activity.carpooling;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belsatra.weixiao.MainConfig;
import com.belsatra.weixiao.R;
import com.belsatra.weixiao.controller.custom.CarPoolingController;
import com.belsatra.weixiao.controller.custom.MsgChatV1Controller;
import com.belsatra.weixiao.controller.custom.RedDotController;
import com.belsatra.weixiao.controller.custom.RegisterController;
import com.belsatra.weixiao.controller.custom.StatusBarController;
import com.belsatra.weixiao.controller.utils.DateUtil;
import com.belsatra.weixiao.controller.utils.SimpleCallback;
import com.belsatra.weixiao.controller.utils.StringUtil;
import com.belsatra.weixiao.controller.utils.ToastUtil;
import com.belsatra.weixiao.model.dao.ConfigDao;
import com.belsatra.weixiao.model.jentity.CarpoolingDetailEntity;
import com.belsatra.weixiao.model.jentity.ResultEntity;
import com.belsatra.weixiao.view.activity.BaseActivity;
import com.belsatra.weixiao.view.activity.leave.LeaveSeeInformThePeopleActivity;
import com.belsatra.weixiao.view.adapter.CarPoolingProgressAdapter;
import com.belsatra.weixiao.view.customview.CustomDialog;

/**
 * 车辆申请详情
 */
public class CarPoolingDetailActivity extends BaseActivity {
    private static final String TAG = "CarPoolingDetailActivit";
    /**
     * Application id from the "lid" extra, defaulting to 0. It is passed to every controller call
     * and to every activity started from here.
     */
    private long lid;
    /**
     * Public so other screens can send it. The receiver registered in onCreate reloads the detail
     * when it arrives.
     */
    public final static String ACTION_CAR_REFUSE_OPERATION = "ACTION_CAR_REFUSE_OPERATION";

    private ListView lv_list;
    private TextView tv_title;
    private TextView tv_reason;
    private TextView tv_where;
    private TextView tv_start_time;
    private TextView tv_end_time;
    private TextView tv_car_type;
    private TextView tv_car_count;
    private TextView tv_carbon;
    private ImageView iv_carbon;
    private ImageView iv_status;

    private LinearLayout ll_carbon;


    /**
     * Created on the first successful load. Later loads reuse it through setData, so the ListView
     * keeps its adapter.
     */
    private CarPoolingProgressAdapter adapter;

    private String title;
    /**
     * mid and last are read only to clear the red dot when the page is opened from a notification.
     */
    private long mid;
    private long last;
    private RelativeLayout rl_loading;
    private Dialog loadingDialog;
    private UpDateReceiver upDateReceiver;
    /**
     * Read from the "type" extra, defaulting to 0. setUI compares it with 0 and 1.
     */
    private int type;

    private LinearLayout ll_approve;
    private TextView tv_approve_agree;
    private TextView tv_approve_refuse;
    private TextView tv_approve_transmit;


    /**
     * Null until the first detail arrives. setUI and setHeaderView do nothing while it is null.
     */
    private CarpoolingDetailEntity entity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_car_pooling_detail);

        // Order matters. initData sets lid before getData uses it, and initView must find
        // rl_loading and lv_list before the callback touches them.
        initData();
        initView();
        getData();
        registerReceiver();
    }

    private void initData() {
        title = "";
        lid = getIntent().getLongExtra("lid", 0);
        mid = getIntent().getLongExtra("mid", 0);
        last = getIntent().getLongExtra("last", 0);
        type = getIntent().getIntExtra("type", 0);

        // isFromNotification is inherited from BaseActivity. When it is set, the red dot keyed by
        // mid and last is cleared, and bureau users also clear message category 11. Otherwise
        // status-bar notifications of type 13 are cancelled.
        if (isFromNotification) {
            RedDotController.getInstance().clearCarAndRepairAndDApprovalNew(MainConfig.KEY_CAR_POOLING, mid, last);

            if(RegisterController.getInstance().isBureau()){
                MsgChatV1Controller.getInstance().clearBureauMessage(11);
            }
        } else {
            StatusBarController.getInstance().cancelByType(13);
        }
    }

    private void initView() {
        updateSubTitleTextBar("车辆申请详情", null, null);
        rl_loading = (RelativeLayout) findViewById(R.id.rl_loading);
        // The loading layer stays over the page until the first getData callback hides it.
        rl_loading.setVisibility(View.VISIBLE);
        lv_list = (ListView) findViewById(R.id.lv_list);
        ll_approve = (LinearLayout) findViewById(R.id.ll_approve);
        tv_approve_agree = (TextView) findViewById(R.id.tv_approve_agree);
        tv_approve_refuse = (TextView) findViewById(R.id.tv_approve_refuse);
        tv_approve_transmit = (TextView) findViewById(R.id.tv_approve_transmit);

        tv_approve_agree.setOnClickListener(listener);
        tv_approve_refuse.setOnClickListener(listener);
        tv_approve_transmit.setOnClickListener(listener);

        // One dialog shared by every approval. Revocation builds its own.
        loadingDialog = CustomDialog.createCustomLoadingDialog(this);
        initHeaderView();
    }

    private void initHeaderView() {
        View header = LayoutInflater.from(this).inflate(R.layout.header_car_detail, null);
        tv_title = (TextView) header.findViewById(R.id.tv_title);
        tv_reason = (TextView) header.findViewById(R.id.tv_reason);
        tv_where = (TextView) header.findViewById(R.id.tv_where);
        tv_start_time = (TextView) header.findViewById(R.id.tv_start_time);
        tv_end_time = (TextView) header.findViewById(R.id.tv_end_time);
        tv_car_type = (TextView) header.findViewById(R.id.tv_car_type);
        tv_car_count = (TextView) header.findViewById(R.id.tv_car_count);
        ll_carbon = (LinearLayout) header.findViewById(R.id.ll_carbon);
        tv_carbon = (TextView) header.findViewById(R.id.tv_carbon);
        iv_status = (ImageView) header.findViewById(R.id.iv_status);
        iv_carbon = (ImageView) header.findViewById(R.id.iv_carbon);

        // The header is not selectable. It is added here, before setUI sets any adapter, because
        // ListView required header views to be added before setAdapter on versions before API 19.
        lv_list.addHeaderView(header, null, false);


    }

    private void setHeaderView() {
        if (entity != null) {
            tv_title.setText(entity.title);
            tv_reason.setText(entity.note);
            if (!StringUtil.isEmpty(entity.dest)) {
                tv_where.setText("目的地:  " + entity.dest);
            } else {
                tv_where.setVisibility(View.GONE);
            }
            // start and end hold seconds. Multiplying by 1000L gives a long in milliseconds, so
            // 1,600,000,000 becomes 1,600,000,000,000 without int overflow.
            tv_start_time.setText("预计用车时间:  " + DateUtil.formatTimeDateAndTime(entity.start * 1000L));
            tv_end_time.setText("预计返回时间:  " + DateUtil.formatTimeDateAndTime(entity.end * 1000L));
            if (!StringUtil.isEmpty(entity.car.category)) {
                tv_car_type.setText("车辆类型:  " + entity.car.category);
            } else {
                tv_car_type.setVisibility(View.GONE);
            }
            if (!StringUtil.isEmpty(entity.car.quantity + "")) {
                tv_car_count.setText("数量(辆):  " + entity.car.quantity);
            } else {
                tv_car_count.setVisibility(View.GONE);
            }

            // State 1 shows the passed icon, 2 the rejected icon and 3 the recalled icon. 0 and 4
            // share the pending icon, and this is the same pending pair that setUI checks for the
            // buttons and the withdraw action. Any other id hides the icon.
            if (entity.state.id == 1) {
                iv_status.setImageResource(R.drawable.icon_leave_passed);
            } else if (entity.state.id == 2) {
                iv_status.setImageResource(R.drawable.icon_leave_turn_down);
            } else if (entity.state.id == 3) {
                iv_status.setImageResource(R.drawable.icon_leave_recall);
            } else if (entity.state.id == 0 || entity.state.id == 4) {
                iv_status.setImageResource(R.drawable.icon_leave_loading);
            } else {
                iv_status.setVisibility(View.GONE);
            }
        }
        // Called even when entity is null, in which case setCarbon hides the carbon row.
        setCarbon();
    }

    private void setCarbon() {
        if (entity != null && entity.carbons != null && !entity.carbons.isEmpty()) {
            iv_carbon.setVisibility(View.VISIBLE);
            ll_carbon.setVisibility(View.VISIBLE);
            // The listener is attached again on every reload. It opens the people viewer with this
            // lid and type 1.
            ll_carbon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(CarPoolingDetailActivity.this, LeaveSeeInformThePeopleActivity.class);
                    Log.e(TAG, "onClick: lid is " + lid );
                    intent.putExtra("lid", lid);
                    intent.putExtra("type", 1);
                    startActivity(intent);
                }
            });
            // Joins at most two names, then adds the total count if there are more. For example,
            // A, B, C gives "A,B," then "A,B" then "A,B等3人". A single name gives just "A".
            int index = 0;
            String persons = "";
            for (CarpoolingDetailEntity.Carbons carbons : entity.carbons) {
                persons += carbons.name + ",";
                index++;
                if (index >= 2) {
                    break;
                }
            }
            if (persons.endsWith(",")) {
                persons = persons.substring(0, persons.length() - 1);
            }
            int size = entity.carbons.size();
            if (size > 2) {
                persons += "等" + size + "人";
            }
            tv_carbon.setText(persons);
        } else {
            iv_carbon.setVisibility(View.GONE);
            ll_carbon.setVisibility(View.GONE);
        }
    }

    private void setUI() {
        if (entity != null) {

            title = "车辆申请详情";
            if (type == 0) {
                updateSubTitleTextBar(title, null, null);
            } else if (type == 1) {
                updateSubTitleTextBar(title, null, null);
            }

            // The three buttons appear only when the server marks the current user as an auditor
            // (isAuditor 1) and the state is pending (0 or 4).
            if (entity.isAuditor == 1 && (entity.state.id == 0 || entity.state.id == 4)) {
                ll_approve.setVisibility(View.VISIBLE);
                tv_approve_agree.setVisibility(View.VISIBLE);
                tv_approve_refuse.setVisibility(View.VISIBLE);
                tv_approve_transmit.setVisibility(View.VISIBLE);
                tv_approve_transmit.setText("转审");
            } else {
                ll_approve.setVisibility(View.GONE);
            }

            // Only the applicant, whose uid matches the stored UID, gets the withdraw action, and
            // only while the state is pending. When type is 0 or 1, the title call above has
            // already set a null action, so a reload after the state changes drops the button.
            if (entity.uid == ConfigDao.getInstance().getUID() && (entity.state.id == 0 || entity.state.id == 4)) {
                updateSubTitleTextBar(title, "撤销", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        showRevocationDialog();
                    }
                });
            }
            setHeaderView();

            // Created once and then refreshed in place.
            if (adapter == null) {
                adapter = new CarPoolingProgressAdapter(entity.process, this);
                lv_list.setAdapter(adapter);
            } else {
                adapter.setData(entity.process);
                adapter.notifyDataSetChanged();
            }
            // Removes any error tip left by an earlier failed load.
            hideTipsView();
        }
    }

    /**
     * Shared by the three approval buttons. Agree calls the controller directly. Refuse and
     * transmit both open CarPoolingTrialAndDismissActivity with lid, a title and role 1 or 0
     * respectively.
     */
    private View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tv_approve_agree:
                    loadingDialog.show();
                    // On success the page is not updated here. The broadcast makes the receiver
                    // reload the detail, which also hides the buttons once the state is no longer
                    // pending.
                    CarPoolingController.getInstance().agreeCarApply(0L, lid, new SimpleCallback() {
                        @Override
                        public void onCallback(Object data) {
                            loadingDialog.dismiss();
                            if (data instanceof ResultEntity) {
                                ResultEntity resultEntity = (ResultEntity) data;
                                if (resultEntity.isResult()) {
                                    LocalBroadcastManager.getInstance(CarPoolingDetailActivity.this).sendBroadcast(new Intent(ACTION_CAR_REFUSE_OPERATION));
                                } else {
                                    ToastUtil.showShortToast(resultEntity.getMessage());
                                }
                            } else {
                                // Anything other than a ResultEntity, including null, is reported
                                // as a network or server error.
                                ToastUtil.showShortToast(R.string.network_or_server_error);
                            }
                        }
                    });
                    break;

                case R.id.tv_approve_refuse:
                    Intent refuseIntent = new Intent(CarPoolingDetailActivity.this, CarPoolingTrialAndDismissActivity.class);
                    refuseIntent.putExtra("lid", lid);
                    refuseIntent.putExtra("title", "驳回");
                    refuseIntent.putExtra("role", 1);
                    startActivity(refuseIntent);
                    break;

                case R.id.tv_approve_transmit:
                    Intent transmitIntent = new Intent(CarPoolingDetailActivity.this, CarPoolingTrialAndDismissActivity.class);
                    transmitIntent.putExtra("lid", lid);
                    transmitIntent.putExtra("title", "转审");
                    transmitIntent.putExtra("role", 0);
                    startActivity(transmitIntent);
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * Public because the retry dialog and the receiver call it again as well as onCreate. The
     * callback always hides the loading layer first, then handles one of three outcomes.
     */
    public void getData() {
        CarPoolingController.getInstance().getCarApplyDetail(lid, new SimpleCallback() {
            @Override
            public void onCallback(Object data) {
                rl_loading.setVisibility(View.GONE);
                if (data instanceof CarpoolingDetailEntity) {
                    entity = (CarpoolingDetailEntity) data;
                    setUI();
                } else if(data instanceof ResultEntity){
                    ResultEntity resultEntity = (ResultEntity) data;
                    // A ResultEntity carries a server message. Confirming the dialog shows the
                    // loading layer and calls getData again, so the user can retry until the
                    // detail arrives.
                    CustomDialog.createCustomDialogCommon(CarPoolingDetailActivity.this, resultEntity.getMessage(), "确定", null, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            rl_loading.setVisibility(View.VISIBLE);
                            getData();
                        }
                    }).show();
                }else {
                    // Any other result, null included, shows the error tip over the page.
                    showTipsView(getString(R.string.network_or_server_error));
                }
            }
        });
    }

    /**
     * Asks for confirmation, and only the first button sends the removal request. 0L is passed as
     * the first argument, as in agreeCarApply.
     */
    private void showRevocationDialog() {
        String content = "确定撤销?";
        String left = "是";
        String right = "否";
        CustomDialog.createCustomDialogCommon(CarPoolingDetailActivity.this, content, left, right, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // CustomDialog reports the confirm button as 12345
                if (which == CustomDialog.FIRST_BUTTON_CLICK) {
                    // This local dialog shadows the field, so revocation never touches the shared
                    // approval dialog.
                    final Dialog loadingDialog = CustomDialog.createCustomLoadingDialog(CarPoolingDetailActivity.this);
                    loadingDialog.show();
                    CarPoolingController.getInstance().removeCarApply(0L, lid, new SimpleCallback() {
                        @Override
                        public void onCallback(Object data) {
                            if (data != null) {
                                if (data instanceof ResultEntity) {
                                    loadingDialog.dismiss();
                                    ResultEntity resultEntity = (ResultEntity) data;
                                    ToastUtil.showShortToast(resultEntity.getMessage());
                                    // Broadcast after any ResultEntity, success or not, so the
                                    // page reloads and shows the state the server reports, while
                                    // the toast shows the server message.
                                    LocalBroadcastManager.getInstance(CarPoolingDetailActivity.this).sendBroadcast(new Intent(ACTION_CAR_REFUSE_OPERATION));
                                }
                            } else {
                                loadingDialog.dismiss();
                                ToastUtil.showShortToast(R.string.network_or_server_error);
                            }
                        }
                    });
                }
                // Runs for either button, so the confirmation closes whether or not the request is
                // sent.
                dialog.dismiss();
            }
        }).show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate. Without it the manager would keep a reference
        // to this activity's receiver.
        unRegisterReceiver();
    }

    private void registerReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ACTION_CAR_REFUSE_OPERATION);
        upDateReceiver = new UpDateReceiver();
        // The LocalBroadcastManager only delivers in-process broadcasts, so only this app's
        // screens can trigger the reload.
        LocalBroadcastManager.getInstance(this).registerReceiver(upDateReceiver, intentFilter);
    }

    private void unRegisterReceiver() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(upDateReceiver);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    private class UpDateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // The filter already limits the receiver to this action. The check also guards against
            // a null action.
            if (!StringUtil.isEmpty(action) && action.equals(ACTION_CAR_REFUSE_OPERATION)) {
                // The loading layer is shown again before fetching, and the getData callback hides
                // it when the reload finishes.
                rl_loading.setVisibility(View.VISIBLE);
                getData();
            }
        }
    }
}
