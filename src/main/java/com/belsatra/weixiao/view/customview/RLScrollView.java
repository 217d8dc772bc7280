/*
 * Keeps vertical scrolling while leaving mostly horizontal gestures to the children.
 */
package com.belsatra.weixiao.view.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * 表单页用的 ScrollView：内容里的横向手势（图片横向列表等）不被它抢走，
 * 只有竖向拖动明显大于横向时才拦截滚动。
 */
public class RLScrollView extends ScrollView {

	private float xDistance, yDistance, xLast, yLast;

	public RLScrollView(Context context) {
		super(context);
	}

	public RLScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RLScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Each new gesture starts its movement sums from zero.
			xDistance = yDistance = 0f;
			xLast = ev.getX();
			yLast = ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			final float curX = ev.getX();
			final float curY = ev.getY();
			// Movement adds up along the path, so a zigzag counts its total travel. Example: moves
			// of (8,3) then (4,6) give x 12 and y 9, so the child keeps the events. Otherwise
			// ScrollView's own rule decides.
			xDistance += Math.abs(curX - xLast);
			yDistance += Math.abs(curY - yLast);
			xLast = curX;
			yLast = curY;
			if (xDistance > yDistance) {
				return false;
			}
			break;
		default:
			break;
		}
		return super.onInterceptTouchEvent(ev);
	}
}
