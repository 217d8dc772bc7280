/*
 * Sizes the video view to the space its parent offers, ignoring the video's aspect ratio.
 */
package com.belsatra.weixiao.view.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

/**
 * 铺满父布局的 VideoView（启动页广告视频）：不按视频宽高比缩小，宽高都取父布局给的大小。
 */
public class MatchVideoView extends VideoView {

	public MatchVideoView(Context context) {
		super(context);
	}

	public MatchVideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MatchVideoView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// getDefaultSize with 0 takes the spec size under AT_MOST and EXACTLY and 0 under
		// UNSPECIFIED, so the view fills the parent's box.
		int width = getDefaultSize(0, widthMeasureSpec);
		int height = getDefaultSize(0, heightMeasureSpec);
		setMeasuredDimension(width, height);
	}
}
