/*
 * Teacher screen for viewing and replacing the card number of a check-in class. onCreate hides the
 * input behind a loading overlay and fetches the current card with getCardNumber. The callback
 * fills the input and shows the title bar's save button only if the fetch succeeded. Save checks
 * the input, asks for confirmation, and then saveCardNumber sends the loaded card as the old
 * number and the edited text as the new one to changeCard. The entity loaded by getData is shared
 * with saveCardNumber as the source of the old card.
 */
package com.belsatra.weixiao.view.activity.checkin;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.belsatra.weixiao.R;
import com.belsatra.weixiao.controller.custom.CheckInController;
import com.belsatra.weixiao.controller.utils.SimpleCallback;
import com.belsatra.weixiao.controller.utils.StringUtil;
import com.belsatra.weixiao.controller.utils.ToastUtil;
import com.belsatra.weixiao.model.jentity.CheckInTeacherManageEntity;
import com.belsatra.weixiao.model.jentity.ResultEntity;
import com.belsatra.weixiao.view.activity.BaseActivity;
import com.belsatra.weixiao.view.customview.CustomDialog;

public class CheckInTeacherManageActivity extends BaseActivity {

    // 考勤班id
    private long cid;
    // 输入的卡号
    private EditText edit_input_card_number;
    private CheckInTeacherManageEntity entity;

    private Dialog loadingDialog;
    private RelativeLayout rl_loading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initData();
    }

    private void initView() {
        // CheckInTeacherRecordCalendarActivity starts this screen without a cid extra, so in that
        // path cid is 0 when passed to getCardNumber and changeCard.
        cid = getIntent().getLongExtra("cid", 0);
        setContentView(R.layout.activity_check_in_teacher_manage);

        edit_input_card_number = (EditText) findViewById(R.id.edit_input_card_number);
        rl_loading = (RelativeLayout) findViewById(R.id.rl_loading);
        // The input stays hidden until the fetch returns, so the user cannot edit it before the
        // current number is filled in.
        rl_loading.setVisibility(View.VISIBLE);
        edit_input_card_number.setVisibility(View.GONE);

        getData();
    }

    private void initData() {
        updateSubTitleTextBar("管理", "保存", new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                final String card = edit_input_card_number.getText().toString();
                if (TextUtils.isEmpty(card)) {
                    ToastUtil.showShortToast("请输入新的考勤卡的号码");
                    return;
                }

                // As on the student screen, only entries shorter than 10 characters are rejected;
                // longer entries pass.
                if (card.length() < 10) {
                    ToastUtil.showShortToast("请输入正确的10位卡号");
                    return;
                }

                Dialog dialog = CustomDialog.createCustomDialogCommon(CheckInTeacherManageActivity.this, "确定将您的考勤卡改为卡号为" + card + "的考勤卡?", "确定",
                        "取消", new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (which == CustomDialog.FIRST_BUTTON_CLICK) {
                                    // saveCardNumber reads the text box again rather than using
                                    // the checked value, so it sends whatever the field holds when
                                    // confirm is tapped.
                                    saveCardNumber();
                                }
                                dialog.dismiss();
                            }
                        });
                dialog.show();

            }
        });

    }

    /**
     * 获取卡号信息
     */
    private void getData() {
        CheckInController.getInstance().getCardNumber(cid, new SimpleCallback() {
            @Override
            public void onCallback(Object object) {
                entity = (CheckInTeacherManageEntity) object;
                if (entity != null) {
                    // Prefilling the input with the current card means a save sends the full
                    // edited text as the new number.
                    edit_input_card_number.setText(entity.card);

                    hideTipsView();
                    // The save button is visible only after a successful load; on failure it is
                    // hidden so no change is sent without an old card.
                    setRightTextTitleBarBtnVisable(View.VISIBLE);
                } else {
                    showTipsView(getString(R.string.network_or_server_error));
                    setRightTextTitleBarBtnVisable(View.GONE);
                }
                // These steps run on both outcomes: the cursor moves to the end of the text, and
                // the input is shown and focused even after a failed load.
                edit_input_card_number.setSelection(edit_input_card_number.getText().length());
                edit_input_card_number.setVisibility(View.VISIBLE);
                edit_input_card_number.requestFocus();
                rl_loading.setVisibility(View.GONE);

            }
        });

    }

    /**
     * 保存卡号信息
     */
    private void saveCardNumber() {
        if (entity != null) {
            // A null or empty old card is replaced with an empty string before it is sent.
            if (TextUtils.isEmpty(entity.card))
                entity.card = "";
        }

        // A new loading dialog is created on every save, unlike the student screen, which reuses
        // one.
        loadingDialog = CustomDialog.createCustomLoadingDialog(this);
        loadingDialog.show();

        CheckInController.getInstance().changeCard(cid, entity.card, edit_input_card_number.getText().toString(), new SimpleCallback() {

            @Override
            public void onCallback(Object object) {
                if (object != null) {
                    ResultEntity ret = (ResultEntity) object;
                    if (ret.isResult()) {
                        // On success no activity result is set; the caller in
                        // CheckInTeacherRecordCalendarActivity starts this screen with
                        // startActivity and does not wait for one.
                        CustomDialog.resultOk(loadingDialog, ret.getMessage(), CheckInTeacherManageActivity.this);
                    } else {
                        loadingDialog.dismiss();
                        if (!StringUtil.isEmpty(ret.getMessage()))
                            ToastUtil.showShortToast(ret.getMessage());
                    }
                } else {
                    loadingDialog.dismiss();
                    ToastUtil.showShortToast(getString(R.string.network_or_server_error));
                }
            }
        });
    }

}
