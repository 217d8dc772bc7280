package com.belsatra.weixiao.view.activity.repairitems;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.belsatra.weixiao.MainConfig;
import com.belsatra.weixiao.R;
import com.belsatra.weixiao.controller.custom.MsgChatV1Controller;
import com.belsatra.weixiao.controller.custom.RedDotController;
import com.belsatra.weixiao.controller.custom.RegisterController;
import com.belsatra.weixiao.controller.custom.RepairItemsController;
import com.belsatra.weixiao.controller.custom.StatusBarController;
import com.belsatra.weixiao.controller.utils.DateUtil;
import com.belsatra.weixiao.controller.utils.SimpleCallback;
import com.belsatra.weixiao.controller.utils.StringUtil;
import com.belsatra.weixiao.controller.utils.ToastUtil;
import com.belsatra.weixiao.model.dao.ConfigDao;
import com.belsatra.weixiao.model.jentity.RepairItemsDetailEntity;
import com.belsatra.weixiao.model.jentity.ResultEntity;
import com.belsatra.weixiao.view.activity.BaseActivity;
import com.belsatra.weixiao.view.activity.leave.LeaveSeeInformThePeopleActivity;
import com.belsatra.weixiao.view.adapter.CarPoolingProgressAdapter;
import com.belsatra.weixiao.view.customview.CustomDialog;
import com.belsatra.weixiao.view.customview.viewpager.ImagePagerActivity;

public class RepairItemsDetailActivity extends BaseActivity {

    private ListView lv_list;
    private LinearLayout ll_approve;
    private TextView tv_approve_transmit;
    private TextView tv_approve_refuse;
    private TextView tv_approve_agree;

    private RelativeLayout rl_loading;
    private TextView tv_title;
    private TextView tv_time;
    private TextView tv_thing;
    private TextView tv_place;
    private TextView tv_reason;
    private TextView tv_tel;
    private LinearLayout ll_carbon;
    private LinearLayout ll_tel;
    private TextView tv_carbon;
    private ImageView iv_carbon;
    private TextView tv_prority;
    private ImageView iv_status;
    private RelativeLayout rl_pics;
    private LinearLayout ll_repair_pic;

    private ImageView iv_photos[] = new ImageView[9];
    private CarPoolingProgressAdapter adapter;

    private RepairItemsDetailEntity entity;
    private long lid;
    private long mid;
    private long last;
    private int type;
    private String title;
    private Dialog loadingDialog;
    private UpDateReceiver upDateReceiver;

    public static final String ACTION_REPAIR_REFUSE_OPERATION = "ACTION_REPAIR_REFUSE_OPERATION";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_repair_items_detail);
        initData();
        initView();
        getData();
        registerReceiver();
    }

    private void initData() {
        title = "物品报修详情";
        lid = getIntent().getLongExtra("lid", 0);
        mid = getIntent().getLongExtra("mid", 0);
        last = getIntent().getLongExtra("last", 0);
        type = getIntent().getIntExtra("type", 0);

        if (isFromNotification) {
            RedDotController.getInstance().clearCarAndRepairAndDApprovalNew(MainConfig.KEY_REPAIR_ITEMS, mid, last);
            if (RegisterController.getInstance().isBureau()) {
                MsgChatV1Controller.getInstance().clearBureauMessage(11);
            }
        } else {
            StatusBarController.getInstance().cancelByType(14);
        }
    }

    private void initView() {
        updateSubTitleTextBar(title, null, null);
        rl_loading = (RelativeLayout) findViewById(R.id.rl_loading);
        rl_loading.setVisibility(View.VISIBLE);
        lv_list = (ListView) findViewById(R.id.lv_list);
        ll_approve = (LinearLayout) findViewById(R.id.ll_approve);
        tv_approve_agree = (TextView) findViewById(R.id.tv_approve_agree);
        tv_approve_refuse = (TextView) findViewById(R.id.tv_approve_refuse);
        tv_approve_transmit = (TextView) findViewById(R.id.tv_approve_transmit);
        tv_approve_agree.setOnClickListener(listener);
        tv_approve_refuse.setOnClickListener(listener);
        tv_approve_transmit.setOnClickListener(listener);
        loadingDialog = CustomDialog.createCustomLoadingDialog(this);
        initHeaderView();
    }

    private void initHeaderView() {
        View view = LayoutInflater.from(this).inflate(R.layout.header_repair_detail, null);
        tv_title = (TextView) view.findViewById(R.id.tv_title);
        tv_time = (TextView) view.findViewById(R.id.tv_time);
        tv_thing = (TextView) view.findViewById(R.id.tv_thing);
        tv_place = (TextView) view.findViewById(R.id.tv_place);
        tv_reason = (TextView) view.findViewById(R.id.tv_reason);
        tv_tel = (TextView) view.findViewById(R.id.tv_tel);
        ll_carbon = (LinearLayout) view.findViewById(R.id.ll_carbon);
        ll_tel = (LinearLayout) view.findViewById(R.id.ll_tel);
        ll_tel.setOnClickListener(listener);
        tv_carbon = (TextView) view.findViewById(R.id.tv_carbon);
        tv_prority = (TextView) view.findViewById(R.id.tv_prority);
        iv_status = (ImageView) view.findViewById(R.id.iv_status);
        iv_carbon = (ImageView) view.findViewById(R.id.iv_carbon);
        rl_pics = (RelativeLayout) view.findViewById(R.id.rl_pics);
        ll_repair_pic = (LinearLayout) view.findViewById(R.id.ll_repair_pic);
        iv_photos[0] = (ImageView) view.findViewById(R.id.iv_photo_1);
        iv_photos[1] = (ImageView) view.findViewById(R.id.iv_photo_2);
        iv_photos[2] = (ImageView) view.findViewById(R.id.iv_photo_3);
        iv_photos[3] = (ImageView) view.findViewById(R.id.iv_photo_4);
        iv_photos[4] = (ImageView) view.findViewById(R.id.iv_photo_5);
        iv_photos[5] = (ImageView) view.findViewById(R.id.iv_photo_6);
        iv_photos[6] = (ImageView) view.findViewById(R.id.iv_photo_7);
        iv_photos[7] = (ImageView) view.findViewById(R.id.iv_photo_8);
        iv_photos[8] = (ImageView) view.findViewById(R.id.iv_photo_9);
        // The header is added before any adapter is set; ListView on older platforms requires
        // headers before setAdapter, and passing false keeps the header row itself unclickable.
        lv_list.addHeaderView(view, null, false);
    }

    private void setHeaderView() {
        if (entity != null) {
            tv_title.setText(entity.title);

            if (!StringUtil.isEmpty(entity.note)) {
                tv_reason.setText(entity.note);
            } else {
                tv_reason.setVisibility(View.GONE);
            }

            tv_time.setText("报修日期:  " + DateUtil.formatTimeDateAndTime(entity.dateline * 1000L));
            tv_thing.setText("报修物品:  " + entity.name);
            tv_place.setText("维修地点:  " + entity.address);
            tv_tel.setText(entity.mobile);

            if (entity.state.id == 1) {
                iv_status.setImageResource(R.drawable.icon_accepts_finish);
            } else if (entity.state.id == 2) {
                iv_status.setImageResource(R.drawable.icon_leave_turn_down);
            } else if (entity.state.id == 3) {
                iv_status.setImageResource(R.drawable.icon_leave_recall);
            } else if (entity.state.id == 0 || entity.state.id == 4) {
                iv_status.setImageResource(R.drawable.icon_repair_wait);
            } else if (entity.state.id == 6 || entity.state.id == 7) {
                iv_status.setImageResource(R.drawable.icon_accepts);
            } else {
                iv_status.setVisibility(View.GONE);
            }

            if (entity.priority.id == 1) {
                tv_prority.setVisibility(View.VISIBLE);
            } else {
                tv_prority.setVisibility(View.INVISIBLE);
            }

            if (entity.pictures == null || entity.pictures.size() == 0) {
                rl_pics.setVisibility(View.GONE);
                ll_repair_pic.setVisibility(View.GONE);
            } else {
                rl_pics.setVisibility(View.VISIBLE);
                ll_repair_pic.setVisibility(View.VISIBLE);
                setImage();
            }
        }
        setCarbon();
    }

    /**
     * 设置图片的显示
     */
    private void setImage() {
        final String[] photos;
        int size = 0;
        if (entity.pictures != null) {
            size = entity.pictures.size();
            photos = new String[size];

            // Every picture URL goes into photos, even beyond nine, so the pager can page through
            // all of them while only the first nine get thumbnails.
            for (int j = 0; j < size; j++) {
                photos[j] = entity.pictures.get(j).url;
            }
        } else {
            photos = null;
        }

        // Nine matches the fixed iv_photos slots bound in initHeaderView; slots at or past size
        // are hidden so stale thumbnails from an earlier load do not remain after a refresh.
        for (int i = 0; i < 9; i++) {
            if (i < size) {
                // The loop index is copied into a final local so each click listener opens the
                // pager at its own picture.
                final int index = i;
                iv_photos[i].setVisibility(View.VISIBLE);
                Glide.with(this).load(entity.pictures.get(i).url).error(R.drawable.img_load_error).centerCrop()
                        .into(iv_photos[i]);
                iv_photos[i].setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(RepairItemsDetailActivity.this, ImagePagerActivity.class);
                        intent.putExtra("image_urls", photos);
                        intent.putExtra("image_index", index);
                        startActivity(intent);
                    }
                });
            } else {
                iv_photos[i].setVisibility(View.GONE);
            }
        }
    }

    private void setCarbon() {
        if (entity == null || entity.carbons == null || entity.carbons.isEmpty()) {
            iv_carbon.setVisibility(View.GONE);
            ll_carbon.setVisibility(View.GONE);
        } else {
            iv_carbon.setVisibility(View.VISIBLE);
            ll_carbon.setVisibility(View.VISIBLE);
            ll_carbon.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(RepairItemsDetailActivity.this, LeaveSeeInformThePeopleActivity.class);
                    intent.putExtra("lid",lid);
                    intent.putExtra("type", LeaveSeeInformThePeopleActivity.REPAIR_ITEMS_CARBON);
                    startActivity(intent);
                }
            });
            String names = "";
            int index = 0;
            // Only the first two names are joined, e.g. carbons A, B, C gives "A,B" before the
            // trailing comma is cut.
            for (RepairItemsDetailEntity.Carbons memberEntity : entity.carbons) {
                names = names + memberEntity.name + ",";
                index ++;
                if (index >= 2) {
                    break;
                }
            }
            if (names.endsWith(",")) {
                names = names.substring(0, names.length() - 1);
            }
            int size = entity.carbons.size();
            // For more than two people the total count is appended, so three carbons read
            // "A,B等3人"; one or two show the names alone.
            if (size > 2) {
                names = names + "等" + size + "人";
            }
            tv_carbon.setText(names);
        }
    }

    private void setUI() {
        if (entity != null) {
            // The action bar shows only for auditors. State 0 or 4 offers accept, refuse and
            // transmit; state 6 or 7 offers resolved and transmit with refuse hidden; any other
            // state hides the bar.
            if (entity.isAuditor == 1 && (entity.state.id == 0 || entity.state.id == 4)) {
                ll_approve.setVisibility(View.VISIBLE);
                tv_approve_agree.setVisibility(View.VISIBLE);
                tv_approve_agree.setText("受理");
                tv_approve_refuse.setVisibility(View.VISIBLE);
                tv_approve_transmit.setVisibility(View.VISIBLE);
                tv_approve_transmit.setText("转送");
            } else if (entity.isAuditor == 1 && (entity.state.id == 6 || entity.state.id == 7)) {
                ll_approve.setVisibility(View.VISIBLE);
                tv_approve_agree.setVisibility(View.VISIBLE);
                tv_approve_agree.setText("已解决");
                tv_approve_refuse.setVisibility(View.GONE);
                tv_approve_transmit.setVisibility(View.VISIBLE);
                tv_approve_transmit.setText("转送");
            } else {
                ll_approve.setVisibility(View.GONE);
            }

            // Revoking is offered only to the user who filed the request, and only while it is in
            // state 0 or 4, the same states that draw the waiting icon.
            if (entity.uid == ConfigDao.getInstance().getUID() && (entity.state.id == 0 || entity.state.id == 4)) {
                updateSubTitleTextBar(title, "撤销", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showRevocationDialog();
                    }
                });
            }

            // setHeaderView is reached only when entity is set, and it reads state, priority and
            // pictures without null checks, so those fields must be present in every detail
            // response.
            setHeaderView();

            // The adapter is created once and then fed fresh process data, because getData runs
            // again after every broadcast or retry.
            if (adapter == null) {
                adapter = new CarPoolingProgressAdapter(entity.process, this);
                lv_list.setAdapter(adapter);
            } else {
                adapter.setData(entity.process);
                adapter.notifyDataSetChanged();
            }
            hideTipsView();
        }
    }

    public void getData() {
        RepairItemsController.getInstance().getRepairApplyDetail(lid, new SimpleCallback() {
            @Override
            public void onCallback(Object data) {
                // The loading cover is hidden before the result is checked, so it goes away on
                // success, on a server message and on a network error alike.
                rl_loading.setVisibility(View.GONE);
                if(data instanceof RepairItemsDetailEntity){
                    entity = (RepairItemsDetailEntity) data;
                    setUI();
                } else if (data instanceof ResultEntity) {
                    final ResultEntity resultEntity = (ResultEntity) data;
                    // Confirming the server message dialog retries at once; a steady error
                    // response keeps reopening the dialog after each retry.
                    CustomDialog.createCustomDialogCommon(RepairItemsDetailActivity.this, resultEntity.getMessage(), "确定", null, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            rl_loading.setVisibility(View.VISIBLE);
                            getData();
                        }
                    }).show();
                }else{
                    showTipsView(getString(R.string.network_or_server_error));
                }
            }
        });
    }

    private View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
            case R.id.tv_approve_transmit:
                Intent intentTransmit = new Intent(RepairItemsDetailActivity.this, RepairItemsTrialAndDismissActivity.class);
                intentTransmit.putExtra("lid", lid);
                intentTransmit.putExtra("title", "物品报修转送");
                intentTransmit.putExtra("role", 0);
                // Transmit forwards the current state so the next screen can tell an unaccepted
                // request from one already accepted.
                intentTransmit.putExtra("state",entity.state.id);
                startActivity(intentTransmit);
                break;
            case R.id.tv_approve_refuse:
                Intent intentRefuse = new Intent(RepairItemsDetailActivity.this, RepairItemsTrialAndDismissActivity.class);
                intentRefuse.putExtra("lid", lid);
                intentRefuse.putExtra("title", "意见");
                intentRefuse.putExtra("role", 1);
                startActivity(intentRefuse);
                break;
            case R.id.tv_approve_agree:
                // In state 0 or 4 the agree button means accept and calls the server directly;
                // otherwise it is the resolved action and opens a form to enter a result.
                if(entity.state.id==0||entity.state.id==4){
                    loadingDialog.show();
                    RepairItemsController.getInstance().AcceptApply(0L, lid, "", new SimpleCallback() {
                        @Override
                        public void onCallback(Object data) {
                            loadingDialog.dismiss();
                            if(data instanceof ResultEntity){
                                ResultEntity resultEntity = (ResultEntity) data;
                                if (resultEntity.isResult()) {
                                    // On success the detail is not refreshed here; the local
                                    // broadcast reaches this screen's own receiver, which reloads
                                    // it, and also any other registered screen.
                                    Intent intent = new Intent(ACTION_REPAIR_REFUSE_OPERATION);
                                    LocalBroadcastManager.getInstance(RepairItemsDetailActivity.this).sendBroadcast(intent);
                                } else {
                                    ToastUtil.showShortToast(resultEntity.getMessage());
                                }
                            } else {
                                ToastUtil.showShortToast(R.string.network_or_server_error);
                            }
                        }
                    });
                }else{
                    // Role 4 marks this form as the outcome of an accepted request, next to role 0
                    // for transmit and role 1 for refuse.
                    Intent intentAgree = new Intent(RepairItemsDetailActivity.this, RepairItemsTrialAndDismissActivity.class);
                    intentAgree.putExtra("lid", lid);
                    intentAgree.putExtra("title", "受理结果");
                    intentAgree.putExtra("role", 4);
                    startActivity(intentAgree);
                }
                break;

            case R.id.ll_tel:
                /**
                 * 此处使用了隐式意图，用来打开拨打电话的页面
                 */
                String tel = "tel:" + entity.mobile;
                Intent dialIntent = new Intent(Intent.ACTION_DIAL, Uri.parse(tel));
                startActivity(dialIntent);
                break;
            }
        }
    };

    /**
     * 撤销自己可撤销的报修的弹框提示
     */
    private void showRevocationDialog() {
        String text = "确定撤销?";
        CustomDialog.createCustomDialogCommon(this, text, "是", "否", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // 12345 is the confirm button code of CustomDialog
                if (which == CustomDialog.FIRST_BUTTON_CLICK) {
                    // A separate loading dialog is made here, shadowing the field, so the revoke
                    // request has its own spinner.
                    final Dialog loadingDialog = CustomDialog.createCustomLoadingDialog(RepairItemsDetailActivity.this);
                    loadingDialog.show();
                    RepairItemsController.getInstance().removeRepairApply(0L, lid, new SimpleCallback() {
                        @Override
                        public void onCallback(Object object) {
                            // A null result counts as a network error. A non-null result that is
                            // not a ResultEntity leaves the spinner open, because dismiss runs
                            // only inside the ResultEntity branch.
                            if (object!=null) {
                                if(object instanceof ResultEntity){
                                    loadingDialog.dismiss();
                                    ResultEntity resultEntity = (ResultEntity) object;
                                    ToastUtil.showShortToast(resultEntity.getMessage());

                                    // The broadcast goes out whatever the server said, so the page
                                    // reloads and shows the real state even if the revoke was
                                    // refused.
                                    Intent intent = new Intent(ACTION_REPAIR_REFUSE_OPERATION);
                                    LocalBroadcastManager.getInstance(RepairItemsDetailActivity.this).sendBroadcast(intent);
                                }
                            } else {
                                loadingDialog.dismiss();
                                ToastUtil.showShortToast(R.string.network_or_server_error);
                            }
                        }
                    });
                }
                dialog.dismiss();
            }
        }).show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The receiver is registered in onCreate and removed here, which keeps the two calls
        // paired for the whole life of the activity.
        unRegisterReceiver();
    }

    private void registerReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ACTION_REPAIR_REFUSE_OPERATION);
        upDateReceiver = new UpDateReceiver();
        LocalBroadcastManager.getInstance(this).registerReceiver(upDateReceiver, intentFilter);
    }

    private void unRegisterReceiver() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(upDateReceiver);
    }

    private class UpDateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // A broadcast without an action is ignored, which also guards the equals call below.
            if (StringUtil.isEmpty(action)) {
                return;
            }

            if (action.equals(ACTION_REPAIR_REFUSE_OPERATION)) {
                // The loading cover is shown again before reloading, and getData hides it once the
                // callback returns.
                rl_loading.setVisibility(View.VISIBLE);
                getData();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
}
