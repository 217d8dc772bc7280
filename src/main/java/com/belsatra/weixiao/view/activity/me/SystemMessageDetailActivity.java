/*
 * Shows one actionable system message from the intent's "entity" extra and lets the user answer
 * it. Up to two buttons take their labels from action_message.actions. The left button sends
 * action 0's params and the right sends action 1's. When action 1's title equals the disagree
 * string, an edit dialog first collects a reason of up to 30 characters and adds it to the params
 * under "reason". On a successful reply the activity sets RESULT_OK with the chosen action's title
 * as the intent action and finishes, and SystemMessageActivity.onActivityResult reads that title.
 */
package com.belsatra.weixiao.view.activity.me;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.belsatra.weixiao.R;
import com.belsatra.weixiao.controller.custom.SystemMessageController;
import com.belsatra.weixiao.controller.utils.SimpleCallback;
import com.belsatra.weixiao.controller.utils.StringUtil;
import com.belsatra.weixiao.controller.utils.ToastUtil;
import com.belsatra.weixiao.model.jentity.ActionEntity;
import com.belsatra.weixiao.model.jentity.ResultEntity;
import com.belsatra.weixiao.model.jentity.SystemMessageEntity;
import com.belsatra.weixiao.usage.UsageConstant;
import com.belsatra.weixiao.usage.UsageReportManager;
import com.belsatra.weixiao.view.activity.BaseActivity;
import com.belsatra.weixiao.view.customview.CustomDialog;
import com.belsatra.weixiao.view.customview.glide.GlideCircleTransform;
import com.belsatra.weixiao.view.customview.viewpager.ImagePagerActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public class SystemMessageDetailActivity extends BaseActivity {

    private ImageView iv_avatar, iv_pic;
    private TextView tv_name, tv_time, tv_message;
    private TextView tv_message_title;
    private Button btn_left, btn_right;

    private SystemMessageEntity entity;
    private TextView tv_pic;
    private TextView tv_tip;

    /**
     * Created on first use and reused for later refusals.
     */
    private Dialog rejectDialog;
    private Dialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initUI();
        initData();
    }

    private void initUI() {
        setContentView(R.layout.activity_system_message_detail);

        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_tip = (TextView) findViewById(R.id.tv_tip);
        tv_time = (TextView) findViewById(R.id.tv_time);
        tv_message = (TextView) findViewById(R.id.tv_message);
        tv_message_title = (TextView) findViewById(R.id.tv_message_title);
        tv_pic = (TextView) findViewById(R.id.tv_pic);
        iv_avatar = (ImageView) findViewById(R.id.iv_avatar);
        iv_pic = (ImageView) findViewById(R.id.iv_pic);
        btn_left = (Button) findViewById(R.id.btn_left);
        btn_right = (Button) findViewById(R.id.btn_right);
    }

    /**
     * Maps the left button to action 0 and the right button to action 1.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_left:
                systemMessageAction(0);
                break;
            case R.id.btn_right:
                systemMessageAction(1);
                break;
        }
    }

    private void showSendDlg(final int index) {
        // The listener keeps the index from the first call and is reused afterwards.
        // systemMessageAction only ever passes 1.
        if (rejectDialog == null) {
            rejectDialog = CustomDialog.createEditDialog(getString(R.string.please_input_reject_reason), "",
                    getString(R.string.disagree), this, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            switch (which) {
                                // Only the second button submits; any other button just closes the
                                // dialog.
                                case CustomDialog.SECOND_BUTTON_CLICK:
                                    // 获取输入内容
                                    String content = CustomDialog.getEditContent(rejectDialog);
                                    // An empty or null reason is sent as "".
                                    if (TextUtils.isEmpty(content)) {
                                        content = "";
                                    }
                                    // The reason is written into the action's own params map, so
                                    // it stays on the entity, and a later submission overwrites
                                    // it.
                                    HashMap<String, String> params = entity.action_message.actions.get(index).params;
                                params.put("reason", content);
                                handleMessage(index, params);
                                break;
                            default:
                                break;
                        }
                    }
                });

        }
        EditText edit = (EditText) rejectDialog.findViewById(R.id.edit_multi_msg);
        // The 30-character limit is applied again each time the dialog is shown.
        InputFilter.LengthFilter lengthFilter = new InputFilter.LengthFilter(30);
        InputFilter[] inputFilters = {lengthFilter};
        edit.setFilters(inputFilters);
        rejectDialog.show();

    }

    private void systemMessageAction(final int index) {
        // Index 1 reaches here only from the right button, which initButtons shows only when there
        // are at least two actions. Any other action is sent at once.
        if (index == 1 && entity.action_message.actions.get(1).title.equals(getString(R.string.disagree))) {
            showSendDlg(index);
        }else {
            HashMap<String, String> params = entity.action_message.actions.get(index).params;
            handleMessage(index, params);
        }
    }

    private void handleMessage(final int index, HashMap<String, String> params) {
        UsageReportManager.getInstance().putHit(UsageConstant.ID_CHECK_SYSTEM_MESSAGE_BTN);
        if (loadingDialog == null) {
            loadingDialog = CustomDialog.createCustomLoadingDialog(this);
        }
        loadingDialog.show();
        // Sends the message's action value together with the chosen action's params.
        SystemMessageController.getInstance().systemMessageAction(entity.action_message.action, params, new SimpleCallback() {
            @Override
            public void onCallback(Object data) {
                loadingDialog.dismiss();
                if (data != null) {
                    if (data instanceof ResultEntity) {
                        ResultEntity resultEntity = (ResultEntity) data;
                        // On success the caller receives the action title, and this screen closes.
                        // The server message is shown as a toast whether or not the action
                        // succeeded.
                        if (resultEntity.isResult()) {
                            Intent intent = new Intent();
                            intent.setAction(entity.action_message.actions.get(index).title);
                            setResult(RESULT_OK, intent);
                            finish();
                        }
                        ToastUtil.showShortToast(resultEntity.getMessage());
                    } else {
                        ToastUtil.showShortToast(R.string.network_or_server_error);
                    }
                } else {
                    ToastUtil.showShortToast(R.string.network_or_server_error);
                }
            }
        });
    }

    private void setUI(SystemMessageEntity entity) {
        if (entity != null && entity.action_message != null){
            updateSubTitleBar("我的消息", -1, null);

            Glide.with(this).load(entity.avatar).centerCrop().transform(new GlideCircleTransform(this)).into(iv_avatar);
            // With no application text, the label is changed to say none was given and the empty
            // body view is hidden.
            if (StringUtil.isEmpty(entity.action_message.message)) {
                tv_message_title.setText("申请说明:(未填写)");
                tv_message.setVisibility(View.GONE);
            } else {
                tv_message.setText(entity.action_message.message);
            }
            tv_tip.setText(entity.action_message.title);
            tv_name.setText(entity.action_message.username);
            // dateline is in seconds and is scaled to milliseconds for formatDateTime.
            tv_time.setText(formatDateTime(entity.action_message.dateline * 1000));

            // The picture section is shown only for the "apply_teacher" source. Without a picture
            // URL it shows a not-uploaded label instead of the image.
            if (!"apply_teacher".equals(entity.action_source)) {
                iv_pic.setVisibility(View.GONE);
                tv_pic.setVisibility(View.GONE);
            }else {
                if (StringUtil.isEmpty(entity.action_message.pic)) {
                    iv_pic.setVisibility(View.GONE);
                    tv_pic.setVisibility(View.VISIBLE);
                    tv_pic.setText("有效证件:(未上传)");
                }else {
                    iv_pic.setVisibility(View.VISIBLE);
                    tv_pic.setVisibility(View.VISIBLE);
                    Glide.with(this).load(entity.action_message.pic).error(R.drawable.img_load_error).centerCrop().into(iv_pic);
                    iv_pic.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(SystemMessageDetailActivity.this, ImagePagerActivity.class);
                            // The viewer gets a one-element array holding the picture URL, with an
                            // index extra of -1.
                            String[] urls = {entity.action_message.pic};
                            intent.putExtra("image_urls", urls);
                            intent.putExtra("image_index", -1);
                            startActivity(intent);
                        }
                    });
                }
            }

            initButtons(entity);
        } else {
            finish();
        }

    }

    private void initButtons(SystemMessageEntity entity) {
        ArrayList<ActionEntity> actions = entity.action_message.actions;

        // With no actions both buttons are hidden. With exactly one action the right button's
        // visibility is left as it is.
        if (actions == null || actions.isEmpty()) {
            btn_left.setVisibility(View.GONE);
            btn_right.setVisibility(View.GONE);
        } else {
            btn_left.setVisibility(View.VISIBLE);
            btn_left.setText(actions.get(0).title);
            if (actions.size() > 1) {
                btn_right.setVisibility(View.VISIBLE);
                btn_right.setText(actions.get(1).title);
            }
        }
    }

    private void initData() {
        // A missing extra gives null, and setUI then finishes the activity.
        entity = (SystemMessageEntity) getIntent().getSerializableExtra("entity");
        setUI(entity);
    }

    /**
     * Formats a millisecond timestamp with the pattern shown, in the default time zone. A new
     * formatter is built on each call.
     */
    public static String formatDateTime(long date) {
        Date currentdate = new Date(date);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日 HH:mm");
        return sdf.format(currentdate);
    }

}
