/*
 * Lets the user pick an identity on entering the app. Choosing teacher hands off to
 * TeacherJoinActivity and waits for its result, while choosing student/parent registers a guest
 * student profile at once and opens the main screen. The isChange extra turns on identity-change
 * mode, which shows the back button, hides the identity the user already has, lets Back leave
 * normally and passes RESULT_OK up to the caller. Outside that mode Back asks for confirmation
 * before calling AccountController.finishAll. A separate link asks for confirmation and then logs
 * the user out to the login page.
 */
package com.belsatra.weixiao.view.activity.login;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belsatra.weixiao.R;
import com.belsatra.weixiao.controller.custom.AccountController;
import com.belsatra.weixiao.controller.custom.RegisterController;
import com.belsatra.weixiao.controller.utils.SimpleCallback;
import com.belsatra.weixiao.controller.utils.ToastUtil;
import com.belsatra.weixiao.model.dao.ConfigDao;
import com.belsatra.weixiao.model.jentity.AccountEntity;
import com.belsatra.weixiao.model.jentity.BindResultEntity;
import com.belsatra.weixiao.view.activity.BaseActivity;
import com.belsatra.weixiao.view.customview.CustomDialog;

/**
 * 描述：点击进入APP选择身份，家长/老师
 *
 */
public class ChooseUserTypeActivity extends BaseActivity
{
	
	private TextView tv_student_parent;    //家长身份
	private TextView tv_teacher;           //老师身份
	
	private LinearLayout ll_user_type;  //整体包裹
	
	private Dialog loadingDialog;
	private Dialog backDialog;
	
	/**
	 * Taken from the launching intent's "type" extra, -1 when absent, and forwarded unchanged to
	 * TeacherJoinActivity.
	 */
	private int type;
	private boolean isChange;        //是否来自切换身份，true为切换身份
	/**
	 * Set by the click handler before the next step starts, and read again inside the asynchronous
	 * profile callback to store the chosen identity.
	 */
	private int userType;            //身份，0,学生，7老师
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		initUI();
	}
	
	/**
	 * 方法描述：初始化UI控件
	 * 
	 */
	private void initUI()
	{
		setContentView(R.layout.activity_choose_user_type);
		ll_user_type = (LinearLayout) findViewById(R.id.ll_user_type);
		tv_teacher = (TextView) findViewById(R.id.tv_teacher);
		tv_student_parent = (TextView) findViewById(R.id.tv_student_parent);
		tv_teacher.setOnClickListener(listener);
		tv_student_parent.setOnClickListener(listener);
		// The left button is hidden by default; only identity-change mode shows it again below.
		updateSubTitleBar("请选择", -1, null);
		setleftTitleBarBtnVisable(View.GONE);
		loadingDialog = CustomDialog.createCustomLoadingDialog(this);
		isChange = getIntent().getBooleanExtra("isChange", false);
		if (isChange)
		{
			setleftTitleBarBtnVisable(View.VISIBLE);
			// In change mode only the other identity stays selectable: a current teacher sees only
			// the student/parent option, and anyone else sees only the teacher option.
			if (ConfigDao.getInstance().getUserType() == AccountEntity.TYPE_TEACHER){
				findViewById(R.id.tv_teacher).setVisibility(View.GONE);
			} else {
				findViewById(R.id.tv_student_parent).setVisibility(View.GONE);
			}
		}
		
		type = getIntent().getIntExtra("type",-1);
		
		findViewById(R.id.tv_change_user)
		        .setOnClickListener(new View.OnClickListener()
		        {
			        
			        @Override
			        public void onClick(View v)
			        {
				        String tip = "您确定退出当前账号\n进入登录/注册页面么？";
				        CustomDialog.createCustomDialogCommon(ChooseUserTypeActivity.this,
				                tip,
				                "退出",
				                "取消",
				                new DialogInterface.OnClickListener()
				                {
					                
					                @Override
					                public void onClick(DialogInterface dialog,
					                        int which)
					                {
						                // 12345 为确认按钮
						                if (which == CustomDialog.FIRST_BUTTON_CLICK)
						                {
							                AccountController.gotoReLoginActivity();
						                }
						                dialog.dismiss();
					                }
					                
				                }).show();
			        }
		        });
	}
	
	/**
	 * 屏幕点击事件
	 */
	private View.OnClickListener listener = new View.OnClickListener()
	{
		
		@Override
		public void onClick(View view)
		{
			switch (view.getId())
			{
				case R.id.tv_teacher://老师身份
					// Teacher setup continues in TeacherJoinActivity; its RESULT_OK comes back
					// through onActivityResult, which then finishes this screen.
					userType = AccountEntity.TYPE_TEACHER;
					Intent intent = new Intent(ChooseUserTypeActivity.this,TeacherJoinActivity.class);
					intent.putExtra("userType", userType);
					intent.putExtra("isChange", isChange);
					intent.putExtra("type", type);
					startActivityForResult(intent, 0);
					break;
				case R.id.tv_student_parent:
					userType = AccountEntity.TYPE_STUDENT;
					// The loading dialog stays up until one of the three callback branches below
					// dismisses it.
					loadingDialog.show();
					// The callback gets a BindResultEntity when the server answers; anything else
					// is treated as a network or server failure.
					RegisterController.getInstance().updateStudentUserProfile("游客", 2,0,"0", new SimpleCallback()
					{
						
						@Override
						public void onCallback(Object data)
						{
							if (data instanceof BindResultEntity)
							{
								BindResultEntity entity = (BindResultEntity)data;
								if (entity.result){
									// Local config changes only after the server sets the result
									// flag, so a failed update leaves the stored name and type as
									// they were.
									ConfigDao.getInstance().setRealName("游客");
									ConfigDao.getInstance().setUserType(userType);
									RegisterController.getInstance().getProfile(new SimpleCallback()
									{
										
										@Override
										public void onCallback(Object data)
										{
											// The profile response is not inspected; whatever
											// getProfile returns, the app moves to the main
											// screen.
											AccountController.gotoMainActivity(ChooseUserTypeActivity.this,false);
											loadingDialog.dismiss();
										}
									});
								} else {
									ToastUtil.showShortToast(R.string.network_or_server_error);
									loadingDialog.dismiss();
								}
							} else {
								ToastUtil.showShortToast(R.string.network_or_server_error);
								loadingDialog.dismiss();
							}
						}
					});
					break;
				default:
					break;
			}
			
		}
	};
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Any request code is accepted. Only RESULT_OK closes this screen, and in change mode the
		// success is passed on to whoever started it. A cancelled child leaves the user here to
		// choose again.
		if (resultCode == RESULT_OK){
			if (isChange){
				setResult(RESULT_OK);
			}
			finish();
		} 
	}
	
	@Override
	public void onBackPressed()
	{
		// In change mode Back returns to the caller. On first entry Back asks for confirmation
		// before quitting.
		if (isChange)
		{
			super.onBackPressed();
		}
		else
		{
			showDialog();
		}
	}
	
	/**
	 * 方法描述：确认退出登录弹层
	 *
	 */
	private void showDialog()
	{
		// The dialog is built once and reused on later Back presses.
		if (backDialog == null)
		{
			DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener()
			{
				
				@Override
				public void onClick(DialogInterface dialog, int which)
				{
					// 54321 为取消按钮
					if (which == CustomDialog.SECOND_BUTTON_CLICK){
						backDialog.dismiss();
					} else {
						backDialog.dismiss();
						AccountController.finishAll();
					}
				}
			};
			backDialog = CustomDialog.createCustomDialogCommon(ChooseUserTypeActivity.this,
					getString(R.string.account_not_ok),
					getString(R.string.ok),
					getString(R.string.cancel),
					listener);
		}
		backDialog.show();
	}
	
	@Override
	public void finish()
	{
		super.finish();
		// Set in finish so that every exit from this screen, including the one from
		// onActivityResult, uses the same transition pair.
		this.overridePendingTransition(R.anim.anim_activity_stay, R.anim.anim_activity_main_out);
	}
	
}
