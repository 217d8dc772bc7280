/*
 * Runs the phone registration screen: the user enters a phone number, asks for an SMS code, then
 * submits the code and a password. A Handler drives a countdown on the get-code button and locks
 * the phone field while it runs. The countdown starts as soon as a code is requested and is cut
 * short if the server rejects the request. An SMS receiver registered in onCreate and removed in
 * onDestroy fills the code field from a matching message. That edit re-runs the same enable check
 * as typing. On successful registration the returned account fields are stored, push work starts,
 * the other activities are finished and the user-type screen opens.
 */
package com.belsatra.weixiao.view.activity.login;

import android.app.Dialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;

import com.belsatra.weixiao.MainApplication;
import com.belsatra.weixiao.MainConfig;
import com.belsatra.weixiao.R;
import com.belsatra.weixiao.controller.custom.AccountController;
import com.belsatra.weixiao.controller.custom.PushController;
import com.belsatra.weixiao.controller.custom.RegisterController;
import com.belsatra.weixiao.controller.receiver.SMSReceiver;
import com.belsatra.weixiao.controller.utils.Base64Util;
import com.belsatra.weixiao.controller.utils.Log;
import com.belsatra.weixiao.controller.utils.SimpleCallback;
import com.belsatra.weixiao.controller.utils.StringUtil;
import com.belsatra.weixiao.controller.utils.ToastUtil;
import com.belsatra.weixiao.model.dao.ConfigDao;
import com.belsatra.weixiao.model.dao.UserConfigDao;
import com.belsatra.weixiao.model.jentity.FullProfileEntity;
import com.belsatra.weixiao.model.jentity.RegisterEntity;
import com.belsatra.weixiao.model.jentity.ResultEntity;
import com.belsatra.weixiao.usage.UsageConstant;
import com.belsatra.weixiao.usage.UsageReportManager;
import com.belsatra.weixiao.view.activity.BaseActivity;
import com.belsatra.weixiao.view.customview.CustomDialog;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 注册界面
 * 
 * 
 */
public class RegisterActivity extends BaseActivity implements View.OnClickListener {

    /** 标签 */
    private static final String TAG = "RegisterActivity";

    /** 验证码输入*/
    private EditText et_verify_code;
    /** 电话输入*/
    private EditText et_phone_num;
    /**获取验证码*/
    private Button btn_get_verify_code;
    /**注册验证按钮*/
    private Button btn_verify_phone_number;

    /**密码*/
    private EditText et_password;

    /** 按钮最大计时*/
    public static final int TIME_MAX = 180;
    /** 开始计时 */
    private static final int TIME_START = 1;
    /** 计时中 */
    private static final int TIME_RUNNING = 2;
    /** 计时结束 */
    private static final int TIME_END = 3;
    /** 加载框 */
    private Dialog loadingDialog;
    /** 按钮秒数 */
    private int time = TIME_MAX;

    /**
     * Countdown state machine on the main thread: TIME_START locks the button and phone field,
     * sets time to 180 and shows "(180)"; each TIME_RUNNING one second later decrements and shows
     * the new value; when the display reaches "(0)" after 180 seconds, TIME_END follows one second
     * later and unlocks both.
     */
    Handler handler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            switch (msg.what) {
            case TIME_START:
                //开始计时 设置按钮状态为不可点击状态
                btn_get_verify_code.setEnabled(false);
                et_phone_num.setEnabled(false);
                time = TIME_MAX;
                btn_get_verify_code.setText("(" + time + ")");
                handler.sendEmptyMessageDelayed(TIME_RUNNING, 1000);
                break;
            case TIME_RUNNING:
                time--;
                btn_get_verify_code.setText("(" + time + ")");
                // The zero value stays on screen for one more second before TIME_END restores the
                // button text.
                if (time <= 0) {
                    handler.sendEmptyMessageDelayed(TIME_END, 1000);
                } else {
                    handler.sendEmptyMessageDelayed(TIME_RUNNING, 1000);
                }
                break;
            case TIME_END:
                btn_get_verify_code.setEnabled(true);
                et_phone_num.setEnabled(true);
                btn_get_verify_code.setText(R.string.get_verify_code);
                break;
            default:
                break;
            }
            // Passing the message on keeps the default dispatch, so the normal handleMessage path
            // still runs after the switch.
            super.dispatchMessage(msg);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Login checking is off for this screen; the SMS receiver is registered after initView
        // because its callback writes into et_verify_code, which initView looks up.
        setNeedCheckLogin(false);
        super.onCreate(savedInstanceState);
        initView();
        registerMessageReceiver();
    }

    /**
     * initView 初始化View
     */
    private void initView() {
        setContentView(R.layout.activity_register);
        updateSubTitleBar((String) MainApplication.getContext().getText(R.string.register), -1, null);

        btn_get_verify_code = (Button) findViewById(R.id.btn_get_verify_code);
        btn_get_verify_code.setOnClickListener(this);
        // Disabled until the phone watcher sees a number accepted by isUserNumber.
        btn_get_verify_code.setEnabled(false);

        et_phone_num = (EditText) findViewById(R.id.et_phone_num);
        et_verify_code = (EditText) findViewById(R.id.et_verify_code);
        et_password = (EditText) findViewById(R.id.et_password);

        btn_verify_phone_number = (Button) findViewById(R.id.btn_verify_phone_number);
        btn_verify_phone_number.setOnClickListener(this);
        // Disabled until checkBtn sees a 4-character code, a valid phone number and a password of
        // at least 6 characters.
        btn_verify_phone_number.setEnabled(false);

        // The code and password watchers re-run checkBtn on every edit.
        et_verify_code.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                checkBtn();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // The phone watcher only toggles the get-code button; the register button is re-evaluated
        // when the code or password changes. While the countdown runs, the phone field is
        // disabled, so this watcher cannot re-enable the button mid-countdown.
        et_phone_num.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String number = et_phone_num.getText().toString();
                if (isUserNumber(number)) {
                    btn_get_verify_code.setEnabled(true);
                } else {
                    btn_get_verify_code.setEnabled(false);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        et_password.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                checkBtn();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        loadingDialog = CustomDialog.createCustomLoadingDialog(this);

        // Toggles between visible and masked password input, and moves the cursor to the end after
        // each input type change so typing continues after the existing text.
        CheckBox cb_show_password = (CheckBox) findViewById(R.id.cb_show_password);
        cb_show_password.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    et_password.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    et_password.setSelection(et_password.length());
                } else {
                    et_password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    et_password.setSelection(et_password.length());
                }
            }
        });
    }

    /**
     * Example: code "1234", phone "13" followed by nine more characters, and password "abcdef"
     * enables the button; a 3-character code, or a 5-character password, keeps it disabled.
     */
    private void checkBtn() {
        int length = et_verify_code.length();
        String number = et_phone_num.getText().toString();
        String password = et_password.getText().toString();
        if (length == 4 && isUserNumber(number) && isPassword(password)) {
            btn_verify_phone_number.setEnabled(true);
        } else {
            btn_verify_phone_number.setEnabled(false);
        }
    }

    /**
     * True only for a non-empty string of length 6 or more.
     */
    private boolean isPassword(String password) {
        if (StringUtil.isEmpty(password) || password.length() < 6) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * 是否为手机号码
     *
     * @param number
     * @return
     */
    public static boolean isUserNumber(String number) {
        // Only the length and the first two characters are checked: an 11-character string
        // starting with 13, 14, 15, 17 or 18 is accepted. One starting with 16, or any string of
        // length 10, is rejected, and null or empty returns false.
        boolean re = false;
        if (StringUtil.isEmpty(number)) {
            re = false;
        } else if (number.length() == 11) {
            if (number.startsWith("13")) {
                re = true;
            } else if (number.startsWith("14")) {
                re = true;
            } else if (number.startsWith("15")) {
                re = true;
            } else if (number.startsWith("17")) {
                re = true;
            } else if (number.startsWith("18")) {
                re = true;
            }
        }
        return re;
    }

    @Override
    protected void onDestroy() {
        // Pairs with registerMessageReceiver in onCreate so the receiver is removed when the
        // activity goes away.
        super.onDestroy();
        unRegisterMessageReceiver();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
        case R.id.btn_get_verify_code:
            getVerifyCode();
            break;
        case R.id.btn_verify_phone_number:
            verifyPhoneNumber();
            break;
        default:
            break;
        }
    }

    /**
     * 验证电话号码
     */
    private void verifyPhoneNumber() {
        String phone_num = et_phone_num.getText().toString();
        String verify_code = et_verify_code.getText().toString();
        String password = et_password.getText().toString();
        // Each empty field gets its own prompt, checked in order phone, code, password, so only
        // the first missing one is reported.
        if (StringUtil.isEmpty(phone_num)) {
            ToastUtil.showShortToast(R.string.tip_please_input_phone);
        } else if (StringUtil.isEmpty(verify_code)) {
            ToastUtil.showShortToast(R.string.tip_please_input_code);
        } else if (StringUtil.isEmpty(password)) {
            ToastUtil.showShortToast(R.string.tip_please_input_password);
        } else {
            loadingDialog.show();
            // Arguments go in the order code, password, phone, which differs from the order the
            // fields are read above.
            RegisterController.getInstance().register(verify_code, password, phone_num, new SimpleCallback() {
                @Override
                public void onCallback(Object data) {
                    // Dismissed first so every outcome below, including errors, closes the dialog.
                    loadingDialog.dismiss();
                    if (data != null) {
                        Log.e(TAG, "----->>data is " + data);
                        if (data instanceof ResultEntity) {
                            ResultEntity entity = (ResultEntity) data;
                            String message = entity.getMessage();
                            ToastUtil.showLongToast(message);
                        } else if (data instanceof RegisterEntity) {
                            RegisterEntity entity = (RegisterEntity) data;
                            UsageReportManager.getInstance().putHit(UsageConstant.ID_REGISTER);

                            AccountController.saveAccount(new FullProfileEntity(), true);

                            ConfigDao.getInstance().setUID(entity.getUid());
                            ConfigDao.getInstance().setUserName(entity.getUsername());
                            ConfigDao.getInstance().setTel(entity.getMobile());
                            ConfigDao.getInstance().setSchoolType(entity.getType());
                            UserConfigDao.getInstance().setUserKey(entity.getToken());
                            // A SecurityException from the registration report is caught so that
                            // push start, activity cleanup and navigation still happen.
                            try {
                                PushController.getInstance().appReport("register");
                            } catch(SecurityException e) {

                            }
                            PushController.getInstance().startWork();
                            // Other activities are finished before the toast and the new screen;
                            // the user-type screen is opened with a type extra of 102.
                            AccountController.finishAll();
                            ToastUtil.showShortToast("注册成功");
                            final Intent intent = new Intent(RegisterActivity.this, ChooseUserTypeActivity.class);
                            intent.putExtra("type", 102);
                            startActivity(intent);
                        } else {
                            ToastUtil.showShortToast(R.string.network_or_server_error);
                        }
                    } else {
                        ToastUtil.showShortToast(R.string.network_or_server_error);
                    }
                }
            });
        }
    }

    /**
     * 获取验证码
     */
    private void getVerifyCode() {
        // Only emptiness is checked here; the button itself is enabled only for numbers that pass
        // isUserNumber.
        String phone_num = et_phone_num.getText().toString();
        if (StringUtil.isEmpty(phone_num)) {
            ToastUtil.showShortToast(R.string.tip_please_input_phone);
        } else {
            loadingDialog.show();
            // The countdown starts before the request is sent, so the button is locked even while
            // waiting for the server.
            handler.sendEmptyMessage(TIME_START);
            // The phone number is sent Base64-encoded, together with an MD5 digest of "0",
            // MainConfig.sid and the phone number.
            String encryptCode = Base64Util.encodeByBase64(phone_num);
            String newParams = StringUtil.getMD5Str("0" + MainConfig.sid + phone_num);
            RegisterController.getInstance().getVerifyCode(newParams, encryptCode, new SimpleCallback() {
                @Override
                public void onCallback(Object data) {
                    loadingDialog.dismiss();
                    if (data != null) {
                        // Any non-null result is cast to ResultEntity; its message is shown for
                        // both outcomes.
                        ResultEntity entity = (ResultEntity) data;
                        boolean result = entity.isResult();
                        // On a rejected request, pending start and tick messages are removed and
                        // TIME_END is posted, so the button and phone field unlock at once instead
                        // of after the full countdown.
                        if (!result) {
                            handler.removeMessages(TIME_START);
                            handler.removeMessages(TIME_RUNNING);
                            handler.sendEmptyMessage(TIME_END);
                        }
                        ToastUtil.showLongToast(entity.getMessage());
                    } else {
                        ToastUtil.showShortToast(R.string.network_or_server_error);
                    }
                }
            });
        }
    }

    /**
     * 开启短信监听器
     */
    private void registerMessageReceiver() {
        // Listens for the system SMS-received broadcast and forwards parsed messages to
        // messageReceiver.
        receiver = new SMSReceiver();
        receiver.setMessageReceiver(messageReceiver);
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.provider.Telephony.SMS_RECEIVED");
        registerReceiver(receiver, filter);
    }

    /**
     * 解绑短信监听器
     */
    private void unRegisterMessageReceiver() {
        unregisterReceiver(receiver);
    }

    private SMSReceiver receiver;
    private SMSReceiver.MessageReceiver messageReceiver = new SMSReceiver.MessageReceiver() {
        @Override
        public void onReceive(String sender, String content) {
            // Only messages containing the fixed bracketed marker are considered, and only the
            // text from the first "验证码" onward is searched.
            if (content.contains("【知校】")) {
                int codeIndex = content.indexOf("验证码");
                if (codeIndex < 0) {
                    return;
                }
                // Takes the first run of four digits after the keyword; for example "验证码：5678，有效"
                // yields "5678", and a longer digit run yields its first four digits.
                String codeFormat = "[0-9]{4}";
                Pattern codePattern = Pattern.compile(codeFormat);
                Matcher codeMatcher = codePattern.matcher(content.substring(codeIndex));
                String code = "";
                if (codeMatcher.find()) {
                    code = codeMatcher.group();
                }
                if (!TextUtils.isEmpty(code)) {
                    // Setting the text fires the code field's watcher, so checkBtn re-runs just as
                    // if the user had typed the code.
                    et_verify_code.setText(code);
                }
            }
        }
    };

}
