/*
 * Builds full-screen popup windows that use the pop_window_anim style and show themselves at the
 * bottom as soon as they are constructed. Two constructors close the popup when a touch is
 * released below the top edge of a marker view in the content. The third constructor gives the
 * popup a translucent dark background.
 */
package com.belsatra.weixiao.view.customview;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;

import com.belsatra.weixiao.R;
import com.belsatra.weixiao.controller.utils.Log;
import com.belsatra.weixiao.controller.utils.ToastUtil;

public class PopWindowFromBottom extends PopupWindow {

	private View mView;

	public PopWindowFromBottom(Context mContext, OnClickListener itemsOnClick, final View popView) {
		mView = popView;
		setOutsideTouchable(true);
		// The listener consumes every touch on the content. On release, it compares the touch y
		// with the marker's getTop(). For example, a marker top of 200 and a release at 350
		// dismisses the popup.
		mView.setOnTouchListener(new OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				// The content must contain examine_aspect_title, which is looked up again on every
				// touch.
				View tv = mView.findViewById(R.id.examine_aspect_title);
				int height = tv.getTop();
				int y=(int) event.getY();
				Log.e("标题的高度是", height);
				Log.e("点击的高度是", y);
				if(event.getAction()==MotionEvent.ACTION_UP){
					if(y>height){
						dismiss();
					}
				}		
				return true;
			}
		});
		setContentView(mView);
		setHeight(LayoutParams.MATCH_PARENT);
		setWidth(LayoutParams.MATCH_PARENT);

		setFocusable(true);
		
		setAnimationStyle(R.style.pop_window_anim);
		if(isShowing()){
			ToastUtil.showShortToast("请勿重复点击");
		} else {
			showAtLocation(mView, Gravity.BOTTOM, 0 , 0);
		}
	}
	
	/**
	 * 点击基准线以下区域即关闭的pop窗口
	 * @param mContext
	 * @param itemsOnClick
	 * @param popView
	 * @param isScorePop
	 */
	
	public PopWindowFromBottom(Context mContext, OnClickListener itemsOnClick, final View popView, boolean isScorePop) {
		setOutsideTouchable(true);
		popView.setOnTouchListener(new OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				// Same release rule as the first constructor, measured against base_line_touch.
				View tv = popView.findViewById(R.id.base_line_touch);
				int height = tv.getTop();
				int y=(int) event.getY();
				Log.e("标题的高度是", height);
				Log.e("点击的高度是", y);
				if(event.getAction()==MotionEvent.ACTION_UP){
					if(y>height){
						dismiss();
					}
				}		
				return true;
			}
		});
		setContentView(popView);
		setHeight(LayoutParams.MATCH_PARENT);
		setWidth(LayoutParams.MATCH_PARENT);

		setFocusable(true);
		
		setAnimationStyle(R.style.pop_window_anim);
		showAtLocation(popView, Gravity.BOTTOM, 0 , 0);
	}
	
	/**
	 * 简单的pop窗口
	 * @param popView
	 */
	public PopWindowFromBottom(View popView) {
		setOutsideTouchable(true);
		setContentView(popView);
		setHeight(LayoutParams.MATCH_PARENT);
		setWidth(LayoutParams.MATCH_PARENT);
		setFocusable(true);
		// 0xb0000000 is ARGB black with alpha 0xb0, which is 176 of 255, giving a dimmed backdrop
		// behind the content.
		ColorDrawable dw = new ColorDrawable(0xb0000000);
		setBackgroundDrawable(dw);
		setAnimationStyle(R.style.pop_window_anim);
		showAtLocation(popView, Gravity.BOTTOM, 0 , 0);
	}
	
}
