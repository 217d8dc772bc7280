/*
 * Page adapter contract that pairs each page index with an icon resource id.
 */
package com.belsatra.weixiao.view.customview.viewpagerindicator;

public interface IconPagerAdapter {
    int getIconResId(int index);
    int getCount();
}
