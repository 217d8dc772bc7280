/*
 * Handles down and up touches on text with ClickableSpans. A touch on a span selects it on down
 * and fires it on up. A tap elsewhere clears the selection and becomes a click on the TextView's
 * own listener. Failing that, it goes to the first enclosing AdapterView row or ancestor with a
 * click listener. All other actions go to LinkMovementMethod. One lazily created instance is
 * shared by all callers.
 */
package com.belsatra.weixiao.view.customview;

import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;
import android.widget.AdapterView;
import android.widget.TextView;

/**
 * 文字里的可点部分（名字、链接）点击走 ClickableSpan；点在其他文字上时不吞掉事件，
 * 而是当作整个 TextView（或它所在条目）的点击，这样列表条目的点击、长按照常生效。
 */
public class LinkMovementClickMethod extends LinkMovementMethod {

	private static LinkMovementClickMethod sInstance;

	public static LinkMovementClickMethod getInstance() {
		if (sInstance == null) {
			sInstance = new LinkMovementClickMethod();
		}
		return sInstance;
	}

	@Override
	public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
		int action = event.getAction();
		if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_DOWN) {
			ClickableSpan[] link = findLink(widget, buffer, event);
			if (link.length != 0) {
				if (action == MotionEvent.ACTION_UP) {
					link[0].onClick(widget);
					Selection.removeSelection(buffer);
				} else {
					Selection.setSelection(buffer, buffer.getSpanStart(link[0]), buffer.getSpanEnd(link[0]));
				}
				// Both down and up on a span are consumed, so the row under the text does not also
				// react.
				return true;
			}
			Selection.removeSelection(buffer);
			if (action == MotionEvent.ACTION_UP) {
				// 不在可点文字上：交给 TextView 自己或外层条目处理点击
				if (widget.hasOnClickListeners()) {
					widget.performClick();
					return true;
				}
				View child = widget;
				ViewParent parent = widget.getParent();
				while (parent instanceof View) {
					View view = (View) parent;
					if (view instanceof AdapterView) {
						// 文字在列表条目里：当作点了这一条
						AdapterView<?> list = (AdapterView<?>) view;
						// getPositionForView needs a view inside the list. child trails one level
						// below parent, so for a TextView in a row layout in a ListView it is the
						// row when parent reaches the list.
						int position = list.getPositionForView(child);
						if (position != AdapterView.INVALID_POSITION) {
							list.performItemClick(child, position, list.getItemIdAtPosition(position));
							return true;
						}
						// An AdapterView that cannot place the view ends the search, so no
						// ancestor above it gets the click.
						break;
					}
					if (view.hasOnClickListeners()) {
						view.performClick();
						return true;
					}
					child = view;
					parent = view.getParent();
				}
			}
			return false;
		}
		return super.onTouchEvent(widget, buffer, event);
	}

	private static ClickableSpan[] findLink(TextView widget, Spannable buffer, MotionEvent event) {
		// Converts the touch point to layout coordinates by removing total padding and adding the
		// scroll offset.
		int x = (int) event.getX() - widget.getTotalPaddingLeft() + widget.getScrollX();
		int y = (int) event.getY() - widget.getTotalPaddingTop() + widget.getScrollY();
		Layout layout = widget.getLayout();
		if (layout == null) {
			return new ClickableSpan[0];
		}
		int line = layout.getLineForVertical(y);
		int off = layout.getOffsetForHorizontal(line, x);
		// 点在行尾空白处不算点中
		if (x > layout.getLineRight(line)) {
			return new ClickableSpan[0];
		}
		return buffer.getSpans(off, off, ClickableSpan.class);
	}
}
