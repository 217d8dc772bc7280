/*
 * Resets a forgotten password in two steps. First the user requests an SMS verification code for a
 * valid phone number; then they submit the phone, the code and a new password of at least six
 * characters. Both requests go through CoreEngine, share isSuccess to read the JSON "result" flag,
 * and toast the server's "message" text. A successful code request starts a 180-second countdown
 * driven by MyHandler messages, and the phone field and code button stay locked until it ends. An
 * SMS receiver registered in onCreate and removed in onDestroy fills the code field from matching
 * incoming messages.
 */
package com.belsatra.weixiao.view.activity.login;

import android.app.Dialog;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.belsatra.weixiao.MainApplication;
import com.belsatra.weixiao.MainConfig;
import com.belsatra.weixiao.R;
import com.belsatra.weixiao.controller.core.CoreEngine;
import com.belsatra.weixiao.controller.receiver.SMSReceiver;
import com.belsatra.weixiao.controller.utils.Base64Util;
import com.belsatra.weixiao.controller.utils.Log;
import com.belsatra.weixiao.controller.utils.StringUtil;
import com.belsatra.weixiao.controller.utils.ToastUtil;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.belsatra.weixiao.view.activity.BaseActivity;
import com.belsatra.weixiao.view.customview.CustomDialog;

import java.lang.ref.WeakReference;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class GetPasswordActivity extends BaseActivity implements View.OnClickListener
{
	/**
	 * 标记
	 */
	private static final String TAG = "GetPasswordActivity";
	/**
	 * 按钮
	 */
	/** 获取短信验证码*/
	private Button btn_get_verify_code;
	/** 重置密码 */
	private Button btn_reset_password;
	
	/**
	 * 手机号
	 */
	private EditText et_phone;

	/**
	 * 验证码
	 */
	private EditText et_code;
	/**
	 * 密码
	 */
	private EditText et_password;

	/**
	 * dialog
	 */
	private Dialog loadingDialog;

	/**
	 * 短信服务
	 */
	private SMSReceiver receiver;
	/**
	 * 倒计时
	 */
	private int time = 180;
	/**
	 * 开始倒计时
	 */
	private static final int TIME_START = 1;
	/**
	 * 倒计时中
	 */
	private static final int TIME_RUNNING = 2;
	/**
	 * 倒计时结束
	 */
	private static final int TIME_END = 3;
	/**
	 * handler
	 */
	private final MyHandler handler = new MyHandler(this);

	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		// Set before super.onCreate, so the flag is already in place when BaseActivity's onCreate
		// runs.
		setNeedCheckLogin(false);
		super.onCreate(savedInstanceState);
		initView();

		// Paired with the unregister call in onDestroy.
		registerMessageReceiver();
	}

	/**
	 * 初始化
	 */
	private void initView()
	{
		View view = LayoutInflater.from(this).inflate(R.layout.activity_get_password,null);
		setContentView(view);
		updateSubTitleBar((String) MainApplication.getContext().getText(R.string.get_password), -1, null);

		btn_reset_password = (Button) findViewById(R.id.btn_reset_password);
		btn_reset_password.setOnClickListener(this);
		btn_get_verify_code = (Button) findViewById(R.id.btn_get_verify_code);
		btn_get_verify_code.setOnClickListener(this);
		// Stays disabled until the phone watcher accepts the number.
		btn_get_verify_code.setEnabled(false);

		et_code = (EditText) findViewById(R.id.et_code);
		et_password = (EditText) findViewById(R.id.et_password);
		
		et_phone = (EditText) findViewById(R.id.et_phone);
		et_phone.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Checked on every edit, so deleting a digit from a valid number disables the
				// button again.
				if(RegisterActivity.isUserNumber(et_phone.getText().toString())){
					btn_get_verify_code.setEnabled(true);
				} else{
					btn_get_verify_code.setEnabled(false);
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		loadingDialog = CustomDialog.createCustomLoadingDialog(this);
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		unRegisterMessageReceiver();
	}

	@Override
	public void onClick(View v)
	{
		int id = v.getId();
		switch (id)
		{
		case R.id.btn_get_verify_code:
			// Only emptiness is checked here, because the button can only be enabled while
			// isUserNumber accepts the field.
			String phone = et_phone.getText().toString().trim();
			if (StringUtil.isEmpty(phone))
			{
				ToastUtil.showShortToast(R.string.tip_please_input_phone);
				break;
			}
			// Dismissed in either network callback of getResetPasswordCode.
			loadingDialog.show();
			getResetPasswordCode(phone);
			break;
		case R.id.btn_reset_password:
			//判断输入完整性
			String phoneTSR = et_phone.getText().toString();
			String passwordTSR = et_password.getText().toString();
			String code = et_code.getText().toString();
			// Checks stop at the first failing field, in the order phone, code, empty password,
			// length. For example, a five-character password such as "abc12" passes the first
			// three checks and is rejected by the length check.
			if (!RegisterActivity.isUserNumber(phoneTSR)){
				ToastUtil.showShortToast(R.string.tip_please_input_ok_phone);
				break;
			}
			if (StringUtil.isEmpty(code)){
				ToastUtil.showShortToast(R.string.tip_please_input_code);
				break;
			}
			if (StringUtil.isEmpty(passwordTSR)){
				ToastUtil.showShortToast(R.string.tip_please_input_new_password);
				break;
			}
			if (passwordTSR.length()<6){
				ToastUtil.showShortToast(R.string.tip_please_input_new_password_6);
				break;
			}
			loadingDialog.show();
			resetPassword(phoneTSR,code,passwordTSR);
			break;
		default:
			break;
		}
	}
	
	/**
	 * 方法描述：判断是否成功
	 */
	private boolean isSuccess(String jsonStr)
	{
		JSONObject jobj;
		// Stays false for an empty string, unparsable JSON, or JSON without a boolean "result"
		// key, because getBoolean throws JSONException in that case; {"result":true} yields true.
		boolean isSuccess = false;
		if (!TextUtils.isEmpty(jsonStr)) {
			try {
				jobj = new JSONObject(jsonStr);
				isSuccess = jobj.getBoolean("result");
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
		}
		return isSuccess;
	}
	/**
	 * 方法描述：获取重置密码验证码
	 * @param phone
	 *      手机号
	 */
	private void getResetPasswordCode(String phone)
	{
		// The phone is sent Base64-encoded, but the MD5 parameter is built from the plain number:
		// "0", then MainConfig.sid, then the phone, joined with no separator.
		String encodePhone = Base64Util.encodeByBase64(phone);
		String newParams = StringUtil.getMD5Str("0" + MainConfig.sid + phone);
		CoreEngine.getInstance().getResetPasswordCode(newParams, encodePhone, null,
				new Response.Listener<JSONObject>()
				{
					@Override
					public void onResponse(JSONObject response)
					{
						if (response != null)
						{
							Log.d("tony", " [  " + response.toString() + " ]");
						}
						boolean isSuccess = false;
						if (response != null) {
							isSuccess = isSuccess(response.toString());
						}
						if (response != null)
						{
							try
							{
								// The server's message is shown on success and failure alike; a
								// response without "message" just skips the toast.
								String message = response.getString("message");
								ToastUtil.showLongToast(message);
							}
							catch (Exception e)
							{
								e.printStackTrace();
							}
						}
						loadingDialog.dismiss();
						if (isSuccess)
						{
							// The countdown starts only when the server reports success, so after
							// a rejected request the button can be used again right away.
							handler.sendEmptyMessage(TIME_START);
						}
					}
				}, new Response.ErrorListener()
				{
					@Override
					public void onErrorResponse(VolleyError error)
					{
						ToastUtil.showShortToast(getString(R.string.network_or_server_error));
						loadingDialog.dismiss();
					}
				}
		);
		
	}
	
	
	/**
	 * 方法描述：重置密码
	 *             (也为验证验证码)
	 * @param phone
	 *            手机号
	 * @param code
	 *            验证码
	 * @param newPassword
	 *            新密码
	 */
	private void resetPassword(String phone,final String code,final String newPassword)
	{
		// The server's answer to this call also decides whether the code was correct; no separate
		// verification request is made.
		CoreEngine.getInstance().resetPassword(phone, code, newPassword,
				null,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						if (response != null)
						{
							Log.d("tony", " [  " + response.toString() + " ]");
						}
						boolean isSuccess = false;
						if (response != null) {
							isSuccess = isSuccess(response.toString());
						}
						if (response != null)
						{
							try
							{
								String message = response.getString("message");
								ToastUtil.showLongToast(message);
							}
							catch (Exception e)
							{
								e.printStackTrace();
							}
						}
						loadingDialog.dismiss();
						if (isSuccess)
						{
							// On success the screen closes and the user returns to the previous
							// one.
							finish();
						}
					}
				}, new Response.ErrorListener()
				{
					@Override
					public void onErrorResponse(VolleyError error)
					{
						ToastUtil.showShortToast(getString(R.string.network_or_server_error));
						loadingDialog.dismiss();
					}
				}
		);
	}
	private SMSReceiver.MessageReceiver messageReceiver = new SMSReceiver.MessageReceiver()
	{
		@Override
		public void onReceive(String sender, String content)
		{
			// 处理短信，只处理带应用签名的短信
			if (content.contains("【知校】"))
			{
				// The code is searched for only after the first occurrence of the
				// verification-code keyword, so digits earlier in the message are ignored.
				int codeIndex = content.indexOf("验证码");
				if (codeIndex < 0)
				{
					return;
				}
				// Takes the first run of four consecutive digits; in a longer run such as 123456
				// the first four, 1234, are taken.
				String codeFormat = "[0-9]{4}";
				Pattern codePattern = Pattern.compile(codeFormat);
				Matcher codeMatcher = codePattern.matcher(content.substring(codeIndex));
				String code = "";
				if (codeMatcher.find())
				{
					code = codeMatcher.group();
				}
				if (!TextUtils.isEmpty(code))
				{
					// A message with no match leaves whatever the user typed untouched.
					et_code.setText(code);
				}
			}
		}
	};

	/**
	 * 方法描述：注册短信服务
	 */
	private void registerMessageReceiver()
	{
		receiver = new SMSReceiver();
		receiver.setMessageReceiver(messageReceiver);
		IntentFilter filter = new IntentFilter();
		filter.addAction("android.provider.Telephony.SMS_RECEIVED");
		registerReceiver(receiver, filter);
	}

	/**
	 * 方法描述：取消接收短信
	 */
	private void unRegisterMessageReceiver()
	{
		unregisterReceiver(receiver);
	}
	
	/**
	 * Static and holding only a weak reference, so countdown messages queued for up to three
	 * minutes do not keep a finished activity reachable. A message that arrives after the activity
	 * is gone is dropped.
	 */
	private static class MyHandler extends Handler
	{
		private final WeakReference<GetPasswordActivity> mActivity;

		private MyHandler(GetPasswordActivity activity)
		{
			mActivity = new WeakReference<GetPasswordActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg)
		{
			GetPasswordActivity activity = mActivity.get();
			if (activity == null)
			{
				return;
			}
			switch (msg.what)
			{

			case TIME_START:
				activity.btn_get_verify_code.setEnabled(false);
				activity.et_phone.setEnabled(false);
				// Restarting resets the counter, so another successful request starts again from
				// 180.
				activity.time = 180;
				activity.btn_get_verify_code.setText("(" + activity.time + ")");
				activity.handler.sendEmptyMessageDelayed(TIME_RUNNING, 1000);
				break;
			case TIME_RUNNING:
				// Trace: START shows (180), and each tick one second later decrements and shows
				// the new value. So (0) appears after 180 ticks, and TIME_END follows one second
				// later, about 181 seconds in all.
				activity.time = activity.time - 1;
				activity.btn_get_verify_code.setText("(" + activity.time + ")");
				if (activity.time <= 0)
				{
					activity.handler.sendEmptyMessageDelayed(TIME_END, 1000);
				}
				else
				{
					activity.handler.sendEmptyMessageDelayed(TIME_RUNNING, 1000);
				}
				break;
			case TIME_END:
				// Unlocks both the phone field and the button, and restores the button's get-code
				// label.
				activity.btn_get_verify_code.setEnabled(true);
				activity.et_phone.setEnabled(true);
				activity.btn_get_verify_code.setText(R.string.get_verify_code);
				break;
			default:
				break;
			}
		}
	}
}
