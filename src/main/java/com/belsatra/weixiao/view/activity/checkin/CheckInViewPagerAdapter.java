/*
 * Feeds a ViewPager with 10000 pages, each an item_viewpager_check_in layout driven by a
 * CheckInCalendarView that is set up with cid, uid and the page position. Page views are recycled
 * one at a time: destroyItem stores the removed page in view, and the next instantiateItem reuses
 * it and clears the field. Month-step messages from every calendar go to simpleCallback, which
 * setCallBack supplies. destroyView calls onDestroy on every calendar the adapter has created.
 */
package com.belsatra.weixiao.view.activity.checkin;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.belsatra.weixiao.R;
import com.belsatra.weixiao.controller.utils.SimpleCallback;

import java.util.ArrayList;

/**
 * 老师考勤  历史记录pagerAdapter
 */
public class CheckInViewPagerAdapter extends PagerAdapter {

    private long uid = 0;
    private long cid = 0;
    private LinearLayout view;
    private LayoutInflater inflater;
    private Activity activity;
    private ArrayList<CheckInCalendarView> checkInCalendarViews = new ArrayList<>();

    public CheckInViewPagerAdapter(Activity activity, long uid, long cid) {
        this.cid = cid;
        this.uid = uid;
        this.activity = activity;
        inflater = LayoutInflater.from(activity);
    }

    @Override
    public int getCount() {
        // The fixed count gives room on both sides of the start page MONTH_POSITION (5000) chosen
        // by CheckInViewPagerView.
        return 10000;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        LinearLayout view = (LinearLayout) object;
        container.removeView(view);
        // Only the most recently removed page is kept for reuse; if two are removed before one is
        // created, the earlier one is dropped.
        this.view = view;
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        return arg0 == arg1;
    }

    @Override
    public int getItemPosition(Object object) {
        return super.getItemPosition(object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // 如果View重复利用.
        View view = null;
        // A kept page is reused once and then cleared, so the same view is never added to the
        // container twice.
        if (this.view != null) {
            view = initView(this.view, position);
            this.view = null;
        } else {
            view = initView(null, position);
        }
        container.addView(view);
        return view;
    }

    public View initView(LinearLayout view, int position) {
        ViewHolder holder = null;
        if (view == null) {
            holder = new ViewHolder();
            view = (LinearLayout) inflater.inflate(R.layout.item_viewpager_check_in, null);
            holder.initView(view);
            view.setTag(holder);
        } else {
            // On reuse the existing calendar is kept; only its cid, uid, position and callback are
            // replaced below.
            holder = (ViewHolder) view.getTag();
        }
        holder.calendarView.setCid(cid);
        holder.calendarView.setUid(uid);
        holder.calendarView.setPosition(position);
        holder.calendarView.setCallBack(new SimpleCallback() {
            @Override
            public void onCallback(Object msg) {
                // The field is read when a message arrives, not when the page is built, so it must
                // be set before any calendar reports; it is called without a null check.
                simpleCallback.onCallback(msg);
            }
        });
        return view;
    }

    class ViewHolder {
        private CheckInCalendarView calendarView;

        public void initView(View view) {
            calendarView = new CheckInCalendarView(activity);
            // Every calendar is recorded so destroyView can reach it; the list only grows.
            checkInCalendarViews.add(calendarView);
            calendarView.setContextView(view);
            calendarView.onCreate();
        }
    }

    public SimpleCallback simpleCallback;
    public void setCallBack(SimpleCallback simpleCallback) {
        this.simpleCallback = simpleCallback;
    }

    public void destroyView() {
        if (checkInCalendarViews.size() > 0) {
            for (int i = 0; i < checkInCalendarViews.size(); i++) {
                checkInCalendarViews.get(i).onDestroy();
            }
        }
    }
}
