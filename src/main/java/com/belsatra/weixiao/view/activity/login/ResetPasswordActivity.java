/*
 * Changes the user's password. The title-bar save button reads the current password and the new
 * one twice, checks them locally, then calls RegisterController.setPassword while a loading dialog
 * is shown. The server's message is shown as a toast, and the screen closes only on success.
 */
package com.belsatra.weixiao.view.activity.login;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.belsatra.weixiao.R;
import com.belsatra.weixiao.controller.custom.RegisterController;
import com.belsatra.weixiao.controller.utils.SimpleCallback;
import com.belsatra.weixiao.controller.utils.StringUtil;
import com.belsatra.weixiao.controller.utils.ToastUtil;
import com.belsatra.weixiao.model.jentity.ResultEntity;
import com.belsatra.weixiao.view.activity.BaseActivity;
import com.belsatra.weixiao.view.customview.CustomDialog;

/**
 * 修改密码：输入当前密码和两次新密码，保存后提交服务器。
 */
public class ResetPasswordActivity extends BaseActivity {

    private EditText et_old_password, et_new_password, et_confirm_password;
    private Dialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset_password);
        // The caller can supply a "title" extra; when it is missing or empty, the default title is
        // used.
        String title = getIntent().getStringExtra("title");
        if (StringUtil.isEmpty(title)) {
            title = "修改密码";
        }
        et_old_password = (EditText) findViewById(R.id.et_old_password);
        et_new_password = (EditText) findViewById(R.id.et_new_password);
        et_confirm_password = (EditText) findViewById(R.id.et_confirm_password);
        updateSubTitleTextBar(title, getString(R.string.save), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetPassword();
            }
        });
        loadingDialog = CustomDialog.createCustomLoadingDialog(this);
    }

    private void resetPassword() {
        // The passwords are not trimmed, so leading and trailing spaces count as characters and
        // are sent as typed.
        String oldPassword = et_old_password.getText().toString();
        String newPassword = et_new_password.getText().toString();
        String confirmPassword = et_confirm_password.getText().toString();
        // 依次检查，只提示第一个不通过的
        if (StringUtil.isEmpty(oldPassword)) {
            ToastUtil.showShortToast(R.string.tip_please_input_password);
        } else if (StringUtil.isEmpty(newPassword)) {
            ToastUtil.showShortToast(R.string.tip_please_input_new_password);
        } else if (newPassword.length() < 6) {
            ToastUtil.showShortToast(R.string.tip_please_input_new_password_6);
        } else if (!newPassword.equals(confirmPassword)) {
            ToastUtil.showShortToast("两次输入的新密码不一致");
        } else {
            hideSoftKeyBoard(this);
            // From here on, each path through the callback dismisses the dialog first.
            loadingDialog.show();
            RegisterController.getInstance().setPassword(oldPassword, newPassword, new SimpleCallback() {
                @Override
                public void onCallback(Object data) {
                    loadingDialog.dismiss();
                    if (data instanceof ResultEntity) {
                        ResultEntity entity = (ResultEntity) data;
                        // The message is shown for both success and failure, so the server's text
                        // is the only feedback in either case.
                        ToastUtil.showShortToast(entity.getMessage());
                        if (entity.isResult()) {
                            finish();
                        }
                    } else {
                        // Any callback value that is not a ResultEntity is reported as a network
                        // or server error.
                        ToastUtil.showShortToast(R.string.network_or_server_error);
                    }
                }
            });
        }
    }
}
