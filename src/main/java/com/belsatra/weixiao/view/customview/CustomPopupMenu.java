/*
 * Thin PopupWindow subclass that only passes content view, width and height to its superclass.
 */
package com.belsatra.weixiao.view.customview;

import android.view.View;
import android.widget.PopupWindow;

public class CustomPopupMenu extends PopupWindow {

	public CustomPopupMenu(View contentView, int width, int height) {
		super(contentView, width, height);
	}
}
