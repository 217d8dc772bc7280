/*
 * A ViewPager whose finger swiping can be turned off; while it is off, pages change only through
 * code such as setCurrentItem.
 */
package com.belsatra.weixiao.view.fragment.main.weike.utils;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 可以关掉手指左右滑动翻页的 ViewPager（主页各 tab 只能点底部栏切换）。
 */
public class NoScrollViewPager extends ViewPager {

    private boolean noScroll = false;

    public NoScrollViewPager(Context context) {
        super(context);
    }

    public NoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** true 时不能滑动翻页，只能 setCurrentItem */
    public void setNoScroll(boolean noScroll) {
        this.noScroll = noScroll;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Returning false from both touch hooks means the pager neither intercepts nor consumes
        // touches, so they go to children and parents as if it had no paging.
        if (noScroll) {
            return false;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (noScroll) {
            return false;
        }
        return super.onInterceptTouchEvent(ev);
    }
}
