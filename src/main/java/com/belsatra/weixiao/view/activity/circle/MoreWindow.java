package com.belsatra.weixiao.view.activity.circle;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.belsatra.weixiao.view.activity.smallvideo.ShootVideoActivity;

/**
 * 师生圈右上角的“发布”弹出菜单：发布动态、分享链接、小视频。
 */
public class MoreWindow extends PopupWindow {

	private static final String[] ITEMS = { "发布动态", "分享链接", "小视频" };

	private final Activity activity;
	private LinearLayout contentView;

	public MoreWindow(Activity activity) {
		super(activity);
		this.activity = activity;
	}

	/**
	 * 建立菜单内容，须在 showMoreWindow 之前调用
	 */
	public void init() {
		float density = activity.getResources().getDisplayMetrics().density;
		contentView = new LinearLayout(activity);
		contentView.setOrientation(LinearLayout.VERTICAL);
		contentView.setBackgroundColor(Color.WHITE);
		for (int i = 0; i < ITEMS.length; i++) {
			TextView item = new TextView(activity);
			item.setText(ITEMS[i]);
			item.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			item.setTextColor(Color.DKGRAY);
			item.setGravity(Gravity.CENTER);
			item.setPadding((int) (24 * density), (int) (12 * density), (int) (24 * density), (int) (12 * density));
			final int which = i;
			item.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onItemClick(which);
					dismiss();
				}
			});
			contentView.addView(item, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
		}
		setContentView(contentView);
		setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		setOutsideTouchable(true);
		setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
	}

	// 0 发布动态，1 分享链接，2 小视频
	private void onItemClick(int which) {
		Intent intent = new Intent(activity, CirclePostActivity.class);
		if (which == 0) {
			intent.putExtra("type", CirclePostActivity.TYPE_STATUS);
			intent.putExtra("title", ITEMS[0]);
		} else if (which == 1) {
			intent.putExtra("type", CirclePostActivity.TYPE_SHARE_LINK);
			intent.putExtra("title", ITEMS[1]);
		} else {
			intent.setClass(activity, ShootVideoActivity.class);
			intent.putExtra("title", ITEMS[2]);
		}
		activity.startActivity(intent);
	}

	/**
	 * 在 anchor 下方弹出，菜单内容在 duration 毫秒内淡入
	 */
	public void showMoreWindow(View anchor, int duration) {
		if (contentView == null) {
			init();
		}
		AlphaAnimation fadeIn = new AlphaAnimation(0f, 1f);
		fadeIn.setDuration(duration);
		contentView.startAnimation(fadeIn);
		showAsDropDown(anchor);
	}
}
