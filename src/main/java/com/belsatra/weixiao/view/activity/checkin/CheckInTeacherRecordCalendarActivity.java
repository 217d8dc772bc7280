/*
 * Shows a check-in records screen for a user and class, choosing between a card-binding view and a
 * records view pager by whether the bindCard extra is positive. setUI picks the branch, shows one
 * container and hides the other, and creates the matching helper view on the shared inflated
 * layout. A local broadcast with action ACTION_CHECK_IN_STATUS_CHANGED sets card to 1 and runs
 * setUI again, so the screen switches to records without being restarted. onDestroy unregisters
 * that receiver, tears down the pager view if one exists and clears the mark date kept in
 * UserConfigDao.
 */
package com.belsatra.weixiao.view.activity.checkin;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.belsatra.weixiao.R;
import com.belsatra.weixiao.model.dao.ConfigDao;
import com.belsatra.weixiao.model.dao.UserConfigDao;
import com.belsatra.weixiao.view.activity.BaseActivity;

public class CheckInTeacherRecordCalendarActivity extends BaseActivity {
    private Intent intent;
    private String title;
    private long uid;
    private long cid;
    private int card;//0 为未绑定

    /**
     * 显示绑定考勤卡的UI
     */
    private CheckInBindView checkInBindView;
    /**
     * 显示主界面 考勤记录viewPager
     */
    private CheckInViewPagerView checkInViewPagerView;

    /**
     * The layout is inflated into this field so that both helper views can find their widgets
     * inside it through init.
     */
    private View contextView;
    private LinearLayout ll_bind;
    private LinearLayout ll_check_in_view_pager;
    private NewBroadcastReceiver newReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initdata();
        // The receiver is registered after the first setUI, so only later status changes rebuild
        // the screen.
        registerNewReceivers();
    }

    private void initView() {
        contextView = LayoutInflater.from(this).inflate(R.layout.activity_checkin_teacher_record, null);
        ll_bind = (LinearLayout) contextView.findViewById(R.id.ll_bind);
        ll_check_in_view_pager = (LinearLayout) contextView.findViewById(R.id.ll_check_in_view_pager);
        setContentView(contextView);

    }

    /**
     * 实例化时初始化的数据
     */
    private void initdata() {
        intent = getIntent();
        title = intent.getStringExtra("title");
        uid = intent.getLongExtra("uid", 0);
        cid = intent.getLongExtra("cid", 0);
        card = intent.getIntExtra("bindCard", 0);
        setUI();
    }

    public void setUI() {
        setTitle();
        // A missing bindCard extra gives 0, so the binding view is shown; any positive value
        // selects the records view.
        if (card <= 0) {
            ll_bind.setVisibility(View.VISIBLE);
            ll_check_in_view_pager.setVisibility(View.GONE);
            checkInBindView = new CheckInBindView();
            checkInBindView.init(this, contextView, cid);
        } else {
            ll_bind.setVisibility(View.GONE);
            ll_check_in_view_pager.setVisibility(View.VISIBLE);
            // Without a uid extra the logged-in user's UID from ConfigDao is used, so the records
            // default to the current user.
            if (uid == 0) {
                uid = ConfigDao.getInstance().getUID();
            }
            checkInViewPagerView = new CheckInViewPagerView();
            // setCid is skipped for 0, so the pager view keeps whatever cid it has by default.
            if (cid != 0) {
                checkInViewPagerView.setCid(cid);
            }
            checkInViewPagerView.setUid(uid);
            checkInViewPagerView.init(contextView, CheckInTeacherRecordCalendarActivity.this);
        }
    }

    public void setTitle() {
        // Another person's records (a title extra) get a plain title with no manage button; the
        // manage button appears only for the user's own records with a bound card.
        if (title != null) {
            String titleCheck = title + "的考勤记录";
            updateSubTitleBar(titleCheck, -1, null);
        } else {
            if (card <= 0) {
                updateSubTitleBar("我的考勤", -1, null);
            } else {
                updateSubTitleTextBar("我的考勤", "管理", new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Opened without a cid extra, so the manage screen works with cid 0.
                        Intent intent = new Intent(CheckInTeacherRecordCalendarActivity.this, CheckInTeacherManageActivity.class);
                        startActivity(intent);
                    }
                });

            }
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterNewReceivers();
        // The pager view exists only if the records branch of setUI ever ran.
        if (checkInViewPagerView != null) {
            checkInViewPagerView.onDestory();
        }
        UserConfigDao.getInstance().setMarkDate(null);
    }

    private class NewBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            String action = intent.getAction();
            if ("ACTION_CHECK_IN_STATUS_CHANGED".equals(action)) {
                // 1 is simply a positive value that makes setUI and setTitle take the bound-card
                // branches.
                card = 1;
                setUI();
            }
        }

    }

    void registerNewReceivers() {
        IntentFilter orderFilter = new IntentFilter();
        orderFilter.addAction("ACTION_CHECK_IN_STATUS_CHANGED");
        newReceiver = new NewBroadcastReceiver();
        LocalBroadcastManager.getInstance(this).registerReceiver(newReceiver, orderFilter);
    }

    void unregisterNewReceivers() {
        // The null check covers the case where registration never ran, for example if onCreate
        // threw before registerNewReceivers.
        if (newReceiver != null)
            LocalBroadcastManager.getInstance(this).unregisterReceiver(newReceiver);
    }
}
