/*
 * Hosts the main tab screen: it chooses the parent/student or teacher pager adapter and binds the
 * bottom bar to the pager. On create it registers a local broadcast receiver, optionally checks
 * whether login is still allowed, checks for updates, records a usage hit, sets up the first-run
 * mask, asks for red dots, starts attachment cleanup and starts file downloads. An
 * ACTION_CHECK_SPA broadcast repeats the special-activity check, and ACTION_TAB_NEW refreshes the
 * bottom bar through the handler. isRunning is true from onCreate until onDestroy, and back needs
 * two presses within three seconds to exit.
 */
package com.belsatra.weixiao.view.activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.belsatra.weixiao.MainConfig;
import com.belsatra.weixiao.R;
import com.belsatra.weixiao.controller.custom.AccountController;
import com.belsatra.weixiao.controller.custom.RedDotController;
import com.belsatra.weixiao.controller.custom.RegisterController;
import com.belsatra.weixiao.controller.custom.SpecialActivityController;
import com.belsatra.weixiao.controller.custom.StatusBarController;
import com.belsatra.weixiao.controller.oss.OSSManager;
import com.belsatra.weixiao.controller.service.CommonIntentService;
import com.belsatra.weixiao.controller.utils.CheckUpdateUtils;
import com.belsatra.weixiao.controller.utils.SimpleCallback;
import com.belsatra.weixiao.controller.utils.StringUtil;
import com.belsatra.weixiao.controller.utils.ToastUtil;
import com.belsatra.weixiao.model.dao.ConfigDao;
import com.belsatra.weixiao.model.dao.UserConfigDao;
import com.belsatra.weixiao.model.jentity.ResultEntity;
import com.belsatra.weixiao.model.jentity.SchoolTypeEntity;
import com.belsatra.weixiao.model.jentity.SpecialActivityDetailEntity;
import com.belsatra.weixiao.model.jentity.SpecialActivityEntity;
import com.belsatra.weixiao.usage.UsageConstant;
import com.belsatra.weixiao.usage.UsageReportManager;
import com.belsatra.weixiao.view.activity.other.WebViewActivity;
import com.belsatra.weixiao.view.customview.BureauMainBottomBar;
import com.belsatra.weixiao.view.customview.CustomDialog;
import com.belsatra.weixiao.view.fragment.main.BureauTabForParentAdapter;
import com.belsatra.weixiao.view.fragment.main.BureauTabForTeacherAdapter;

public class BureauMainTabActivity extends BaseFragmentActivity {

    private ViewPager pager;
    private BureauMainBottomBar mainBottomBar;
    private BureauTabForParentAdapter forParentAdapter;
    private BureauTabForTeacherAdapter forTeacherAdapter;

    private Dialog dialog;

    /**
     * Milliseconds allowed between the two back presses that exit.
     */
    private static final long QUIT_DUR = 3000;
    public static final String ACTION_TAB_NEW = "ACTION_TAB_NEW";
    public static final String ACTION_CHECK_SPA = "ACTION_CHECK_SPA";
    public static final String ACTION_NEED_CHECK_LOGIN = "ACTION_NEED_CHECK_LOGIN";
    /**
     * Public static flag that other code can read; set in onCreate and cleared in onDestroy.
     */
    public static boolean isRunning = false;
    private NewBroadcastReceiver newReceiver;

    private SpecialActivityEntity entity;

    /**
     * Every message, whatever its content, refreshes the bottom bar; the null check covers the
     * time before initView has assigned it.
     */
    private Handler handler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            if (mainBottomBar != null) {
                mainBottomBar.notifyDataSetChanged();
            }
        }
    };

    /**
     * Plays the exit animation whenever the screen is closed, including through onBackPressed.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.anim_activity_stay, R.anim.anim_activity_main_out);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        overridePendingTransition(R.anim.anim_activity_none, R.anim.anim_activity_none);
        setContentView(R.layout.activity_bureau_main_tab);

        isRunning = true;

        // Registered before the views exist; the handler's null check covers that gap.
        registerNewReceivers();

        boolean needCheckLogin = getIntent().getBooleanExtra(ACTION_NEED_CHECK_LOGIN, false);
        if (needCheckLogin) {
            checkIsAllowedLogin();
        }

        new CheckUpdateUtils(this).doCheckUpdate(false);

        // initView must run first because initData uses pager and mainBottomBar.
        initView();
        initData();

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        UsageReportManager.getInstance().putHit(UsageConstant.ID_OPEN_MAIN_ACTIVITY);
        setUserMaskingView();
        getRedDots();
        clearOldAtt();

        StatusBarController.getInstance().addLiveNotification();

        OSSManager.getInstance().checkDownloadFile();

        RedDotController.getInstance().sendBadgeNumber("0");

    }

    /**
     * An "index" extra switches tabs when the running activity is reused; the -1 default and any
     * negative value are ignored.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        int index = intent.getIntExtra("index", -1);
        if (index >= 0 && mainBottomBar != null) {
            mainBottomBar.setCurrentItem(index);
        }
        super.onNewIntent(intent);
    }

    /**
     * A UID of zero or less means no user is logged in, so it opens re-login, and onResume still
     * continues.
     */
    @Override
    protected void onResume() {
        if (ConfigDao.getInstance().getUID() <= 0) {
            AccountController.gotoReLoginActivity();
        }
        super.onResume();
    }

    /**
     * Stops downloads, clears both adapters if they were created, and resets the badge count to
     * "0" as onCreate does.
     */
    @Override
    protected void onDestroy() {
        unregisterNewReceivers();
        isRunning = false;
        super.onDestroy();
        OSSManager.getInstance().stopAllDownloadRequest();

        if (forTeacherAdapter != null) {
            forTeacherAdapter.clear();
        }
        if (forParentAdapter != null) {
            forParentAdapter.clear();
        }

        RedDotController.getInstance().sendBadgeNumber("0");
    }

    private void initView() {
        pager = (ViewPager) findViewById(R.id.pager);
        mainBottomBar = (BureauMainBottomBar) findViewById(R.id.bar);
    }

    private void initData() {

        // Parent/student tabs keep one page on each side alive; teacher tabs keep four.
        if (AccountController.isParentOrStudent()) {
            forParentAdapter = new BureauTabForParentAdapter(getSupportFragmentManager());
            pager.setAdapter(forParentAdapter);

            pager.setOffscreenPageLimit(1);
        } else {
            forTeacherAdapter = new BureauTabForTeacherAdapter(getSupportFragmentManager());
            pager.setAdapter(forTeacherAdapter);

            pager.setOffscreenPageLimit(4);
        }

        // Bound after the adapter is set, so the bar sees the chosen pages.
        mainBottomBar.setViewPager(pager);
        checkSpecialActivityInfo();
    }

    /**
     * Treats the last element of message as the newest. It shows a dialog only when that id is
     * greater than the stored special-activity id, dateline lies within the inclusive start–end
     * window, and url is not empty. Example: stored id 5 and newest id 6 inside its window shows
     * the dialog; newest id 5 dismisses any open dialog; id 6 outside the window does nothing.
     */
    public void checkSpecialActivityInfo() {
        SpecialActivityController.getInstance().getSpecialActivityInfo(new SimpleCallback() {
            @Override
            public void onCallback(Object data) {
                if (data != null && data instanceof SpecialActivityEntity) {
                    entity = (SpecialActivityEntity) data;
                    if (!entity.message.isEmpty()) {
                        final SpecialActivityDetailEntity specialActivityDetailEntity = entity.message.get(entity.message.size() - 1);
                        if (specialActivityDetailEntity.id > UserConfigDao.getInstance().getSpecialActivityId()) {
                            if (specialActivityDetailEntity.dateline >= specialActivityDetailEntity.interval.start && specialActivityDetailEntity.dateline <= specialActivityDetailEntity.interval.end && !StringUtil.isEmpty(specialActivityDetailEntity.url)) {
                                showDialog(specialActivityDetailEntity.note, "立即查看", specialActivityDetailEntity.url, specialActivityDetailEntity.id);
                            }
                        } else if (dialog != null) {
                            dialog.dismiss();
                        }
                    }
                }
            }
        });
    }

    /**
     * The dialog cannot be cancelled by back or outside touch; only the first button acts, opening
     * WebViewActivity with type 10 and the event id, and other buttons leave it open.
     */
    private void showDialog(String title, String firstString, final String url, final long id) {
        dialog = CustomDialog.createCustomDialogCommon(this, title, firstString, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // 12345 marks the dialog's first button
                if (i == CustomDialog.FIRST_BUTTON_CLICK) {
                    Intent intent = new Intent(BureauMainTabActivity.this, WebViewActivity.class);
                    // The API string is joined with "&" rather than "?", appended to the stored
                    // url.
                    intent.putExtra("url", url + "&" + MainConfig.getAPI());
                    intent.putExtra("hideRightButton", true);
                    intent.putExtra("eventId", id);
                    intent.putExtra("type", 10);
                    startActivity(intent);
                    dialogInterface.dismiss();
                }
            }
        });
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    private long quitTime = 0;

    /**
     * Exits only when isNeedQuit allows it, calling MainConfig.exit before the default back
     * handling.
     */
    @Override
    public void onBackPressed() {
        if (isNeedQuit()) {
            MainConfig.exit();
            super.onBackPressed();
        }
    }

    /**
     * Example: a press at 10000 ms stores the time, shows a toast and returns false; a press at
     * 12000 ms is 2000 ms later, under 3000, so it returns true; a press at 14000 ms would reset
     * the timer instead.
     */
    private boolean isNeedQuit() {
        boolean needQuit = false;
        if (System.currentTimeMillis() - quitTime < QUIT_DUR) {
            needQuit = true;
        } else {
            quitTime = System.currentTimeMillis();
            ToastUtil.showShortToast("再按一次退出程序");
            needQuit = false;
        }
        return needQuit;
    }

    /**
     * LocalBroadcastManager delivers only broadcasts sent within this app's process.
     */
    void registerNewReceivers() {
        IntentFilter orderFilter = new IntentFilter();
        orderFilter.addAction(ACTION_TAB_NEW);
        orderFilter.addAction(ACTION_CHECK_SPA);
        newReceiver = new NewBroadcastReceiver();
        LocalBroadcastManager.getInstance(this).registerReceiver(newReceiver, orderFilter);
    }

    /**
     * Does nothing when no receiver was created.
     */
    void unregisterNewReceivers() {
        if (newReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(newReceiver);
        }
    }

    /**
     * ACTION_CHECK_SPA reruns the special-activity check; ACTION_TAB_NEW, the only other
     * registered action, refreshes the bottom bar on the main thread.
     */
    private class NewBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (intent != null) {
                if (ACTION_CHECK_SPA.equals(action)) {
                    checkSpecialActivityInfo();
                } else {
                    handler.sendEmptyMessage(0);
                }
            }
        }
    }

    /**
     * Sends the push user id; a ResultEntity reply opens re-login with its message, and a
     * SchoolTypeEntity reply stores the school type.
     */
    private void checkIsAllowedLogin() {
        RegisterController.getInstance().checkIsAllowedLogin(ConfigDao.getInstance().getPushUserId(), new SimpleCallback() {
            @Override
            public void onCallback(Object data) {
                if (data instanceof ResultEntity) {
                    ResultEntity resultEntity = (ResultEntity) data;
                    AccountController.gotoReLoginActivity(resultEntity.getMessage());
                } else if (data instanceof SchoolTypeEntity) {
                    SchoolTypeEntity entity = (SchoolTypeEntity) data;
                    ConfigDao.getInstance().setSchoolType(entity.type);
                }
            }
        });
    }

    /**
     * The mask shows until the stored flag is true; the first touch hides it and saves the flag,
     * so it never returns. Returning true consumes that touch so it does not reach the views
     * underneath.
     */
    private void setUserMaskingView() {
        final LinearLayout masking = (LinearLayout) findViewById(R.id.ll_masking);
        boolean isMasking = ConfigDao.getInstance().getIsMaskingMain();

        masking.setVisibility(isMasking ? View.GONE : View.VISIBLE);

        if (!isMasking) {
            masking.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    masking.setVisibility(View.GONE);
                    ConfigDao.getInstance().setIsMaskingMain(true);
                    return true;
                }
            });
        }
    }


    private void getRedDots() {
        RedDotController.getInstance().getRedDots();
    }

    /**
     * Only starts CommonIntentService with the ACTION_CLEAR_OLD_ATT action; the clearing happens
     * in the service.
     */
    private void clearOldAtt() {
        Intent intent = new Intent(BureauMainTabActivity.this, CommonIntentService.class);
        intent.setAction("ACTION_CLEAR_OLD_ATT");
        startService(intent);
    }
}
