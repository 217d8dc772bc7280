/*
 * Runs the app's launch screen. It restores stored server addresses and asks for runtime
 * permissions. It then chooses one of four paths: the re-login form, a first-start guide, a splash
 * picture, or a timed image or video advertisement. After that it hands off to the photo screen,
 * the account check or the login form. Timing goes through one Handler, whose messages move the
 * screen from splash-over to bitmap-over and then into changView. Network callbacks fill the
 * shared fields splashUrl, adEntity and adSplashEntity, and the Handler reads them only when the
 * splash timer fires, so whatever has arrived by then decides what is shown. The isDestroy flag
 * makes queued messages do nothing once the activity is gone.
 */
package com.belsatra.weixiao.view.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.MediaController;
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
import com.belsatra.weixiao.controller.custom.WelcomeController;
import com.google.gson.Gson;
import com.belsatra.weixiao.controller.utils.DownloadTask;
import com.belsatra.weixiao.controller.utils.FileUtil;
import com.belsatra.weixiao.controller.utils.JsonUtils;
import com.belsatra.weixiao.controller.utils.SimpleCallback;
import com.belsatra.weixiao.controller.utils.StringUtil;
import com.belsatra.weixiao.controller.utils.ToastUtil;
import com.belsatra.weixiao.listener.PermissionListener;
import com.belsatra.weixiao.model.dao.AdImageDao;
import com.belsatra.weixiao.model.dao.ConfigDao;
import com.belsatra.weixiao.model.dao.UserConfigDao;
import com.belsatra.weixiao.model.jentity.AdEntity;
import com.belsatra.weixiao.model.jentity.AdSplashItemEntity;
import com.belsatra.weixiao.model.jentity.CYEntity;
import com.belsatra.weixiao.model.jentity.ResultEntity;
import com.belsatra.weixiao.usage.UsageConstant;
import com.belsatra.weixiao.usage.UsageReportManager;
import com.belsatra.weixiao.view.activity.login.GetPasswordActivity;
import com.belsatra.weixiao.view.activity.login.LoginDongshiActivity;
import com.belsatra.weixiao.view.activity.login.RegisterActivity;
import com.belsatra.weixiao.view.activity.other.WebViewActivity;
import com.belsatra.weixiao.view.adapter.ShareViewPagerAdapter;
import com.belsatra.weixiao.view.customview.CustomDialog;
import com.belsatra.weixiao.view.customview.MatchVideoView;
import com.belsatra.weixiao.view.customview.ScrollLayout;

import java.util.ArrayList;
import java.util.List;

public class WelcomeActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "WelcomeActivity";
    public static final int CODE_TO_LOGIN = 101;
    public static final int CODE_TO_ACCOUNT_SETTING = 102;
    /**
     * Intent actions read in changeView: ACTION_RE_LOGIN goes straight to the login form, and
     * ACTION_OTHER_DEVICES_LOGIN skips the splash and posts MSG_OTHER_WHERE_LOGIN instead.
     */
    public static final String ACTION_RE_LOGIN = "ACTION_RE_LOGIN";
    public static final String ACTION_OTHER_DEVICES_LOGIN = "ACTION_OTHER_DEVICES_LOGIN";
    /**
     * Total splash budget in milliseconds. changeView subtracts the startup time already used, so
     * 350 ms spent before initData leaves a 1650 ms delay before MSG_SPLASH_OVER.
     */
    private final int TIME_SPLASH_OVER = 2000;
    /**
     * How long a splash picture that is already stored locally stays up; a picture that still has
     * to be fetched gets 1000 ms more.
     */
    private final int TIME_SPLASH_BITMAP_OVER = 2000;
    /**
     * Message codes for the Handler below. They must stay distinct because dispatchMessage
     * switches on them.
     */
    private static final int MSG_VIDEO_START = 0;
    private static final int MSG_SPLASH_OVER = 1;
    private static final int MSG_SPLASH_BITMAP_OVER = 2;
    private static final int MSG_OTHER_WHERE_LOGIN = 3;
    private final int MSG_AD_SPLASH_TIME = 4;
    private RelativeLayout rl_login;
    private LinearLayout ll_sso_login;
    private Button btn_login;
    private EditText et_user_name;
    private EditText et_password;
    private Dialog loadingDialog;

    /**
     * Set when the clickable ad splash is tapped. While it is true, changeView does not show the
     * login form and the countdown does not reset to 3.
     */
    private boolean toWatchAd = false;
    /**
     * Set in onDestroy; the Handler checks it so delayed messages still in the queue do nothing.
     */
    private boolean isDestroy = false;
    private ImageView ad_splash_root;
    /**
     * Countdown in seconds shown beside the skip button. A video ad overwrites it with the video's
     * duration in whole seconds.
     */
    private int adTime = 3;
    private GlideDrawableImageViewTarget target;
    /**
     * Splash picture address, taken from locally stored config or from the network.
     * MSG_SPLASH_BITMAP_OVER sets it back to null.
     */
    public String splashUrl = null;
    public AdSplashItemEntity adSplashEntity = null;

    /**
     * Milliseconds between onCreate and initData, which includes any time the permission dialogs
     * were open.
     */
    private long useTime = 0;

    private long startTime = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Recorded first, so that the splash delay, readyOk and the ad validity window in
        // getLocalAdData all measure from launch.
        startTime = System.currentTimeMillis();
        // Called before super.onCreate, so the setting is already in effect for anything the base
        // onCreate does.
        setNeedCheckLogin(false);
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.anim_activity_none, R.anim.anim_activity_none);
        // Starts the server-address lookup early; its callback may replace the URLs and refresh
        // the SSO area after the view exists.
        checkIsCY();

        initView();
        getWidth();
        // initData runs only from the permission callback, so the splash timing and all later
        // screens begin after the user has answered the permission request.
        checkPermissions();
        // Removes this folder under external storage on every launch.
        FileUtil.delete(Environment.getExternalStorageDirectory().getPath() + "/zhixiao");
    }

    private void initView() {
        isDestroy = false;
        // Inflates the whole welcome layout. The login form, the ad views, the guide and the
        // splash image all live in it and are shown or hidden by visibility.
        setContentView(LayoutInflater.from(this).inflate(R.layout.activity_welcome, null));
        ImageView imageView = (ImageView) findViewById(R.id.iv_root);
        imageView.setImageResource(R.drawable.bg_splash_common);

        findViewById(R.id.btn_start).setOnClickListener(this);
        rl_login = (RelativeLayout) findViewById(R.id.rl_login);
        ll_sso_login = (LinearLayout) findViewById(R.id.ll_sso_login);
        // Stays hidden until setSSOLoginUI finds single sign-on enabled and a login URL stored.
        ll_sso_login.setVisibility(View.GONE);
        ad_splash_root = (ImageView) findViewById(R.id.ad_splash_root);
        ad_splash_root.setOnClickListener(this);
        splash_root = (ImageView) findViewById(R.id.splash_root);
        // Shown only when MSG_SPLASH_OVER finds a splashUrl to display.
        splash_root.setVisibility(View.GONE);
        initLoginView();
    }

    private void initLoginView() {
        btn_login = (Button) findViewById(R.id.btn_login);
        btn_login.setOnClickListener(this);
        // Starts disabled; the text watchers below turn it on once checkLoginBtn accepts both
        // fields.
        btn_login.setEnabled(false);
        TextView tv_get_password = (TextView) findViewById(R.id.tv_get_password);
        tv_get_password.setOnClickListener(this);

        et_user_name = (EditText) findViewById(R.id.et_user_name);
        et_password = (EditText) findViewById(R.id.et_password);
        // Both fields call checkLoginBtn on every edit, so the button always reflects the current
        // content of both fields.
        et_user_name.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                checkLoginBtn();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        et_password.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                checkLoginBtn();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // A single loading dialog is created here. It is shown before login, passed to
        // handleLoginResult so the result handler can close it, and dismissed in onDestroy.
        loadingDialog = CustomDialog.createCustomLoadingDialog(this);
    }

    /**
     * Enables login only when the user name has at least 1 character and the password at least 6.
     * For example, "ab" with "12345" stays disabled, and "ab" with "123456" enables the button.
     */
    private void checkLoginBtn() {
        int user = et_user_name.length();
        int pwd = et_password.length();
        if (user >= 1 && pwd >= 6) {
            btn_login.setEnabled(true);
        } else {
            btn_login.setEnabled(false);
        }
    }

    /**
     * Both outcomes continue to initData; a denial only adds a toast, so startup never stops on
     * missing permissions.
     */
    private void checkPermissions() {
        requestRunPermission(new PermissionListener() {
            @Override
            public void onGranted() {
                initData(startTime);
            }

            @Override
            public void onDenied(List<String> deniedList) {
                Toast.makeText(WelcomeActivity.this, "权限被拒绝，请到设置中开启相关权限", Toast.LENGTH_SHORT).show();
                initData(startTime);
            }
        }, Manifest.permission.CALL_PHONE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_login:
                String user_name = et_user_name.getText().toString();
                String password = et_password.getText().toString();
                // Empty fields only show a prompt. Otherwise the loading dialog stays up until
                // handleLoginResult receives the server's answer.
                if (StringUtil.isEmpty(user_name) || StringUtil.isEmpty(password)) {
                    ToastUtil.showShortToast(R.string.tip_please_input);
                } else {
                    loadingDialog.show();
                    login(user_name, password);
                }
                break;
            case R.id.tv_get_password:
                Intent intent = new Intent(WelcomeActivity.this, GetPasswordActivity.class);
                startActivity(intent);
                break;
            // Finishing the first-start guide clears the guide flag. It also clears the photo flag
            // for the current school kind (bureau or regular), so showPhotos returns false
            // afterwards.
            case R.id.btn_start:
                ConfigDao.getInstance().setFirstStartGuide(false);
                if (RegisterController.getInstance().isBureau()) {
                    ConfigDao.getInstance().setBureauShowPhoto(false);
                } else {
                    ConfigDao.getInstance().setShowPhoto(false);
                }
                changView();
                break;
            case R.id.ad_splash_root:
                // A tap is ignored when the ad splash has no link.
                if (!TextUtils.isEmpty(adSplashEntity.url)) {
                    toWatchAd = true;
                    Intent intentToWeb1 = new Intent(this, WebViewActivity.class);
                    // The ad link is joined to MainConfig.getAPI() with "&", so the stored link is
                    // expected to already contain a query part.
                    intentToWeb1.putExtra("url", adSplashEntity.url + "&" + MainConfig.getAPI());
                    intentToWeb1.putExtra("hideRightButton", true);
                    intentToWeb1.putExtra("type", 12);

                    // A logged-in user just opens the page. Otherwise the page is opened for a
                    // result, and a RESULT_OK return reaches changView through onActivityResult.
                    if (AccountController.isLogin()) {
                        startActivity(intentToWeb1);
                    } else {
                        startActivityForResult(intentToWeb1, 0);
                    }
                } else {
                    return;
                }
                break;
            case R.id.tv_register:
                intent = new Intent(this, RegisterActivity.class);
                startActivity(intent);
                break;
            case R.id.btn_login_dongshi: // 单点登录按钮
                // Opens the single sign-on page in the web view with the login check turned off,
                // using the URL that setSSOLoginUI required to be non-empty.
                Intent toCYLogin = new Intent(this, WebViewActivity.class);
                toCYLogin.putExtra("title", "东师理想账号登录");
                toCYLogin.putExtra("needCheckLogin", false);
                toCYLogin.putExtra("url", ConfigDao.getInstance().getSSOLoginUrl());
                startActivity(toCYLogin);
                break;
            case R.id.welcome_to_replay:
                // Hides the replay overlay and restarts the ad video from the start.
                toReplay.setVisibility(View.GONE);
                videoAd.seekTo(0);
                videoAd.start();
                break;
            case R.id.welcome_skip_click:
                changView();
                break;
        }
    }

    /**
     * Sends the credentials through RegisterController and passes whatever comes back, together
     * with the loading dialog, to the shared login result handler.
     */
    private void login(String user_name, String password) {
        RegisterController.getInstance().loginV2(user_name, password, new SimpleCallback() {
            @Override
            public void onCallback(Object data) {

                LoginDongshiActivity.handleLoginResult(WelcomeActivity.this, data, loadingDialog);
            }
        });
    }

    private void initData(long time) {
        // A stored UID greater than zero means a user was signed in before, so the profile, push
        // work, class config and user profile start loading at once.
        if (ConfigDao.getInstance().getUID() > 0) {
            RegisterController.getInstance().getProfile(null);
            PushController.getInstance().startWork();

            ModuleController.getInstance().getClassConfigFromNet(false);
            UserProfileController.getInstance();
        }

        UsageReportManager.getInstance().putHit(UsageConstant.ID_OPEN_APP);

        getSchoolType();
        getUserKey();
        StatusBarController.getInstance().cancelAllNotification();
        // Measures how much of the splash budget startup has already used; changeView subtracts
        // this from TIME_SPLASH_OVER.
        useTime = System.currentTimeMillis() - time;

        changeView(useTime);
    }

    private void changeView(long useTime) {
        Intent intent = getIntent();
        String action = intent.getAction();
        if (ACTION_RE_LOGIN.equals(action)) {
            // While toWatchAd is set, the login form stays hidden so the ad page can return first.
            if (!toWatchAd) {
                showLoginView();
            }
        } else if (ACTION_OTHER_DEVICES_LOGIN.equals(action)) {
            handler.sendEmptyMessage(MSG_OTHER_WHERE_LOGIN);
        } else {
            // Starts the locally stored ad and splash lookup plus the network requests. Their
            // results only count if they arrive before MSG_SPLASH_OVER is handled.
            getLocalAdData();
            loadSplashBitmap();
            loadAdData();
            final int TIME_SPLASH_OV = TIME_SPLASH_OVER;
            long delayTime = TIME_SPLASH_OV - useTime;

            // On the first start, the guide is prepared here and isFirstStart makes
            // MSG_SPLASH_OVER show the guide instead of any splash or ad.
            if(ConfigDao.getInstance().isFirstStartGuide()) {
                scrollLayout = (FrameLayout) findViewById(R.id.scrool_layout);
                initScrollLayout();
                isFirstStart = true;
            }

            // When startup has already used the whole 2000 ms budget, the message is sent at once
            // instead of with a zero or negative delay.
            if (delayTime > 0) {
                handler.sendEmptyMessageDelayed(MSG_SPLASH_OVER, delayTime);
            } else {
                handler.sendEmptyMessage(MSG_SPLASH_OVER);
            }

        }
    }

    private void loadAdData() {
        // Only a video ad that WelcomeController accepts is kept. When its file is not yet stored
        // locally, the download starts now so the file can be found later through getVideoPath.
        WelcomeController.getInstance().getAd(new SimpleCallback() {
            @Override
            public void onCallback(Object data) {
                if (data != null && data instanceof AdEntity) {
                    AdEntity ad = (AdEntity) data;

                    if (WelcomeController.getInstance().isLoadLocalVideoAd(ad)) {
                        adEntity = ad;
                        String path = WelcomeController.getInstance().getVideoPath(String.valueOf(ad.getMessage().getId()));
                        if (TextUtils.isEmpty(path)) {
                            downVideo(ad.getMessage().getContent().get(0).getUrl(), String.valueOf(ad.getMessage().getId()));
                        }
                    }

                }
            }
        });
    }

    private void loadSplashBitmap() {
        // Overwrites splashUrl only when the callback returns a String; any other result keeps the
        // value getLocalAdData may have set.
        SplashController.getInstance().getSplashPic(new SimpleCallback() {
            @Override
            public void onCallback(Object data) {
                if(data != null && data instanceof String) {
                    splashUrl = (String) data;
                }
            }
        });
    }

    private AdEntity adEntity;
    private LinearLayout toReplay;
    private MatchVideoView videoAd;
    private CheckBox welcome_ad_video_mute;
    private MediaPlayer mp;
    private TextView tvTime;
    private TextView skip;
    private LinearLayout ad_linear;
    private ViewPager vpAd;
    private ImageView imgAd;
    private String shareUrl;
    private String shareTitle;
    private int mNum = 0;
    private boolean isPrepared = false;
    private boolean isDown = false;

    private void getLocalAdData() {
        // The stored time windows are in seconds, so launch time is divided by 1000. Both bounds
        // are strict: with start 1000 and end 2000, a nowTime of 1500 qualifies but 2000 does not.
        long nowTime = startTime / 1000;

        if (nowTime < ConfigDao.getInstance().getSplashEndTime() &&
                ConfigDao.getInstance().getSplashStartTime() < nowTime) {
            splashUrl = ConfigDao.getInstance().getSplashImg();
        }

        if (nowTime < ConfigDao.getInstance().getAdEndTime() &&
                ConfigDao.getInstance().getAdStartTime() < nowTime) {
            // The ad is rebuilt from the stored JSON and dropped again unless WelcomeController
            // says this ad should be loaded locally, so adEntity is either usable or null.
            adEntity = JsonUtils.jsonToBean(ConfigDao.getInstance().getAdData(), AdEntity.class);
            if (!WelcomeController.getInstance().isLoadLocalVideoAd(adEntity)) {
                adEntity = null;
            }
        }
    }

    private void loadAdSplasData() {
        SplashController.getInstance().getAdSplash(new SimpleCallback() {
            @Override
            public void onCallback(Object data) {
                // Stores the entity only when the callback returns an AdSplashItemEntity; anything
                // else leaves the field unchanged.
                if (data instanceof AdSplashItemEntity) {
                    adSplashEntity = (AdSplashItemEntity) data;
                }
            }
        });
    }

    private void showAdSplash() {
        // An empty picture skips straight to MSG_SPLASH_BITMAP_OVER. Otherwise the display is
        // reported and Glide loads the picture with the common splash as placeholder and error
        // image.
        String pic = adSplashEntity.pic;
        if (!StringUtil.isEmpty(pic)) {
            SplashController.getInstance().pushAdSplash(adSplashEntity.id);
            ad_splash_root.setVisibility(View.VISIBLE);
            target = new GlideDrawableImageViewTarget(ad_splash_root) {
                @Override
                public void onResourceReady(GlideDrawable resource, GlideAnimation anim) {
                    super.onResourceReady(resource, anim);
                    // The countdown starts only once the picture has actually loaded, so the
                    // seconds shown match what the user sees.
                    handler.sendEmptyMessage(MSG_AD_SPLASH_TIME);
                }

                @Override
                public void onLoadFailed(Exception e, Drawable errorDrawable) {
                    super.onLoadFailed(e, errorDrawable);
                    // A failed load leaves the screen at once through the bitmap-over path instead
                    // of waiting on a countdown.
                    handler.sendEmptyMessage(MSG_SPLASH_BITMAP_OVER);
                }
            };
            Glide.with(this)
                    .load(pic)
                    .error(R.drawable.bg_splash_common)
                    .placeholder(R.drawable.bg_splash_common)
                    .into(target);
        } else {
            handler.sendEmptyMessage(MSG_SPLASH_BITMAP_OVER);
        }
    }

    private void getSSOLoginStatus() {
        // The SSO area is first set from the stored config and then again after the server status
        // arrives, so it reflects the latest setting.
        setSSOLoginUI();

        RegisterController.getInstance().getSSOLoginStatus(new SimpleCallback() {
            @Override
            public void onCallback(Object data) {
                setSSOLoginUI();
            }
        });
    }

    private void setSSOLoginUI() {
        // Both conditions are required: the feature must be enabled and a login URL must be
        // stored. Otherwise the SSO button would open an empty page.
        if (ConfigDao.getInstance().getSSOLoginEnable() && !StringUtil.isEmpty(ConfigDao.getInstance().getSSOLoginUrl())) {
            ll_sso_login.setVisibility(View.VISIBLE);
        } else {
            ll_sso_login.setVisibility(View.GONE);
        }
    }

    private void showLoginView() {
        // The click listeners are registered again on every call, because the form can be reached
        // without initLoginView's listener alone covering register and SSO.
        initBtnView();
        rl_login.setVisibility(View.VISIBLE);

        // The tip about a login on another device is shown once and then cleared, so a later
        // launch does not repeat it.
        String other = ConfigDao.getInstance().getLoginOnOtherTip();
        if (!StringUtil.isEmpty(other)) {
            showDialog(other);
            ConfigDao.getInstance().setLoginOnOtherTip("");
        }
        // The login form needs normal window bars, so the full-screen splash flags are cleared at
        // this point.
        quitFullScreen();
    }

    private void changView() {
        // Pauses any ad video first, so it does not keep playing behind the next screen.
        if (videoAd != null) {
            videoAd.pause();
        }
        // The photo screen takes precedence. When it returns RESULT_OK, onActivityResult calls
        // changView again to continue.
        if (showPhotos()) {
            Intent intent = new Intent(this, ShowPhotosActivity.class);
            startActivityForResult(intent, 0);
        } else {
            if (AccountController.isLogin()) {
                AccountController.checkInfo(this, true);
            } else {
                showLoginView();
            }

            // Hides the first-start guide whichever way the flow continues.
            if (scrollLayout != null) {
                scrollLayout.setVisibility(View.GONE);
            }
        }
    }

    private void checkIsCY() {
        // Stage one: if all three addresses were saved by an earlier lookup, they are applied at
        // once, so requests made before the network answer use them.
        if (!TextUtils.isEmpty(ConfigDao.getInstance().getApiUrl()) &&
                !TextUtils.isEmpty(ConfigDao.getInstance().getWebUrl()) &&
                !TextUtils.isEmpty(ConfigDao.getInstance().getSocketUrl())) {
            MainConfig.apiUrl = ConfigDao.getInstance().getApiUrl();
            MainConfig.webUrl = ConfigDao.getInstance().getWebUrl();
            MainConfig.socketUrl = ConfigDao.getInstance().getSocketUrl();
            MainConfig.initUrl();
            MainConfig.initWeikeUrl();
        }

        String url = "";
        // MainConfig.isTestService chooses between the two lookup endpoints; both go through
        // MainConfig.server.
        if (MainConfig.isTestService) {
            url = MainConfig.server("http://api-test.school-app.example/weixiao/api.php");
        } else {
            url = MainConfig.server("http://api.school-app.example/weixiao/api.php");
        }
        PigController.getInstance().checkIsCY(url, new SimpleCallback() {
            @Override
            public void onCallback(Object data) {
                if (data != null) {
                    Gson gson = new Gson();
                    CYEntity cyEntity = gson.fromJson(data.toString(), CYEntity.class);
                    // Nothing changes unless the response parses and reports success.
                    if (cyEntity != null && cyEntity.isResult()) {
                        String apiUrl = cyEntity.getMessage().getApiurl();
                        String webUrl = cyEntity.getMessage().getWeburl();
                        String socketUrl = cyEntity.getMessage().getSocketUrl();
                        MainConfig.apiUrl = apiUrl;
                        MainConfig.webUrl = webUrl;
                        MainConfig.socketUrl = socketUrl;
                        MainConfig.initUrl();
                        MainConfig.initWeikeUrl();
                        // Read after initUrl, because that call derives them from the new
                        // addresses. They are then saved together with the three base addresses
                        // for the next launch.
                        String newBaseUrl = MainConfig.newBaseUrl;
                        String imgUrl = MainConfig.imgUrl;

                        getSSOLoginStatus();

                        ConfigDao.getInstance().setSocketUrl(socketUrl);
                        ConfigDao.getInstance().setApiUrl(apiUrl);
                        ConfigDao.getInstance().setWebUrl(webUrl);
                        ConfigDao.getInstance().setNewBaseUrl(newBaseUrl);
                        ConfigDao.getInstance().setImgUrl(imgUrl);
                        SplashController.getInstance().getImageScale();
                    }
                }
            }
        });
    }

    private boolean showPhotos() {
        // Bureau and regular schools keep separate show-photo flags in ConfigDao; the btn_start
        // handler clears the matching one.
        return RegisterController.getInstance().isBureau() ? ConfigDao.getInstance().needBureauShowPhoto() : ConfigDao.getInstance().needShowPhoto();
    }

    private void quitFullScreen() {
        final WindowManager.LayoutParams attrs = getWindow().getAttributes();
        // Clears only the full-screen bit and keeps every other window flag, because the value is
        // ANDed with its complement.
        attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setAttributes(attrs);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
    }

    private void showDialog(String msg) {
        // Only the first button closes the dialog. Cancel on outside touch and back press are both
        // disabled, so the user must acknowledge the tip.
        Dialog dialog = CustomDialog.createCustomDialogCommon(this, MainConfig.schoolName, msg, "确定",
                null, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == CustomDialog.FIRST_BUTTON_CLICK) {
                            dialog.dismiss();
                        }
                    }
                });
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.show();
    }

    private void initBtnView() {
        findViewById(R.id.btn_login).setOnClickListener(this);
        findViewById(R.id.tv_register).setOnClickListener(this);
        findViewById(R.id.btn_login_dongshi).setOnClickListener(this);
    }


    /**
     * Page indicator images, looked up lazily on the first page change and reused afterwards.
     */
    private ImageView[] smileImgCur;

    private FrameLayout scrollLayout;
    private boolean isFirstStart = false;

    private void initScrollLayout() {
        // The guide has a fixed four pages, matching the four indicator images in setSmileCurPage.
        ScrollLayout scrEducation = (ScrollLayout) findViewById(R.id.scr_education);


        int pageCount = 4;

        scrEducation.setPageCount(pageCount);

        scrEducation.setPageListener(new ScrollLayout.PageListener() {
            @Override
            public void page(int page) {
                setSmileCurPage(page);
            }
        });


    }

    private void setSmileCurPage(int curPage) {
        // The array length of 4 must match the guide's page count, or a page index would fall
        // outside it.
        if (smileImgCur == null) {
            smileImgCur = new ImageView[4];
            smileImgCur[0] = (ImageView) findViewById(R.id.face_iamge_button0);
            smileImgCur[1] = (ImageView) findViewById(R.id.face_iamge_button1);
            smileImgCur[2] = (ImageView) findViewById(R.id.face_iamge_button2);
            smileImgCur[3] = (ImageView) findViewById(R.id.face_iamge_button3);
        }

        // Marks only the current page as pressed; for example, page 2 highlights index 2 and
        // resets indices 0, 1 and 3.
        for (int i = 0; i < smileImgCur.length; i++) {
            if (i == curPage) {
                smileImgCur[i].setBackgroundResource(R.drawable.icon_pagenumber_press);
            } else {
                smileImgCur[i].setBackgroundResource(R.drawable.icon_pagenumber_nor
                );
            }
        }
    }

    /**
     * Chooses one of three paths. With no stored file, the download starts and the screen moves
     * on. With a stored but unfinished download, the file is deleted and downloaded again, and the
     * screen moves on. With a finished file, the video plays.
     */
    private void initAdMatchVideoView(String url, final String id) {
        findViewById(R.id.welcome_ad_video_view).setVisibility(View.VISIBLE);
        welcome_ad_video_mute = (CheckBox) findViewById(R.id.welcome_ad_video_mute);
        welcome_ad_video_mute.setVisibility(View.VISIBLE);
        toReplay = (LinearLayout) findViewById(R.id.welcome_to_replay);
        videoAd = (MatchVideoView) findViewById(R.id.welcome_ad_video);
        videoAd.setVisibility(View.VISIBLE);

        toReplay.setOnClickListener(this);
        videoAd.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Any touch on the video opens the ad page. Returning false lets the touch
                // continue to the view as usual.
                toWeb(Long.valueOf(id));
                return false;
            }
        });
        MediaController mc = new MediaController(this);
        mc.setVisibility(View.GONE);
        videoAd.setMediaController(mc);
        final String videoPath = WelcomeController.getInstance().getVideoPath(id);
        if (TextUtils.isEmpty(videoPath)) {
            downVideo(url, id);
            readyOk();
        } else if (ConfigDao.getInstance().isDownFinish() != ConfigDao.DOWN_FINISH &&
                ConfigDao.getInstance().isDownFinish() != ConfigDao.DOWN_NULL) {
            if (!isDown) {
                WelcomeController.getInstance().deletePath(videoPath);
                downVideo(url, id);
            }
            readyOk();
        } else {
            videoAd.setVideoPath(videoPath);
            videoAd.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mediaPlayer) {
                    // The player is kept for the mute checkbox and starts silent. The countdown
                    // length becomes the video duration in whole seconds, so 15400 ms gives 15.
                    mp = mediaPlayer;
                    mp.setVolume(0, 0);
                    isPrepared = true;
                    adTime = videoAd.getDuration() / 1000;
                    // One second after the player is prepared, MSG_VIDEO_START hides the
                    // welcome_ad_video_view element.
                    handler.sendEmptyMessageDelayed(MSG_VIDEO_START, 1000);
                }
            });
            videoAd.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mediaPlayer) {
                    toReplay.setVisibility(View.VISIBLE);
                }
            });
            videoAd.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mediaPlayer, int i, int i1) {
                    // A playback error treats the file as bad: unless a download is already
                    // running, the file is deleted and fetched again, and the screen moves on.
                    if (!isDown) {
                        WelcomeController.getInstance().deletePath(videoPath);
                        downVideo(url, id);
                    }
                    readyOk();
                    // Returning true tells the player the error was handled, so it does not report
                    // the error itself.
                    return true;
                }
            });
            welcome_ad_video_mute.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                    // A checked box means sound on at full volume; an unchecked box mutes. Nothing
                    // happens before the player is prepared.
                    if (mp != null) {
                        if (!isChecked) {
                            mp.setVolume(0, 0);
                        } else {
                            mp.setVolume(1, 1);
                        }
                    }
                }
            });
            videoAd.start();
            initAdView(Long.valueOf(id));
        }
    }

    private void downVideo(String url, String name) {
        // isDown allows only one download at a time. DOWN_START is saved when the download begins,
        // so if it never reaches DOWN_FINISH, the next launch sees the file as unfinished.
        if (!isDown) {
            isDown = true;
            WelcomeController.getInstance().downVideo(url, name, new DownloadTask.DownloadCallback() {
                @Override
                public void onStart() {
                    ConfigDao.getInstance().setDownFinish(ConfigDao.DOWN_START);
                }

                @Override
                public void onProgress(Integer... values) {

                }

                @Override
                public void onCancelled() {
                    // Cancelling clears isDown but leaves the stored status at DOWN_START.
                    isDown = false;
                }

                @Override
                public void onFinished(String s) {
                    isDown = false;
                    ConfigDao.getInstance().setDownFinish(ConfigDao.DOWN_FINISH);
                }
            });
        }
    }

    private void initAdPagerView(List<AdEntity.MessageBean.ContentBean> list, final long id) {
        ad_linear = (LinearLayout) findViewById(R.id.welcome_ad_linear);
        vpAd = (ViewPager) findViewById(R.id.welcome_ad_vp);
        List<View> viewList = new ArrayList<>();
        // Each ad image gets a page view plus a 30x30 pixel indicator dot; every dot except the
        // first has a 15 pixel left margin.
        for (int i = 0; i < list.size(); i++) {
            View view = LayoutInflater.from(this).inflate(R.layout.item_share_vp, null);
            ImageView imageView = (ImageView) view.findViewById(R.id.item_share_img);
            View insView = new View(this);
            insView.setBackgroundResource(R.drawable.welcome_pager_ins);
            insView.setEnabled(false);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(30, 30);
            if (i != 0) {
                layoutParams.leftMargin = 15;
            }
            ad_linear.addView(insView, layoutParams);
            // Images come from the local cache when present, through setImage.
            setImage(imageView, list.get(i).getUrl());
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toWeb(id);
                }
            });
            viewList.add(view);
        }
        ShareViewPagerAdapter vpAdapter = new ShareViewPagerAdapter(viewList);
        vpAd.setAdapter(vpAdapter);
        initAdView(id);

        vpAd.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                // mNum holds the page whose dot is currently enabled. The old dot is turned off
                // before the new one is turned on, so exactly one dot stays lit.
                ad_linear.getChildAt(mNum).setEnabled(false);
                ad_linear.getChildAt(i).setEnabled(true);
                mNum = i;
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        vpAd.setVisibility(View.VISIBLE);
        // Keeps every page loaded; with 4 images the limit is 3.
        vpAd.setOffscreenPageLimit(vpAdapter.getCount() - 1);
        ad_linear.setVisibility(View.VISIBLE);
        // Lights the dot for the page shown first, because onPageSelected does not run for the
        // initial page.
        ad_linear.getChildAt(mNum).setEnabled(true);

    }

    private void initAdImgView(String img, final long id) {
        imgAd = (ImageView) findViewById(R.id.welcome_ad_img);
        imgAd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toWeb(id);
            }
        });
        imgAd.setVisibility(View.VISIBLE);
        // Starts the countdown and reports the display before the image has loaded, unlike
        // showAdSplash, which waits for Glide.
        initAdView(id);
        imgAd.setVisibility(View.VISIBLE);
        setImage(imgAd, img);
    }

    private void setImage(final ImageView imageView, final String url) {
        // Uses a drawable already cached under this URL when there is one. Otherwise Glide loads
        // it and the result is saved to the cache on a separate thread, keeping the save off the
        // UI thread.
        Drawable dra = AdImageDao.getInstance().getDrawableValue(url);
        Log.d(TAG, url);


        if (dra != null) {
            imageView.setImageDrawable(dra);
            Log.d(TAG, "set load image");
        } else {
            Glide.with(this).load(url).placeholder(R.color.transparent).error(R.drawable.bg_splash_common).centerCrop().into(new GlideDrawableImageViewTarget(imageView) {
                @Override
                public void onResourceReady(final GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                    super.onResourceReady(resource, glideAnimation);
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            AdImageDao.getInstance().setDrawableValue(url, resource);
                            Log.d(TAG, "save image");
                        }
                    }).start();
                }
            });
        }

    }

    @Override
    protected void onDestroy() {
        // Set before the dialog is dismissed and the base class runs, so any Handler message
        // delivered later is ignored.
        isDestroy = true;
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        super.onDestroy();
    }

    private void initAdView(long id) {
        // Shows the ad frame, wires skip and the other ad controls to onClick, starts the
        // countdown at the current adTime and reports the display.
        findViewById(R.id.welcome_ad).setVisibility(View.VISIBLE);
        tvTime = (TextView) findViewById(R.id.welcome_time);
        skip = (TextView) findViewById(R.id.welcome_skip);
        findViewById(R.id.welcome_share).setOnClickListener(this);
        findViewById(R.id.welcome_skip_click).setOnClickListener(this);
        findViewById(R.id.welcome_bottom_img).setOnClickListener(this);
        handler.sendEmptyMessage(MSG_AD_SPLASH_TIME);
        SplashController.getInstance().pushAdSplash(id);
    }

    private void readyOk() {
        // When more than 2000 ms have passed since launch, the bitmap-over message is sent at
        // once. Otherwise the delay is the elapsed time itself, so 1200 ms after launch waits
        // another 1200 ms.
        long endTime = System.currentTimeMillis();
        long useTime = endTime - startTime;
        if (useTime > TIME_SPLASH_OVER) {
            handler.sendEmptyMessage(MSG_SPLASH_BITMAP_OVER);
        } else {
            handler.sendEmptyMessageDelayed(MSG_SPLASH_BITMAP_OVER, useTime);
        }
    }

    private void toWeb(long id) {
        // Nothing happens until MSG_SPLASH_OVER has copied the ad's link into shareUrl. A click is
        // reported only when the page actually opens.
        if (!TextUtils.isEmpty(shareUrl)) {
            Intent intentToWeb1 = new Intent(this, WebViewActivity.class);
            intentToWeb1.putExtra("title", shareTitle);
            intentToWeb1.putExtra("isWelcomeActivity", true);
            intentToWeb1.putExtra("needCheckLogin", false);
            intentToWeb1.putExtra("url", shareUrl);
            startActivityForResult(intentToWeb1, 0);
            SplashController.getInstance().clickAdSplash(id);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resumes the ad only when the player was prepared and the login form is still hidden, so
        // the video does not restart behind the form.
        if (videoAd != null && isPrepared && rl_login.getVisibility() == View.GONE) {
            videoAd.start();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (videoAd != null && isPrepared) {
            videoAd.pause();
        }
    }

    private ImageView splash_root;

    private Handler handler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            if (!isDestroy) {
                switch (msg.what) {
                    case MSG_VIDEO_START:
                        WelcomeActivity.this.findViewById(R.id.welcome_ad_video_view).setVisibility(View.GONE);
                        break;
                    case MSG_SPLASH_OVER:
                        // On the first start, the guide is shown and the flow waits for btn_start.
                        // Otherwise the order is: splash picture, then clickable ad splash, then
                        // image or video ad, then straight on.
                        if (isFirstStart) {
                            scrollLayout.setVisibility(View.VISIBLE);
                            isFirstStart = false;
                        } else {
                            if (StringUtil.isEmpty(splashUrl)) {
                                if (adSplashEntity != null) {
                                    showAdSplash();
                                } else if (adEntity != null) {
                                    shareUrl = adEntity.getMessage().getUrl();
                                    shareTitle = adEntity.getMessage().getTitle();
                                    switch (adEntity.getMessage().getType()) {
                                        case "video":
                                            if (adEntity.getMessage().getContent().size() > 0)
                                                initAdMatchVideoView(adEntity.getMessage().getContent().get(0).getUrl(), String.valueOf(adEntity.getMessage().getId()));
                                            break;
                                        case "img":
                                            // Several images become a swipeable pager; a single
                                            // image uses the plain image view.
                                            if (adEntity.getMessage().getContent().size() > 1) {
                                                initAdPagerView(adEntity.getMessage().getContent(), adEntity.getMessage().getId());
                                            } else {
                                                initAdImgView(adEntity.getMessage().getContent().get(0).getUrl(), adEntity.getMessage().getId());
                                            }
                                            break;
                                    }
                                } else {
                                    handler.sendEmptyMessage(MSG_SPLASH_BITMAP_OVER);
                                }
                            } else {
                                splash_root.setVisibility(View.VISIBLE);
                                setImage(splash_root, splashUrl);
                                // A picture already stored locally stays 2000 ms; one that still
                                // has to be fetched gets 3000 ms to load.
                                if (FileUtil.hasBitmapFromSd(splashUrl)) {
                                    handler.sendEmptyMessageDelayed(MSG_SPLASH_BITMAP_OVER, TIME_SPLASH_BITMAP_OVER);
                                } else {
                                    handler.sendEmptyMessageDelayed(MSG_SPLASH_BITMAP_OVER, TIME_SPLASH_BITMAP_OVER + 1000);
                                }
                            }

                        }

                        break;
                    case MSG_SPLASH_BITMAP_OVER:
                        // splashUrl is cleared before changView, so a later MSG_SPLASH_OVER does
                        // not show the picture again.
                        splashUrl = null;
                        changView();
                        break;
                    case MSG_OTHER_WHERE_LOGIN:
                        changView();
                        break;
                    case MSG_AD_SPLASH_TIME:
                        // For example, with adTime 3 the label shows 3, 2 and 1 one second apart.
                        // At 0 the number is hidden and the skip text changes, and the value is
                        // decremented after each step.
                        if (adTime > 0) {
                            tvTime.setText("" + adTime);
                            handler.sendEmptyMessageDelayed(MSG_AD_SPLASH_TIME, 1000);
                        } else {
                            tvTime.setVisibility(View.GONE);
                            skip.setText("立即进入");
                            // The countdown is reset to 3 for a later ad unless the user went to
                            // the ad page.
                            if (!toWatchAd) {
                                adTime = 3;
                            }
                        }
                        adTime--;
                        break;
                }
            }
        }
    };

    private void getSchoolType() {
        RegisterController.getInstance().getSchoolType(); // 获取学校类型
    }

    private void getUserKey() {
        if (ConfigDao.getInstance().getUID() > 0) {
            // Requests a key only for a stored user whose key is empty. A failed result sends the
            // user to log in again; a null result is ignored.
            if (UserConfigDao.getInstance().getUserKey().equals("")) {
                RegisterController.getInstance().getUserKey(new SimpleCallback() {
                    @Override
                    public void onCallback(Object data) {
                        if (data != null) {
                            ResultEntity result = (ResultEntity) data;
                            if (result.isResult()) {
                                String userKey = result.getMessage();
                                UserConfigDao.getInstance().setUserKey(userKey);
                                UserConfigDao.getInstance().setKeyTime();
                            } else {
                                AccountController.gotoReLoginActivity();
                            }
                        }
                    }
                });
            }
        }

    }

    private void getWidth() {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Each metric is saved only while the stored value is 0, so the first launch's readings
        // are kept afterwards.
        if(ConfigDao.getInstance().getScreenWidth() == 0) {
            ConfigDao.getInstance().setScreenWidth(dm.widthPixels);
        }

        if(ConfigDao.getInstance().getScreenHeight() == 0) {
            ConfigDao.getInstance().setScreenHeight(dm.heightPixels);
        }

        if(ConfigDao.getInstance().getXDPI() == 0) {
            ConfigDao.getInstance().setXDPI(dm.xdpi);
        }

        if(ConfigDao.getInstance().getDensity() == 0) {
            ConfigDao.getInstance().setDensity(dm.density);
        }

        if(ConfigDao.getInstance().getTaskWidth() == 0) {
            // Screen width in dp minus 30 dp. For example, 1080 px at density 3 gives (1080 - 90)
            // / 3 = 330.
            int taskWidth = (int) ((dm.widthPixels - 30 * dm.density) / dm.density);
            ConfigDao.getInstance().setTaskWidth(taskWidth);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Pages opened for a result (ad page, photo screen) continue the normal flow only when
        // they return RESULT_OK.
        if (resultCode == Activity.RESULT_OK) {
            changView();
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Applied after super.finish so this exit animation replaces the default one.
        overridePendingTransition(R.anim.anim_activity_stay, R.anim.anim_activity_main_out);
    }
}
