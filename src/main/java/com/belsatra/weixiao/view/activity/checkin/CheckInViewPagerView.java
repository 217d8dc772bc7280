/*
 * Sets up the monthly check-in ViewPager inside a given view. setUid and setCid must come before
 * init, because init copies them into a new CheckInViewPagerAdapter, which starts at page
 * MONTH_POSITION. position follows the selected page. The calendars' SIGN_PREVIOUS_MONTH and
 * SIGN_NEXT_MONTH messages step position by one and move the pager. onDestory releases the
 * calendars and drops the adapter.
 */
package com.belsatra.weixiao.view.activity.checkin;

import android.app.Activity;
import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.belsatra.weixiao.R;
import com.belsatra.weixiao.controller.custom.AccountController;
import com.belsatra.weixiao.controller.utils.SimpleCallback;
import com.belsatra.weixiao.model.dao.ConfigDao;

public class CheckInViewPagerView {

    public Context context;

    /**
     * The start page is the middle of the adapter's 10000 pages, leaving about 5000 pages of
     * scrolling in each direction.
     */
    public final static int MONTH_POSITION = 5000;

    /**
     * 上一页
     */
    private static final int SIGN_PREVIOUS_MONTH = 0;
    /**
     * 下一页
     */
    private static final int SIGN_NEXT_MONTH = 1;

    /**
     * 用户的uid 用于向好友查看考勤记录
     */
    private long uid = 0;
    /**
     * class的cid
     */
    private long cid = 0;
    /**
     * 显示各月考勤的ViewPager
     */
    private ViewPager mPager;
    /**
     * 当前显示的pagerView的position
     */
    public int position;
    /**
     * PagerAdapter 构建基础的view
     */
    private CheckInViewPagerAdapter pagerAdapter;

    /**
     * 用户的uid 用于向好友查看考勤记录 如果是自己的考勤可以不传
     * @param uid
     */
    public void setUid(long uid) {
        this.uid = uid;
    }

    public void setCid(long cid) {
        this.cid = cid;
    }

    public void init(View view, Activity activity) {
        context = activity;
        position = MONTH_POSITION;
        mPager = (ViewPager) view.findViewById(R.id.pager);
        // A uid of 0 means the user's own records: parents and students use the stored student
        // number id, and everyone else uses their account uid.
        if (uid == 0 ) {
            if (AccountController.isParentOrStudent()) {
                pagerAdapter = new CheckInViewPagerAdapter(activity, ConfigDao.getInstance().getStudentNumberId(), cid);
            } else {
                pagerAdapter = new CheckInViewPagerAdapter(activity, ConfigDao.getInstance().getUID(), cid);
            }
        } else {
            pagerAdapter = new CheckInViewPagerAdapter(activity, uid, cid);
        }
        mPager.setAdapter(pagerAdapter);
        // simpleCallback is a field initializer, so it already exists here even though it is
        // declared below.
        pagerAdapter.setCallBack(simpleCallback);
        mPager.setCurrentItem(position);
        mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {}
            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {}
            @Override
            public void onPageSelected(int position) {
                // Keeping position in step with swipes makes the next and previous messages move
                // from the page actually shown; for example, after swiping to 5002, a next message
                // goes to 5003.
                CheckInViewPagerView.this.position = position;
            }
        });
    }

    SimpleCallback simpleCallback = new SimpleCallback() {
        @Override
        public void onCallback(Object msg) {

            // The message is compared against boxed Integers; any other value leaves the pager
            // where it is.
            if (msg.equals(SIGN_PREVIOUS_MONTH)) {
                position = position - 1;
                mPager.setCurrentItem(position);
            } else if (msg.equals(SIGN_NEXT_MONTH)) {
                position = position + 1;
                mPager.setCurrentItem(position);
            }
        }
    };

    public void onDestory() {
        if (pagerAdapter != null) {
            pagerAdapter.destroyView();
            pagerAdapter = null;
        }
    }
}
