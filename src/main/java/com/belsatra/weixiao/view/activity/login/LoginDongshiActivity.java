/*
 * Runs the account login screen: it builds the form inside a wrapper layout, keeps the login
 * button disabled until the inputs pass a length check, and sends the user name and password
 * through RegisterController. The controller's callback hands its result to the static
 * handleLoginResult. That method either shows the server message or stores the returned uid,
 * school type and token, starts push work and then fetches the profile. The loading dialog is
 * shared between the click handler, which shows it, and handleLoginResult, which dismisses it on
 * the failure paths.
 */
package com.belsatra.weixiao.view.activity.login;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belsatra.weixiao.R;
import com.belsatra.weixiao.controller.custom.AccountController;
import com.belsatra.weixiao.controller.custom.PushController;
import com.belsatra.weixiao.controller.custom.RegisterController;
import com.belsatra.weixiao.controller.utils.SimpleCallback;
import com.belsatra.weixiao.controller.utils.StringUtil;
import com.belsatra.weixiao.controller.utils.ToastUtil;
import com.belsatra.weixiao.model.dao.ConfigDao;
import com.belsatra.weixiao.model.dao.UserConfigDao;
import com.belsatra.weixiao.model.jentity.FullProfileEntity;
import com.belsatra.weixiao.model.jentity.LoginEntity;
import com.belsatra.weixiao.model.jentity.ResultEntity;
import com.belsatra.weixiao.usage.UsageConstant;
import com.belsatra.weixiao.usage.UsageReportManager;
import com.belsatra.weixiao.view.activity.BaseActivity;
import com.belsatra.weixiao.view.customview.CustomDialog;

/**
 * 东师理想账号登录界面
 *
 */
public class LoginDongshiActivity extends BaseActivity implements View.OnClickListener {

    /**
     * 标签
     */
    private static final String TAG = "LoginDongshiActivity";

    /**
     * userName
     */
    private EditText et_user_name;

    /**
     * password
     */
    private EditText et_password;

    /**
     * 确定登录
     */
    private Button btn_login;

    /**
     * 加载框
     */
    private Dialog loadingDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Turns off the base class's login check for this screen; it is set before super.onCreate
        // so the flag is already in place while the base creation code runs.
        setNeedCheckLogin(false);
        super.onCreate(savedInstanceState);
        initView();
    }

    /**
     * initView
     */
    private void initView() {
        // The view is inflated with no parent and passed to the overridden setContentView below,
        // which places it in the shared wrapper layout.
        View view = LayoutInflater.from(this).inflate(R.layout.activity_login, null);
        setContentView(view);
        updateSubTitleBar("东师理想账号登录", -1, null);

        btn_login = (Button) findViewById(R.id.btn_login);
        btn_login.setOnClickListener(this);
        // Starts disabled; only checkLoginBtn, driven by the two text watchers, turns it on.
        btn_login.setEnabled(false);

        TextView tv_get_password = (TextView) findViewById(R.id.tv_get_password);
        tv_get_password.setOnClickListener(this);

        et_user_name = (EditText) findViewById(R.id.et_user_name);
        et_password = (EditText) findViewById(R.id.et_password);

        // Both fields re-run checkLoginBtn on every edit, so the button state always reflects the
        // current text of both fields.
        et_user_name.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                checkLoginBtn();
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
                checkLoginBtn();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // Created once per activity; onClick shows it before the request, and handleLoginResult
        // dismisses it when the result is an error or null.
        loadingDialog = CustomDialog.createCustomLoadingDialog(this);

        // Recolours the wrapper's title areas and swaps the left back icon for a visible text
        // button in the title bar.
        findViewById(R.id.ll_title_bar_top).setBackgroundColor(getResources().getColor(R.color.common_bg));
        findViewById(R.id.rl_title).setBackgroundColor(getResources().getColor(R.color.common_bg));
        findViewById(R.id.sub_title_bar_ll_left).setBackgroundColor(getResources().getColor(R.color.common_bg));
        findViewById(R.id.sub_title_bar_img_left).setVisibility(View.GONE);

        TextView tv_title = (TextView) findViewById(R.id.sub_title_bar_tv_title);
        tv_title.setTextColor(getResources().getColor(R.color.text_second_color));

        TextView sub_title_bar_btn_left = (TextView) findViewById(R.id.sub_title_bar_btn_left);
        sub_title_bar_btn_left.setText("取消");
        sub_title_bar_btn_left.setTextColor(0xFF5B8BFF);
        sub_title_bar_btn_left.setVisibility(View.VISIBLE);
        sub_title_bar_btn_left.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
    }

    /**
     * Enables login only when the user name has at least 1 character and the password at least 6;
     * for example "a" with "12345" stays disabled, and "a" with "123456" enables it.
     */
    private void checkLoginBtn() {
        int length1 = et_user_name.length();
        int length2 = et_password.length();
        if (length1 >= 1 && length2 >= 6) {
            btn_login.setEnabled(true);
        } else {
            btn_login.setEnabled(false);
        }
    }

    @Override
    public void setContentView(View view) {
        // Inflates the base wrapper, stretches the given view to fill its ll_activity container,
        // and installs the wrapper through the base class's transparent variant in place of the
        // normal content view.
        LinearLayout linearLayout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.a_base_activity_v2, null);
        LinearLayout ll_activity = (LinearLayout) linearLayout.findViewById(R.id.ll_activity);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        view.setLayoutParams(layoutParams);
        ll_activity.addView(view);
        super.setTransparentContentView(linearLayout);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.btn_login:
                String user_name = et_user_name.getText().toString();
                String password = et_password.getText().toString();
                // The button rule already requires non-empty text, but this check still guards a
                // click that arrives with an empty field.
                if (StringUtil.isEmpty(user_name) || StringUtil.isEmpty(password)) {
                    ToastUtil.showShortToast(R.string.tip_please_input);
                } else {
                    // Shown before the asynchronous request starts, so it covers the whole wait
                    // for the callback.
                    loadingDialog.show();
                    login(user_name, password);
                }
                break;
            case R.id.tv_get_password:
                Intent intent = new Intent(this, GetPasswordActivity.class);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    /**
     * 请求登录接口
     *
     * @param user_name
     * @param password
     */
    private void login(String user_name, String password) {
        // The callback passes this activity and its dialog to the shared static handler, so the
        // result is handled the same way as for any other caller of handleLoginResult.
        RegisterController.getInstance().loginDongshi(user_name, password, new SimpleCallback() {
            @Override
            public void onCallback(Object data) {
                handleLoginResult(LoginDongshiActivity.this, data, loadingDialog);
            }
        });
    }

    /**
     * 获取个人资料后检查账号信息
     *
     * @param context
     */
    private static void getProfile(final Context context) {
        // Runs only after the token has been stored, and calls AccountController.checkInfo once
        // the profile request answers, whatever data it returns.
        RegisterController.getInstance().getProfile(new SimpleCallback() {
            @Override
            public void onCallback(Object data) {
                AccountController.checkInfo(context, false);
            }
        });
    }

    /**
     * 登录结果
     *
     * @param context
     * @param data
     * @param loadingDialog
     */
    public static void handleLoginResult(Context context, Object data, Dialog loadingDialog) {
        // Handles three cases: null means network or server failure, a ResultEntity carries an
        // error message from the server, and any other object is cast to LoginEntity as a
        // successful login, so a different type would throw ClassCastException here.
        if (data != null) {
            Log.e(LoginDongshiActivity.TAG, "handleLoginResult: ----->> data is " + data.toString());
            if (data instanceof ResultEntity) {
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
                ResultEntity entity = (ResultEntity) data;
                ToastUtil.showLongToast(entity.getMessage());
            } else {
                // 登录记录
                UsageReportManager.getInstance().putHit(UsageConstant.ID_LOGIN);
                // On this success path the loading dialog is not dismissed inside this method.
                LoginEntity entity = (LoginEntity) data;

                // An empty profile is saved first, then the uid, school type and token from the
                // login response are written to the config stores.
                AccountController.saveAccount(new FullProfileEntity(), true);

                ConfigDao.getInstance().setUID(entity.getUid());
                ConfigDao.getInstance().setSchoolType(entity.getType());
                UserConfigDao.getInstance().setUserKey(entity.getToken());
                PushController.getInstance().appReport("login");
                PushController.getInstance().startWork();
                // Called last so the profile request runs after the new token and uid are saved.
                getProfile(context);
            }
        } else {
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
            ToastUtil.showShortToast(R.string.network_or_server_error);
        }
    }

}
