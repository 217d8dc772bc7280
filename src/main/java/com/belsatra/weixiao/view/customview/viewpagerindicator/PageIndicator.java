/*
 * Indicator contract: it follows a ViewPager's page changes, binds to a pager at an optional start
 * page, and passes changes on to another listener.
 */
package com.belsatra.weixiao.view.customview.viewpagerindicator;

import android.support.v4.view.ViewPager;

public interface PageIndicator extends ViewPager.OnPageChangeListener {
    void setViewPager(ViewPager view);
    void setViewPager(ViewPager view, int initialPosition);
    void setCurrentItem(int item);
    void setOnPageChangeListener(ViewPager.OnPageChangeListener listener);
    void notifyDataSetChanged();
}
