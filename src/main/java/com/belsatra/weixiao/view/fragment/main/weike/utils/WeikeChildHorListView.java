/*
 * Subclass of HorizontalListView that adds only the three usual view constructors, each passing
 * its arguments straight to the superclass.
 */
package com.belsatra.weixiao.view.fragment.main.weike.utils;

import android.content.Context;
import android.util.AttributeSet;

import com.belsatra.weixiao.view.customview.HorizontalListView;

/**
 * 微课里嵌在竖向列表中的横向课程列表：就是一个 HorizontalListView，
 * 横向拖动时不让外层列表拦截。
 */
public class WeikeChildHorListView extends HorizontalListView {

    public WeikeChildHorListView(Context context) {
        super(context);
    }

    /**
     * The constructor used when the view is inflated from an XML layout.
     */
    public WeikeChildHorListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WeikeChildHorListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
