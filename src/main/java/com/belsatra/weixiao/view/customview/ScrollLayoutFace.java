/*
 * Adds no behaviour of its own: each constructor passes straight to ScrollLayout, so paging, page
 * limits and PageListener work exactly as they do there.
 */
package com.belsatra.weixiao.view.customview;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 表情面板的分页容器：与 ScrollLayout 相同的横向整页翻动（PageListener 同样来自 ScrollLayout）。
 */
public class ScrollLayoutFace extends ScrollLayout {

	public ScrollLayoutFace(Context context) {
		super(context);
	}

	public ScrollLayoutFace(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ScrollLayoutFace(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
