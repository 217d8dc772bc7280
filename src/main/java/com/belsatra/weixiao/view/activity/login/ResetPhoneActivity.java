/*
 * Lets the user bind a phone number or, when the launching intent carries "hasPhone" = true,
 * change an existing one. Typing in the phone field enables the code button, and tapping it asks
 * RegisterController for a verification code. When that request succeeds, a Handler countdown of
 * about 180 seconds starts and locks the phone field. Saving checks the input and calls either
 * resetPhoneNum or initPhoneNum, and both report to the shared callback. On success the callback
 * stores the phone number captured at save time in ConfigDao, returns RESULT_OK and finishes.
 */
package com.belsatra.weixiao.view.activity.login;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.belsatra.weixiao.R;
import com.belsatra.weixiao.controller.custom.RegisterController;
import com.belsatra.weixiao.controller.utils.SimpleCallback;
import com.belsatra.weixiao.controller.utils.StringUtil;
import com.belsatra.weixiao.controller.utils.ToastUtil;
import com.belsatra.weixiao.model.dao.ConfigDao;
import com.belsatra.weixiao.model.jentity.ResultEntity;
import com.belsatra.weixiao.usage.UsageConstant;
import com.belsatra.weixiao.usage.UsageReportManager;
import com.belsatra.weixiao.view.activity.BaseActivity;
import com.belsatra.weixiao.view.customview.CustomDialog;

public class ResetPhoneActivity extends BaseActivity {

    private EditText et_phone_num, et_code, et_password;
    /**
     * Read from the "hasPhone" extra, defaulting to false. It picks change mode over bind mode,
     * and so sets the title, whether the password field shows and is checked, which controller
     * call runs, and which usage hits are recorded.
     */
    private boolean hasPhone;

    /**
     * Seconds left before another code can be requested. The value 180 also marks the idle state,
     * so the handler uses it to tell a fresh start from a tick already in progress.
     */
    private int time = 180;
    /**
     * Captured by resetPhoneNum and later written to ConfigDao by callback. The click listener
     * reads its own local copy and never sets this field.
     */
    private String phone;
    private Button btn_get_code;
    private Dialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initUI();
    }

    private void initUI() {

        setContentView(R.layout.activity_reset_phone);

        hasPhone = this.getIntent().getBooleanExtra("hasPhone", false);

        et_phone_num = (EditText)findViewById(R.id.et_phone);
        et_code = (EditText)findViewById(R.id.et_code);
        et_password = (EditText)findViewById(R.id.et_password);
        btn_get_code = (Button) findViewById(R.id.btn_get_verify_code);
        // Starts disabled because the phone field is empty until the user types.
        btn_get_code.setEnabled(false);
        btn_get_code.setOnClickListener(onClickListener);

        et_phone_num.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any non-empty text enables the button. The real format check happens only on
                // save, in resetPhoneNum.
                if (!TextUtils.isEmpty(et_phone_num.getText())) {
                    btn_get_code.setEnabled(true);
                } else {
                    btn_get_code.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        btn_get_code.setOnClickListener(onClickListener);

        String title;
        if (hasPhone) {
            title = "更换手机号";
        } else {
            title = "绑定手机号";
            // Bind mode asks for no password, so the field is hidden and resetPhoneNum skips its
            // checks.
            et_password.setVisibility(View.GONE);
        }
        updateSubTitleTextBar(title, getString(R.string.save), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetPhoneNum();
            }
        });

        loadingDialog = CustomDialog.createCustomLoadingDialog(this);
    }

    /**
     * Checks run in order and the first failure shows a toast and stops: phone format via
     * RegisterActivity.isUserNumber, a non-empty code, then, in change mode only, a non-empty
     * password of at least 6 characters. For example, in change mode the password "12345" passes
     * the empty check but fails the length check.
     */
    private void resetPhoneNum() {
        phone = et_phone_num.getText().toString();
        String code = et_code.getText().toString();
        String password = et_password.getText().toString();

        if (!RegisterActivity.isUserNumber(phone)) {
            ToastUtil.showShortToast(R.string.tip_please_input_ok_phone);
        } else if (StringUtil.isEmpty(code)) {
            ToastUtil.showShortToast(R.string.tip_please_input_code);
        } else if (hasPhone && StringUtil.isEmpty(password)) {
            ToastUtil.showShortToast("请输入当前密码");
        } else if (hasPhone && password.length() < 6) {
            ToastUtil.showShortToast("密码不能少于6位");
        } else {
            // The loading dialog stays up until callback dismisses it, on success or failure.
            loadingDialog.show();
            if (hasPhone) {
                UsageReportManager.getInstance().putHit(UsageConstant.ID_CLICK_SAVE_CHANGE);
                RegisterController.getInstance().resetPhoneNum(phone, password, code, callback);
            } else {
                UsageReportManager.getInstance().putHit(UsageConstant.ID_CLICK_SAVE_BIND);
                RegisterController.getInstance().initPhoneNum(phone ,code, callback);
            }

        }

    }

    /**
     * Shared by both save paths. Null data means a network or server failure. A ResultEntity whose
     * isResult() is false shows the server's message and keeps the screen open so the user can
     * retry.
     */
    private SimpleCallback callback = new SimpleCallback() {
        @Override
        public void onCallback(Object data) {
            loadingDialog.dismiss();
            if (data != null) {
                ResultEntity entity = (ResultEntity) data;

                if (entity.isResult()) {
                    if (hasPhone) {
                        UsageReportManager.getInstance().putHit(UsageConstant.ID_CLICK_SAVE_SUCCESS_CHANGE);
                    } else {
                        UsageReportManager.getInstance().putHit(UsageConstant.ID_CLICK_SAVE_SUCCESS_BIND);
                    }
                    // Saves the number captured when Save was pressed, not whatever the field
                    // holds now.
                    ConfigDao.getInstance().setTel(phone);
                    ResetPhoneActivity.this.setResult(Activity.RESULT_OK);
                    finish();
                } else {
                    ToastUtil.showShortToast(entity.getMessage());
                }
            } else {
                ToastUtil.showShortToast(getString(R.string.network_or_server_error));
            }

        }
    };

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Only emptiness is checked here, so a badly formed number still goes to the server.
            String phone = et_phone_num.getText().toString();
            if (StringUtil.isEmpty(phone)) {
                ToastUtil.showShortToast(R.string.tip_please_input_phone);
            } else {
                loadingDialog.show();
                RegisterController.getInstance().getResetPhoneCode(phone, new SimpleCallback() {
                    @Override
                    public void onCallback(Object data) {
                        loadingDialog.dismiss();
                        if (data != null) {

                            ResultEntity entity = (ResultEntity) data;
                            if (entity.isResult()) {
                                // The countdown starts only after a successful request, while the
                                // server message is shown whether or not it succeeded.
                                handler.sendEmptyMessage(0);
                            }
                            ToastUtil.showShortToast(entity.getMessage());

                        } else {
                            ToastUtil.showShortToast(getString(R.string.network_or_server_error));
                        }


                    }
                });

            }

        }
    };

    // Counts down the resend delay once per second, locking the phone field meanwhile
    private Handler handler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            // The first tick (time 180) locks the button and the phone field, shows "(180)" and
            // schedules the next tick after 1000 ms. Later ticks show 179 down to 1. The tick that
            // finds 0 restores the controls, so about 180 seconds pass from start to unlock.
            if (time == 180) {
                btn_get_code.setEnabled(false);
                btn_get_code.setText("(" + time + ")");
                et_phone_num.setEnabled(false);
                time--;
                handler.sendEmptyMessageDelayed(0, 1000);
            } else if (time <= 0) {
                btn_get_code.setEnabled(true);
                btn_get_code.setText(R.string.get_verify_code);
                et_phone_num.setEnabled(true);
                // Reset to 180 so the next successful request enters the starting branch again.
                time = 180;
            } else {
                btn_get_code.setText("(" + time + ")");
                time--;
                handler.sendEmptyMessageDelayed(0, 1000);
            }

        }
    };

}
