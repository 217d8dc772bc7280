/*
 * Runs the app's launch screen: it asks for runtime permissions, starts background setup, then
 * shows in turn a splash image or an ad with a countdown, a first-run guide, and finally either
 * the photo screen, the logged-in account check or an inline login form. Timing is driven by one
 * Handler whose messages move the screen from one stage to the next. The network callbacks fill
 * splashUrl and adSplashEntity asynchronously, and the handler reads them only when the splash
 * timer fires. The launch intent's action can skip the splash entirely for re-login cases.
 */
package com.belsatra.weixiao.view.activity;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;
import com.belsatra.weixiao.MainConfig;
import com.belsatra.weixiao.R;
import com.belsatra.weixiao.controller.custom.AccountController;
import com.belsatra.weixiao.controller.custom.ModuleController;
import com.belsatra.weixiao.controller.custom.PigController;
import com.belsatra.weixiao.controller.custom.PushController;
import com.belsatra.weixiao.controller.custom.RegisterController;
import com.belsatra.weixiao.controller.custom.SplashController;
import com.belsatra.weixiao.controller.custom.StatusBarController;
import com.belsatra.weixiao.controller.custom.UserProfileController;
import com.google.gson.Gson;
import com.belsatra.weixiao.controller.utils.FileUtil;
import com.belsatra.weixiao.controller.utils.PackageUtil;
import com.belsatra.weixiao.controller.utils.SimpleCallback;
import com.belsatra.weixiao.controller.utils.StringUtil;
import com.belsatra.weixiao.controller.utils.ToastUtil;
import com.belsatra.weixiao.listener.PermissionListener;
import com.belsatra.weixiao.model.dao.ConfigDao;
import com.belsatra.weixiao.model.dao.UserConfigDao;
import com.belsatra.weixiao.model.jentity.AdSplashItemEntity;
import com.belsatra.weixiao.model.jentity.CYEntity;
import com.belsatra.weixiao.model.jentity.ResultEntity;
import com.belsatra.weixiao.model.jentity.SSOLoginEntity;
import com.belsatra.weixiao.usage.UsageConstant;
import com.belsatra.weixiao.usage.UsageReportManager;
import com.belsatra.weixiao.view.activity.login.GetPasswordActivity;
import com.belsatra.weixiao.view.activity.login.LoginDongshiActivity;
import com.belsatra.weixiao.view.activity.login.RegisterActivity;
import com.belsatra.weixiao.view.activity.other.WebViewActivity;
import com.belsatra.weixiao.view.customview.CustomDialog;
import com.belsatra.weixiao.view.customview.ScrollLayout;

import java.util.List;

public class SplashScreenActivity extends BaseActivity implements View.OnClickListener {

	private static final String TAG = "SplashScreenActivity";

    public static final int CODE_TO_LOGIN=101;//跳转登录页面
    public static final int CODE_TO_ACCOUNT_SETTING=102;
    public static final String ACTION_RE_LOGIN="ACTION_RE_LOGIN";
    public static final String ACTION_OTHER_DEVICES_LOGIN="ACTION_OTHER_DEVICES_LOGIN";

    private static final long QUIT_DUR = 3000L;// 两次点击退出的间隔：3000毫秒--3秒
	private static final int MSG_SPLASH_OVER = 1; //开屏页动画结束
    private static final int MSG_SPLASH_BITMAP_OVER = 2; //开屏页图片显示结束
    private static final int MSG_OTHER_WHERE_LOGIN = 3; //在其他设备登录
    /**
     * Countdown tick message. Each tick reschedules itself one second later until adTime runs out.
     */
    private final int MSG_AD_SPLASH_TIME = 4; //广告时间倒计时

    private final int TIME_SPLASH_OVER = 2000;
    private final int TIME_SPLASH_BITMAP_OVER = 2000;
    /**
     * Seconds left on the ad countdown. It is shown on the skip button and decremented once per
     * tick.
     */
    private int adTime = 3;
    /**
     * Set when the user taps the ad. The countdown then stops without ending the splash, and a
     * re-login launch will not open the login form.
     */
    private boolean toWatchAd = false;

    private RelativeLayout rl_login;//登录界面最上层
    public String splashUrl = null;//打开时，加载的图片
    public AdSplashItemEntity adSplashEntity = null;//开屏广告

    //未登录时，登录相关控件
    private EditText et_user_name;
    private EditText et_password;
    private Button btn_login;
    private Dialog loadingDialog;//登录提示框

    private ImageView[] smileImgCur;//引导页小点点
    private FrameLayout scrool_layout;//引导界面
    private ImageView splash_root;
    private LinearLayout ll_ad_jump;//广告跳转按钮
    private TextView tv_ad_jump;//广告跳转按钮的文本
    private ImageView ad_splash_root;//广告图片的视图
    private LinearLayout ll_sso_login;//第三方登录的按钮

    /**
     * Reset to 0 before each splash fetch; it is not read anywhere in this class.
     */
    public int splashBitmapLoaded = 0;
    private boolean isDestroy = false;//是否已销毁页面
    private long useTime = 0;
    private GlideDrawableImageViewTarget target;

    /**
	 * 使用Handler处理主要逻辑
	 */
	private Handler handler = new Handler() {

		// Every stage change passes through here. Delayed messages are not removed in onDestroy,
		// so the isDestroy check is what keeps them from touching views after the activity is
		// gone.
		@Override
		public void dispatchMessage(Message msg) {
			if (!isDestroy) {
				switch (msg.what) {
					case MSG_SPLASH_OVER: //开屏页动画结束
	                    // splashUrl is filled by an async callback. If it has not arrived by the
	                    // time this fires, the ad path or the next stage is taken instead of the
	                    // image.
	                    if (StringUtil.isEmpty(splashUrl)) {
	                        if(adSplashEntity!=null){
	                            showAdSplash();
	                        }else {
	                            handler.sendEmptyMessage(MSG_SPLASH_BITMAP_OVER);
	                        }
	                    } else {
	                        splash_root.setVisibility(View.VISIBLE);
                            Glide.with(SplashScreenActivity.this)
                                    .load(splashUrl)
                                    .placeholder(R.drawable.bg_splash_common)
                                    .error(R.drawable.bg_splash_common)
                                    .centerCrop()
                                    .into(splash_root);
	                        // A splash image already cached on storage gets 2000 ms on screen;
	                        // otherwise 3000 ms, to allow for the download.
	                        if(FileUtil.hasBitmapFromSd(splashUrl)){
		                        handler.sendEmptyMessageDelayed(MSG_SPLASH_BITMAP_OVER, TIME_SPLASH_BITMAP_OVER);
	                        }else{
		                        handler.sendEmptyMessageDelayed(MSG_SPLASH_BITMAP_OVER, TIME_SPLASH_BITMAP_OVER + 1000);
	                        }
	                    }
	                    break;
					case MSG_SPLASH_BITMAP_OVER: //开屏页图片显示结束
		                // Cleared so a later pass through MSG_SPLASH_OVER does not show the same
		                // image again.
		                splashUrl = null;
						if (ConfigDao.getInstance().isFirstStartGuide()) {
	                        // The guide stays up until btn_start is tapped, and that click then
	                        // calls changView.
	                        scrool_layout.setVisibility(View.VISIBLE);//第一次进入，先展示引导页
						} else {
							changView();
						}
	                	break;
					case MSG_OTHER_WHERE_LOGIN:
						changView();
						break;
		            case MSG_AD_SPLASH_TIME:
			            // Starting from 3, ticks show 3, 2 and 1 one second apart. The fourth tick
			            // ends the splash, unless the ad was tapped, in which case nothing more is
			            // scheduled.
			            if (adTime > 0) {
				            tv_ad_jump.setText(adTime + "");
				            handler.sendEmptyMessageDelayed(MSG_AD_SPLASH_TIME, 1000);
			            }else if (!toWatchAd){
				            handler.sendEmptyMessage(MSG_SPLASH_BITMAP_OVER);
				            adTime=3;
			            }
			            adTime--;
			            break;
					default:
						break;
				}
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
        // Taken before the permission request, so the elapsed time later includes however long the
        // user spends on the permission dialog.
        long time = System.currentTimeMillis();
		// Set before super.onCreate, so the flag is already in place when the base onCreate runs.
		setNeedCheckLogin(false);
		super.onCreate(savedInstanceState);
		initView();
		// Runs in parallel with the permission flow. Its reply can arrive before or after
		// initData.
		checkIsCY();
		overridePendingTransition(R.anim.anim_activity_none, R.anim.anim_activity_none);
		// Screen metrics are stored here before any later step reads them from ConfigDao.
		getWidth();
		//开始获取权限
		checkPermissions(time);
		Log.e(TAG, "onCreate: new Url is " + MainConfig.newBaseUrl);
	}

	private void checkIsCY() {
		String url;
		if (MainConfig.isTestService) {
			url = MainConfig.server("https://api-test.campus.example/app/api.php");
		} else {
			url = MainConfig.server("https://api.campus.example/app/api.php");
		}
		// On a successful reply, the API and web base URLs in MainConfig are replaced and rebuilt.
		// Only after that are the SSO login status and button fetched.
		PigController.getInstance().checkIsCY(url, new SimpleCallback() {
			@Override
			public void onCallback(Object o) {
				if (o != null) {
					Log.e(TAG, "onCallback: data is " + o.toString());
					Gson gson = new Gson();
					CYEntity cyEntity = gson.fromJson(o.toString(), CYEntity.class);
					if (cyEntity != null && cyEntity.isResult()) {
						String apiUrl = cyEntity.getMessage().getApiurl();
						String webUrl = cyEntity.getMessage().getWeburl();
						MainConfig.apiUrl = apiUrl;
						MainConfig.webUrl = webUrl;
						MainConfig.initUrl();
						MainConfig.initWeikeUrl();
						Log.e(TAG, "onCallback: newBaseUrl is " + MainConfig.newBaseUrl);
						Log.e(TAG, "onCallback: imgUrl is " + MainConfig.imgUrl);
                        String newBaseUrl = MainConfig.newBaseUrl;
						String imgUrl = MainConfig.imgUrl;
						getSSOLoginStatus();
                    }
				}
			}
		});
	}

	private void initData(long startTime) {
		// A UID above 0 means a stored user. Only then are the profile, push, class config and
		// user profile refreshes started.
		if (ConfigDao.getInstance().getUID() > 0) {
            RegisterController.getInstance().getProfile(null);
            PushController.getInstance().startWork();//开启推送服务
            //刷新本地班级配置表,需在PushController.getInstance().startWork();之后
            ModuleController.getInstance().getClassConfigFromNet(false);
            //刷新用户属性表
            UserProfileController.getInstance();
        }
        //数据摄入
        UsageReportManager.getInstance().putHit(UsageConstant.ID_OPEN_APP);
        //获取学校schoolType
        getSchoolType();
        //获取用户key
        getUserKey();
        //关闭通知栏
        StatusBarController.getInstance().cancelAllNotification();

        // Time spent since onCreate. changeView subtracts it from the splash minimum, so the
        // splash lasts about 2000 ms in total rather than 2000 ms after setup.
        useTime = System.currentTimeMillis() - startTime;
        changeView(useTime);
	}

    private void checkPermissions(final long time) {
        // Startup continues on both the granted and the denied path; a denial only adds a toast.
        requestRunPermission(new PermissionListener() {
            @Override
            public void onGranted() {
                Log.e(TAG, "onGranted: all is granted");
                initData(time);
            }
            @Override
            public void onDenied(List<String> deniedPermissions) {
                Toast.makeText(SplashScreenActivity.this, "权限被拒绝，请到设置中开启相关权限", Toast.LENGTH_SHORT).show();
                initData(time);
            }
        }, Manifest.permission.CALL_PHONE,Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.READ_PHONE_STATE,Manifest.permission.CAMERA,Manifest.permission.RECORD_AUDIO);
    }

    /**
     * AlertDialog.Builder.setView(int) needs API 21, hence the target annotation.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void showGrantView(final Activity activity) {
        new AlertDialog.Builder(activity)
                .setView(R.layout.custom_grant_permission_view)
                .setPositiveButton("去授予权限", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        getAppDetailSettingIntent(activity);
                        dialog.dismiss();
                        activity.finish();
                    }
                })
                .setInverseBackgroundForced(true)
                .setCancelable(false)
                .show();
    }

    private void getAppDetailSettingIntent(Context context){
        Intent i = new Intent();
        // NEW_TASK lets a plain Context, not only an Activity, start the settings screen.
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        i.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        i.setData(Uri.fromParts("package", context.getPackageName(), null));
        context.startActivity(i);
    }

    private void getSSOLoginStatus() {
		// Called before the request so the SSO entry reflects the stored config right away, and
		// again in the callback once the status has been refreshed.
		setSSOLoginUI();
        RegisterController.getInstance().getSSOLoginStatus(new SimpleCallback() {
            @Override
            public void onCallback(Object o) {
				SSOLoginEntity entity = (SSOLoginEntity)o;
                Log.e(TAG, "onCallback: data is " + entity);
				setSSOLoginUI();
				Button btn = (Button)findViewById(R.id.btn_login_dongshi);
				// A null reply leaves the SSO button with empty text.
				btn.setText(entity != null ? entity.name : "");
            }
        });
    }

    private void setSSOLoginUI() {
		// The SSO entry is shown only when it is enabled and a login URL is stored.
		if (ConfigDao.getInstance().getSSOLoginEnable() && !StringUtil.isEmpty(ConfigDao.getInstance().getSSOLoginUrl())) {
			ll_sso_login.setVisibility(View.VISIBLE);
		} else {
			ll_sso_login.setVisibility(View.GONE);
		}
    }

    private void initLoginView() {
        btn_login = (Button) findViewById(R.id.btn_login);
        btn_login.setOnClickListener(this);
        // Starts disabled; the text watchers turn it on once checkLoginBtn passes.
        btn_login.setEnabled(false);
        TextView tv_get_password = (TextView) findViewById(R.id.tv_get_password);
        tv_get_password.setOnClickListener(this);

        et_user_name = (EditText) findViewById(R.id.et_user_name);
        et_password = (EditText) findViewById(R.id.et_password);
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
        loadingDialog = CustomDialog.createCustomLoadingDialog(this);
    }

    /**
     * The button is enabled only with at least 1 character of user name and 6 of password. For
     * example, "a" with "12345" stays disabled, while "a" with "123456" enables it.
     */
    private void checkLoginBtn(){
        int nameLen=et_user_name.length();
        int passwordLen=et_password.length();
        if(nameLen>=1&&passwordLen>=6){
            btn_login.setEnabled(true);
        }else{
            btn_login.setEnabled(false);
        }
    }

    private void initView() {
    	LayoutInflater inflater = LayoutInflater.from(this);
    	// Inflated by hand so the background image is set before the view is attached.
    	View paneView = inflater.inflate(R.layout.activity_splash, null);
		ImageView imageView = (ImageView)paneView.findViewById(R.id.iv_root);
		imageView.setImageResource(R.drawable.bg_splash_common);
		setContentView(paneView);

	    isDestroy = false;
	    rl_login = (RelativeLayout) findViewById(R.id.rl_login);

	    //第三方登录入口
		ll_sso_login = (LinearLayout) findViewById(R.id.ll_sso_login);
	    ll_sso_login.setVisibility(View.GONE);

	    splash_root = (ImageView) this.findViewById(R.id.splash_root);
	    splash_root.setVisibility(View.GONE);

	    scrool_layout = (FrameLayout) this.findViewById(R.id.scrool_layout);
	    findViewById(R.id.btn_start).setOnClickListener(this);
	    // In the test environment, the title shows the version name and sid so builds can be told
	    // apart.
	    if (MainConfig.isTestService) {
		    TextView tvTitle = (TextView) findViewById(R.id.tv_title);
		    String cs = "测试环境" + "  " + PackageUtil.getVersionName() + "  sid=" + MainConfig.sid;
		    tvTitle.setText(cs);
	    }

	    ll_ad_jump = (LinearLayout) this.findViewById(R.id.ll_ad_jump);//广告名称
	    ll_ad_jump.setVisibility(View.GONE);
	    ll_ad_jump.setOnClickListener(this);
	    ad_splash_root = (ImageView) this.findViewById(R.id.ad_splash_root);//广告页面
	    ad_splash_root.setOnClickListener(this);
	    tv_ad_jump = (TextView) this.findViewById(R.id.tv_ad_jump);//广告跳转时间
	    initScrollLayout();

	    initLoginView();
    }

    /**
     * time is the setup time already spent. For example, 500 ms of setup leaves a 1500 ms delay
     * before MSG_SPLASH_OVER; 2500 ms leaves -500, so the message is sent at once.
     */
    private void changeView(long time) {
		Intent i = getIntent();
		String action = i.getAction();
		// A re-login launch skips the splash and the ad and goes straight to the login form.
		if ( ACTION_RE_LOGIN.equals(action)) {
			if (!toWatchAd) {
				showLoginView();
			}
			splashUrl = null;
		} else if (ACTION_OTHER_DEVICES_LOGIN.equals(action)) {
            handler.sendEmptyMessage(MSG_OTHER_WHERE_LOGIN);
			splashUrl = null;
        } else {
	        // Both fetches are asynchronous; their results are read only when MSG_SPLASH_OVER is
	        // handled.
	        loadSplashBitmap();
            loadAdSplasData();
            long remainTime = TIME_SPLASH_OVER - time;
            if (remainTime > 0) {
                handler.sendEmptyMessageDelayed(MSG_SPLASH_OVER, remainTime);
            } else {
                handler.sendEmptyMessage(MSG_SPLASH_OVER);
            }
		}
    }

    private void showAdSplash() {
        // Only called when adSplashEntity is non-null. An empty picture ends the splash at once.
        String adPic=adSplashEntity.pic;
        if(!StringUtil.isEmpty(adPic)) {
            // The ad id is reported before the image is loaded, whether or not the load later
            // succeeds.
            SplashController.getInstance().pushAdSplash(adSplashEntity.id);
            ad_splash_root.setVisibility(View.VISIBLE);
            target = new GlideDrawableImageViewTarget(ad_splash_root) {
                @Override
                public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> animation) {
                    super.onResourceReady(resource, animation);
                    // The skip button and the countdown start only once the image has actually
                    // loaded. A failed load ends the splash instead.
                    ll_ad_jump.setVisibility(View.VISIBLE);
	                handler.sendEmptyMessage(MSG_AD_SPLASH_TIME);
                }
                @Override
                public void onLoadFailed(Exception e, Drawable errorDrawable) {
                    super.onLoadFailed(e, errorDrawable);
                    handler.sendEmptyMessage(MSG_SPLASH_BITMAP_OVER);
                }
            };
            Glide.with(this).load(adPic).error(R.drawable.bg_splash_common).placeholder(R.drawable.bg_splash_common).into(target);
        }else{
            handler.sendEmptyMessage(MSG_SPLASH_BITMAP_OVER);
        }
    }

    /**
     * Final routing after the splash. The photo screen takes priority, and its RESULT_OK brings
     * the flow back here through onActivityResult.
     */
    private void changView() {
        //判断是否需要显示图片
		if (showPhotos()) {
			Intent intent = new Intent(this, ShowPhotosActivity.class);
			startActivityForResult(intent, 0);
		}else {
            //判断是否需要登录。如果需要登录，则跳转登录页面
            if (com.belsatra.weixiao.controller.custom.AccountController.isLogin()) {
                // A logged-in user is handed to the account check; otherwise the inline login form
                // is shown.
                com.belsatra.weixiao.controller.custom.AccountController.checkInfo(this, true);
            } else {
                showLoginView();
            }
            // Hides the guide so the views behind it, such as the login form, become visible.
            scrool_layout.setVisibility(View.GONE);//将异步图片和引导页设置为隐藏，暴露后方真实页面
		}
	}

    private void showLoginView() {
        initBtnView();
        rl_login.setVisibility(View.VISIBLE);
        // The stored tip is shown once and then cleared, so it does not reappear on the next
        // launch.
        String tip = ConfigDao.getInstance().getLoginOnOtherTip();//另一台手机登录的提示显示
        if(!StringUtil.isEmpty(tip)){
            showDialog(tip);
            ConfigDao.getInstance().setLoginOnOtherTip("");
        }
        quitFullScreen();
    }

    private void quitFullScreen() {
        final WindowManager.LayoutParams attrs = getWindow().getAttributes();
        // Clears only the fullscreen bit and keeps the other window flags, so the status bar
        // returns while the login form is shown.
        attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setAttributes(attrs);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
    }

    private void showDialog(String tip) {
        Dialog dialog = CustomDialog.createCustomDialogCommon(this, MainConfig.schoolName, tip, "确定", null, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if(which==CustomDialog.FIRST_BUTTON_CLICK){
                    dialog.dismiss();
                }
            }
        });
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.show();
    }

    private void loadSplashBitmap() {
        // Cleared before the fetch so a value from an earlier pass is not reused if this fetch
        // returns nothing usable.
        splashUrl = null;
        splashBitmapLoaded = 0;
        SplashController.getInstance().getSplashPic(new SimpleCallback() {
            @Override
            public void onCallback(Object data) {
                // Only a String reply sets the URL; any other reply leaves it null, and the splash
                // then falls back to the ad or skips ahead.
                if(data instanceof String) {
                    splashUrl = (String) data;
                }
            }
        });
    }

    private void loadAdSplasData() {
        SplashController.getInstance().getAdSplash(new SimpleCallback() {
            @Override
            public void onCallback(Object data) {
                // A reply that is not an AdSplashItemEntity leaves adSplashEntity as it was.
                if(data instanceof AdSplashItemEntity){
                    adSplashEntity=(AdSplashItemEntity)data;
                }
            }
        });
    }

    private void initBtnView() {
	    findViewById(R.id.btn_login).setOnClickListener(this);
	    findViewById(R.id.tv_register).setOnClickListener(this);
	    findViewById(R.id.btn_login_dongshi).setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        isDestroy = true;
        // Dismissed here so the loading dialog does not outlive the activity's window.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        super.onDestroy();
    }

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
            case R.id.btn_login:
                String user_name=et_user_name.getText().toString();
                String password=et_password.getText().toString();
                // Repeats the empty check even though the button is normally disabled until both
                // fields have text.
                if(StringUtil.isEmpty(user_name)||StringUtil.isEmpty(password)){
                    ToastUtil.showShortToast(R.string.tip_please_input);
                }else{
                    loadingDialog.show();
                    login(user_name,password);
                }
                break;
            case R.id.tv_get_password:
                Intent intent = new Intent(this, GetPasswordActivity.class);
                startActivity(intent);
                break;
            case R.id.btn_start:
                // Clears the first-run flag and the matching photo flag, so the changView call
                // that follows goes straight to the account check or the login form.
                ConfigDao.getInstance().setFirstStartGuide(false);
                if (RegisterController.getInstance().isBureau()) {
                    ConfigDao.getInstance().setBureauShowPhoto(false);
                } else {
                    ConfigDao.getInstance().setShowPhoto(false);
                }
                changView();
                break;
            case R.id.ad_splash_root:
                // Stops the countdown from ending the splash while the ad page is open.
                toWatchAd = true;
                Intent intent1=new Intent(this, WebViewActivity.class);
                // The ad URL is extended with the API parameters, joined with "&".
                intent1.putExtra("url",adSplashEntity.url+"&"+MainConfig.getAPI());
                intent1.putExtra("hideRightButton",true);
                intent1.putExtra("type", 12);
	            // When not logged in, the ad page is opened for a result, so returning with
	            // RESULT_OK routes through changView.
	            if (com.belsatra.weixiao.controller.custom.AccountController.isLogin()) {
                    startActivity(intent1);
                } else {
                    startActivityForResult(intent1,0);
                }
                break;
            case R.id.ll_ad_jump:
                // Pending ticks are removed first, so the countdown cannot send a second
                // MSG_SPLASH_BITMAP_OVER later.
                handler.removeMessages(MSG_AD_SPLASH_TIME);
                handler.sendEmptyMessage(MSG_SPLASH_BITMAP_OVER);
                break;
            case R.id.tv_register:
                Intent intent2 = new Intent(this, RegisterActivity.class);
                startActivity(intent2);
                break;
			case R.id.btn_login_dongshi:
				Intent intent3 = new Intent(this, WebViewActivity.class);
				intent3.putExtra("title", "东师理想账号登录");
				intent3.putExtra("needCheckLogin", false);
				intent3.putExtra("url", ConfigDao.getInstance().getSSOLoginUrl());
				startActivity(intent3);
				break;
			default:
				break;
		}
	}

    private void login(String user_name,String password) {
        RegisterController.getInstance().loginV2(user_name, password, new SimpleCallback() {
            @Override
            public void onCallback(Object o) {
                LoginDongshiActivity.handleLoginResult(SplashScreenActivity.this, o, loadingDialog);
            }
        });
    }

    private void initScrollLayout() {
		// Four pages, matching the four indicator dots in setSmileCurPage.
		int maxCurPage = 4;

        ScrollLayout scr = (ScrollLayout) findViewById(R.id.scr_education);
        scr.setPageCount(maxCurPage);
        scr.setPageListener(new ScrollLayout.PageListener() {

            @Override
            public void page(int curpage) {
                setSmileCurPage(curpage);
            }
        });
    }

    /**
     * The dots are looked up on the first page change only. Page val is highlighted, and a val
     * outside 0 to 3 leaves every dot in the normal state.
     */
    private void setSmileCurPage(int val) {
        if (smileImgCur == null) {
            smileImgCur = new ImageView[4];
            smileImgCur[0] = (ImageView) findViewById(R.id.face_iamge_button0);
            smileImgCur[1] = (ImageView) findViewById(R.id.face_iamge_button1);
            smileImgCur[2] = (ImageView) findViewById(R.id.face_iamge_button2);
            smileImgCur[3] = (ImageView) findViewById(R.id.face_iamge_button3);
        }
        for (int i = 0; i < smileImgCur.length; i++) {
            if (i == val) {
                smileImgCur[i].setBackgroundResource(R.drawable.icon_pagenumber_press);
            } else {
                smileImgCur[i].setBackgroundResource(R.drawable.icon_pagenumber_nor);
            }
        }
    }

    private void getWidth() {
        DisplayMetrics dm = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Each metric is stored only while its saved value is still 0, so values from the first
        // launch are kept.
        if (ConfigDao.getInstance().getScreenWidth() == 0) {

            ConfigDao.getInstance().setScreenWidth(dm.widthPixels);
        }
        if (ConfigDao.getInstance().getScreenHeight() == 0) {

            ConfigDao.getInstance().setScreenHeight(dm.heightPixels);
        }
        if (ConfigDao.getInstance().getXDPI() == 0) {
            ConfigDao.getInstance().setXDPI(dm.xdpi);
        }
        if (ConfigDao.getInstance().getDensity() == 0) {
            ConfigDao.getInstance().setDensity(dm.density);
        }
        if (ConfigDao.getInstance().getTaskWidth() == 0) {
            // The width minus a 30 dp margin, in dp. For example, 1080 px at density 3 gives (1080
            // - 90) / 3 = 330.
            int taskWidth = (int)((dm.widthPixels - 30 * dm.density)/(dm.density));
            ConfigDao.getInstance().setTaskWidth(taskWidth);
        }
    }




    /**
     * 判断是否可以退出应用
     */
    @Override
    public void onBackPressed() {
        // Only a second press within QUIT_DUR exits the app; a single press just shows a toast.
        if (isNeedQuit()) {
            MainConfig.exit();
            super.onBackPressed();
        }
    }

    private long quitTime = 0;

    /**
     * 连着按两次退出为退出应用
     */
    private boolean isNeedQuit() {
        boolean ret = false;
        // quitTime starts at 0, so the first press always records the time. A second press at 2500
        // ms later is under 3000 and quits; one at 3500 ms restarts the wait.
        if (System.currentTimeMillis() - quitTime < QUIT_DUR) {
            ret = true;
        } else {// 第一次点击退出键
            quitTime = System.currentTimeMillis();// 记录下第一次点击返回键的系统时间
            ToastUtil.showShortToast("再按一次退出程序");
        }
        return ret;
    }


    /**
     * 获取学校类型
     */
    private void getSchoolType() {
        RegisterController.getInstance().getSchoolType();
    }

    /**
     * 获取userKey
     */
    private void getUserKey() {
        // The key is requested only for a stored user that has no saved key yet.
        if (ConfigDao.getInstance().getUID() > 0 ) {
	        String userKey = UserConfigDao.getInstance().getUserKey();
	        if (userKey.equals("")) {
                RegisterController.getInstance().getUserKey(new SimpleCallback() {
                    @Override
                    public void onCallback(Object o) {
	                    if (o != null) {
		                    ResultEntity resultEntity = (ResultEntity)o;
		                    // A successful reply saves the key and its time. A failed one sends
		                    // the user to re-login, while a null reply is ignored.
		                    if (resultEntity.isResult()) {
			                    String getKey = resultEntity.getMessage();
			                    Log.e(TAG, "onCallback: getKey key received");
			                    UserConfigDao.getInstance().setUserKey(getKey);
			                    UserConfigDao.getInstance().setKeyTime();
		                    } else {
			                    //未登录，到登录界面
			                    AccountController.gotoReLoginActivity();
		                    }
	                    }
                    }
                });
            }
        }
    }

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any RESULT_OK, whether from the photo screen or the ad page, re-runs the routing in
		// changView.
		if (resultCode == Activity.RESULT_OK) {
			changView();
		}
	}

	private boolean showPhotos() {
		// Bureau users and other users have separate show-photo flags.
		return RegisterController.getInstance().isBureau() ? ConfigDao.getInstance().needBureauShowPhoto() : ConfigDao.getInstance().needShowPhoto();
	}

    @Override
    public void finish() {
        super.finish();
        // Set after super.finish so it replaces the default exit transition.
        this.overridePendingTransition(R.anim.anim_activity_stay, R.anim.anim_activity_main_out);
    }
}
