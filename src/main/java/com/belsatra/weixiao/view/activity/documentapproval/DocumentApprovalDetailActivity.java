package com.belsatra.weixiao.view.activity.documentapproval;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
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
import com.belsatra.weixiao.controller.custom.DocumentApproveController;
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
import com.belsatra.weixiao.view.activity.carpooling.CarPoolingTrialAndDismissActivity;
import com.belsatra.weixiao.view.activity.cloudstorage.FileDetailsFileActivity;
import com.belsatra.weixiao.view.activity.cloudstorage.FileDetailsImageActivity;
import com.belsatra.weixiao.view.activity.leave.LeaveSeeInformThePeopleActivity;
import com.belsatra.weixiao.view.adapter.CarPoolingProgressAdapter;
import com.belsatra.weixiao.view.customview.CustomDialog;

public class DocumentApprovalDetailActivity extends BaseActivity {
    private RelativeLayout rl_loading;
    private Dialog loadingDialog;

    private CarpoolingDetailEntity entity;
    private ListView lv_list;
    private CarPoolingProgressAdapter adapter;

    private LinearLayout ll_approve;
    private TextView tv_agree;
    private TextView tv_refuse;
    private TextView tv_transmit;

    private long id;

    private long mid;
    private long last;
    private int type;

    private String title;
    private UpDateReceiver upDateReceiver;

    private TextView tv_title;
    private TextView tv_expert;
    private ImageView iv_status;
    private ImageView iv_carbon_line;
    private TextView tv_carbon;
    private LinearLayout ll_carbon;
    private LinearLayout ll_document_preview;
    public static final String ACTION_STATUS_CHANGE = "ACTION_STATUS_CHANGE";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initData();
        initView();
        getData();
        // The receiver is registered after the first request has been started. A status broadcast
        // sent in between is missed, but the first response already carries the current state.
        registerReceiver();
    }

    private void initData() {
        id = getIntent().getLongExtra("lid", 0);
        type = getIntent().getIntExtra("type", 0);
        mid = getIntent().getLongExtra("mid", 0);
        last = getIntent().getLongExtra("last", 0);
        // isFromNotification comes from BaseActivity. Opening from a notification clears the
        // red-dot count for this item using mid and last; opening from inside the app cancels the
        // status-bar notifications of type 15 instead.
        if (isFromNotification) {
            RedDotController.getInstance().clearCarAndRepairAndDApprovalNew(MainConfig.KEY_DOCUMENT_APPROVAL, mid, last);
            if (RegisterController.getInstance().isBureau()) {
                MsgChatV1Controller.getInstance().clearBureauMessage(11);
            }
        } else {
            StatusBarController.getInstance().cancelByType(15);
        }
    }

    private void initView() {
        setContentView(R.layout.activity_document_approval_detail);
        title = "文件详情";
        updateSubTitleTextBar(title, null, null);
        lv_list = (ListView) findViewById(R.id.lv_list);
        ll_approve = (LinearLayout) findViewById(R.id.ll_approve);
        tv_agree = (TextView) findViewById(R.id.tv_agree);
        tv_refuse = (TextView) findViewById(R.id.tv_refuse);
        tv_transmit = (TextView) findViewById(R.id.tv_transmit);
        tv_agree.setOnClickListener(listener);
        tv_refuse.setOnClickListener(listener);
        tv_transmit.setOnClickListener(listener);
        rl_loading = (RelativeLayout) findViewById(R.id.rl_loading);
        loadingDialog = CustomDialog.createCustomLoadingDialog(this);

        initHeaderView();

    }

    private void initHeaderView() {
        View view = LayoutInflater.from(this).inflate(R.layout.header_document_approval, null);
        tv_title = (TextView) view.findViewById(R.id.tv_title);
        tv_expert = (TextView) view.findViewById(R.id.tv_expert);
        iv_status = (ImageView) view.findViewById(R.id.iv_status);
        iv_carbon_line = (ImageView) view.findViewById(R.id.iv_carbon_line);
        tv_carbon = (TextView) view.findViewById(R.id.tv_carbon);
        ll_carbon = (LinearLayout) view.findViewById(R.id.ll_carbon);
        ll_document_preview = (LinearLayout) view.findViewById(R.id.ll_document_preview);
        // The header is added before any adapter is set, so it shows as the first row above the
        // progress entries.
        lv_list.addHeaderView(view);
    }

    private void getData() {
        DocumentApproveController.getInstance().getDocumentApprovalDetail(id, new SimpleCallback() {
            @Override
            public void onCallback(Object data) {
                // The spinner is hidden on every outcome. A retry or a status broadcast shows it
                // again before calling getData.
                rl_loading.setVisibility(View.GONE);

                if (data instanceof CarpoolingDetailEntity) {
                    entity = (CarpoolingDetailEntity) data;
                    setUI();
                } else if (data instanceof ResultEntity) {
                    ResultEntity resultEntity = (ResultEntity) data;
                    CustomDialog.createCustomDialogCommon(DocumentApprovalDetailActivity.this,
                            resultEntity.getMessage(), "确定", null,
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    rl_loading.setVisibility(View.VISIBLE);
                                    getData();
                                }
                            }).show();
                } else {
                    showTipsView(getString(R.string.network_or_server_error));
                }
            }
        });
    }

    private void setUI() {
        if (entity != null) {
            // Approve, reject and transfer are offered only to an auditor while the document is
            // still pending, which is state 0 or 4; every other state hides the whole action bar.
            if (entity.isAuditor == 1 && (entity.state.id == 0 || entity.state.id == 4)) {
                ll_approve.setVisibility(View.VISIBLE);
                tv_agree.setVisibility(View.VISIBLE);
                tv_refuse.setVisibility(View.VISIBLE);
                tv_transmit.setVisibility(View.VISIBLE);
                tv_transmit.setText("转审");
            } else {
                ll_approve.setVisibility(View.GONE);
            }
            // Only the submitter sees the revoke action, and only while the state is 0 or 4. The
            // title bar is reset in the other branch, so after a refresh into a final state
            // the revoke button set earlier is removed.
            if (entity.uid == ConfigDao.getInstance().getUID() && (entity.state.id == 0 || entity.state.id == 4)) {
                updateSubTitleTextBar(title, "撤销", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showRevocationDialog();
                    }
                });
            } else {
                updateSubTitleTextBar(title, null, null);
            }
            setHeadUI();
            // The adapter is created once. Later refreshes, such as after a status broadcast, swap
            // in the new process list so the ListView keeps its adapter.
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

    private void setHeadUI() {
        if (entity != null) {
            tv_title.setText(entity.title);
            if (!StringUtil.isEmpty(entity.note)) {
                tv_expert.setText(entity.note);
                tv_expert.setVisibility(View.VISIBLE);
            } else {
                tv_expert.setVisibility(View.GONE);
            }

            // States 0 and 4 are both shown as pending, matching the pending check in setUI. An
            // unknown state hides the icon, and nothing here makes it visible again.
            if (entity.state.id == 0 || entity.state.id == 4) {
                iv_status.setImageResource(R.drawable.icon_leave_loading);
            } else if (entity.state.id == 1) {
                iv_status.setImageResource(R.drawable.icon_leave_passed);
            } else if (entity.state.id == 2) {
                iv_status.setImageResource(R.drawable.icon_leave_turn_down);
            } else if (entity.state.id == 3) {
                iv_status.setImageResource(R.drawable.icon_leave_recall);
            } else {
                iv_status.setVisibility(View.GONE);
            }
        }

        // These calls sit outside the null check. setCarbon checks entity itself, but
        // setFilePreView reads entity.pictures directly, so it relies on being reached only
        // through setUI, where entity is not null.
        setCarbon();

        setFilePreView();
    }

    private void setFilePreView() {
        // The preview rows are rebuilt from scratch on each refresh; without this clear, every
        // reload would add the attachment rows a second time.
        ll_document_preview.removeAllViews();
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        for (int i = 0; i < entity.pictures.size(); i++) {
            final CarpoolingDetailEntity.File file = entity.pictures.get(i);
            final String url = file.url;
            View view = LayoutInflater.from(this).inflate(R.layout.view_documect, null);
            LinearLayout ll_document = (LinearLayout) view.findViewById(R.id.ll_document);
            TextView tv_document_name = (TextView) view.findViewById(R.id.tv_document_name);
            ImageView iv_document_pic = (ImageView) view.findViewById(R.id.iv_document);
            ImageView iv_document_file = (ImageView) view.findViewById(R.id.iv_local_document);
            // Type 1 is an image and gets a thumbnail. Every other type gets an icon chosen from
            // the URL suffix, which is case-sensitive, so "DOC" falls through to the unknown icon.
            if (file.type == 1) {
                iv_document_pic.setVisibility(View.VISIBLE);
                iv_document_file.setVisibility(View.GONE);
                Glide.with(this)
                        .load(file.thumb)
                        .centerCrop()
                        .into(iv_document_pic);
            } else {
                iv_document_pic.setVisibility(View.GONE);
                iv_document_file.setVisibility(View.VISIBLE);
                if (url.endsWith("doc") || url.endsWith("docx")) {
                    iv_document_file.setImageResource(R.drawable.icon_file_word);
                } else if (url.endsWith("xls") || url.endsWith("xlsx")) {
                    iv_document_file.setImageResource(R.drawable.icon_file_excel);
                } else if (url.endsWith("ppt") || url.endsWith("pptx")) {
                    iv_document_file.setImageResource(R.drawable.icon_file_ppt);
                } else if (url.endsWith("pdf")) {
                    iv_document_file.setImageResource(R.drawable.icon_file_pdf);
                } else {
                    iv_document_file.setImageResource(R.drawable.icon_file_unknow);
                }
            }
            ImageView iv_document_preview_line = (ImageView) view.findViewById(R.id.iv_document_preview_line);
            tv_document_name.setText(file.name);
            // The divider is hidden under the last row only, so a single attachment shows no
            // divider at all.
            if (i + 1 == entity.pictures.size()) {
                iv_document_preview_line.setVisibility(View.GONE);
            } else {
                iv_document_preview_line.setVisibility(View.VISIBLE);
            }
            TextView tv_time = (TextView) view.findViewById(R.id.tv_time);
            // dateline is in seconds; multiplying by 1000L turns it into milliseconds in long
            // arithmetic, so 1500000000 becomes 1500000000000 without int overflow. Every row
            // shows the document's time, not a time for each file.
            tv_time.setText(DateUtil.formatTimeDateAndTime(entity.dateline * 1000L));
            ll_document.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (file.type == 1) {
                        Intent intent = new Intent(DocumentApprovalDetailActivity.this, FileDetailsImageActivity.class);
                        intent.putExtra("url", url);
                        intent.putExtra("name", "预览");
                        intent.putExtra("decide", 2);
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(DocumentApprovalDetailActivity.this, FileDetailsFileActivity.class);
                        intent.putExtra("url", url);
                        intent.putExtra("name", file.name);
                        intent.putExtra("decide", 2);
                        startActivity(intent);
                    }
                }
            });
            ll_document_preview.addView(view, layoutParams);
        }
    }


    private void setCarbon() {
        if (entity != null && entity.carbons != null && !entity.carbons.isEmpty()) {
            iv_carbon_line.setVisibility(View.VISIBLE);
            ll_carbon.setVisibility(View.VISIBLE);
            ll_carbon.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(DocumentApprovalDetailActivity.this, LeaveSeeInformThePeopleActivity.class);
                    intent.putExtra("lid", id);
                    intent.putExtra("type", 3);
                    startActivity(intent);
                }
            });

            // At most the first two carbon-copy names are joined with commas, and the trailing
            // comma is then removed. For example, three people A, B and C give "A,B等3人", while two
            // people give just "A,B".
            String names = "";
            int index = 0;
            for (CarpoolingDetailEntity.Carbons carbons : entity.carbons) {
                names = names + carbons.name + ",";
                index++;
                if (index >= 2)
                    break;
            }

            if (names.endsWith(",")) {
                names = names.substring(0, names.length() - 1);
            }
            int size = entity.carbons.size();
            if (size > 2) {
                names = names + "等" + size + "人";
            }

            tv_carbon.setText(names);

        } else {
            iv_carbon_line.setVisibility(View.GONE);
            ll_carbon.setVisibility(View.GONE);
        }
    }

    private View.OnClickListener listener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tv_agree:
                    // The agree call gives no toast on success; the broadcast reloads this screen,
                    // and any other screen listening for the status change also refreshes.
                    loadingDialog.show();
                    DocumentApproveController.getInstance().agreeDocumentApply(id, new SimpleCallback() {
                        @Override
                        public void onCallback(Object result) {
                            loadingDialog.dismiss();
                            if (result instanceof ResultEntity) {
                                ResultEntity resultEntity = (ResultEntity) result;
                                if (resultEntity.isResult()) {
                                    LocalBroadcastManager.getInstance(DocumentApprovalDetailActivity.this).
                                            sendBroadcast(new Intent(ACTION_STATUS_CHANGE));
                                } else {
                                    ToastUtil.showShortToast(resultEntity.getMessage());
                                }
                            } else {
                                ToastUtil.showShortToast(R.string.network_or_server_error);
                            }
                        }
                    });
                    break;
                case R.id.tv_refuse:
                    Intent intentRefuse = new Intent(DocumentApprovalDetailActivity.this, CarPoolingTrialAndDismissActivity.class);
                    intentRefuse.putExtra("lid", id);
                    intentRefuse.putExtra("title", "驳回");
                    intentRefuse.putExtra("role", 1);
                    // Reject and transfer share one screen with type 90001; role 1 selects reject
                    // and role 0 selects transfer.
                    intentRefuse.putExtra("type", CarPoolingTrialAndDismissActivity.TYPE_DOCUMENT_APPROVAL);
                    startActivity(intentRefuse);
                    break;
                case R.id.tv_transmit:
                    Intent intentTransmit = new Intent(DocumentApprovalDetailActivity.this, CarPoolingTrialAndDismissActivity.class);
                    intentTransmit.putExtra("lid", id);
                    intentTransmit.putExtra("title", "转审");
                    intentTransmit.putExtra("type", CarPoolingTrialAndDismissActivity.TYPE_DOCUMENT_APPROVAL);
                    intentTransmit.putExtra("role", 0);
                    startActivity(intentTransmit);
                    break;
            }
        }
    };

    private void showRevocationDialog() {
        String text = "确定撤销?";
        Dialog dialog = CustomDialog.createCustomDialogCommon(this, text, "是", "否", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // 12345: the confirm button of the common dialog
                if (which == CustomDialog.FIRST_BUTTON_CLICK) {
                    final Dialog loadingDialog = CustomDialog.createCustomLoadingDialog(DocumentApprovalDetailActivity.this);
                    loadingDialog.show();
                    DocumentApproveController.getInstance().removeDocumentApply(id, new SimpleCallback() {

                        @Override
                        public void onCallback(Object data) {
                            if (data != null) {
                                if (data instanceof ResultEntity) {
                                    loadingDialog.dismiss();
                                    ResultEntity resultEntity = (ResultEntity) data;
                                    ToastUtil.showShortToast(resultEntity.getMessage());
                                    LocalBroadcastManager.getInstance(DocumentApprovalDetailActivity.this).
                                            sendBroadcast(new Intent(ACTION_STATUS_CHANGE));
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
        });
        dialog.show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The receiver must be unregistered here. Otherwise LocalBroadcastManager keeps a
        // reference to this destroyed activity and would call getData on it.
        unRegisterReceiver();
    }

    private void registerReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ACTION_STATUS_CHANGE);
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
            // Each status change, whether from this screen or from the reject and transfer screen,
            // reloads the detail so that the buttons and state reflect the server.
            if (ACTION_STATUS_CHANGE.equals(action)) {
                rl_loading.setVisibility(View.VISIBLE);
                getData();
            }
        }
    }
}
