/*
 * The load-more footer row for XListView: a centered progress bar and a hint text whose content
 * follows three states. XListView raises the content by changing the bottom margin and folds the
 * row away with hide and show.
 */
package com.belsatra.weixiao.view.customview.pulltorefresh;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * XListView 的加载更多底部：“查看更多”/“松开载入更多”/进度圈。
 * 上拉时通过底部外边距把内容往上顶。
 */
public class XListViewFooter extends LinearLayout {
	public final static int STATE_NORMAL = 0;
	public final static int STATE_READY = 1;
	public final static int STATE_LOADING = 2;

	private LinearLayout mContentView;
	private ProgressBar mProgressBar;
	private TextView mHintView;
	private int mState = STATE_NORMAL;

	public XListViewFooter(Context context) {
		super(context);
		initView(context);
	}

	/**
	 * Converts dp to whole pixels, cut off toward zero. For example, 10 dp at a density of 2.75
	 * gives 27.
	 */
	private int dp(float value) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
	}

	private void initView(Context context) {
		setOrientation(VERTICAL);
		mContentView = new LinearLayout(context);
		mContentView.setOrientation(HORIZONTAL);
		mContentView.setGravity(Gravity.CENTER);
		int pad = dp(10);
		mContentView.setPadding(pad, pad, pad, pad);

		mProgressBar = new ProgressBar(context);
		mProgressBar.setVisibility(GONE);
		// The progress bar is 24 dp square and hidden except while loading.
		mContentView.addView(mProgressBar, new LayoutParams(dp(24), dp(24)));

		mHintView = new TextView(context);
		mHintView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		mHintView.setTextColor(0xff666666);
		mHintView.setText("查看更多");
		LayoutParams hintLp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		hintLp.leftMargin = dp(8);
		mContentView.addView(mHintView, hintLp);

		addView(mContentView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	/**
	 * Only LOADING shows the progress bar. Any other value shows the hint text, with the READY
	 * text only for STATE_READY.
	 */
	public void setState(int state) {
		mState = state;
		if (state == STATE_LOADING) {
			mProgressBar.setVisibility(VISIBLE);
			mHintView.setText("正在加载...");
		} else {
			mProgressBar.setVisibility(GONE);
			mHintView.setText(state == STATE_READY ? "松开载入更多" : "查看更多");
		}
	}

	public void setBottomMargin(int height) {
		// Negative heights are ignored, so the margin never goes below 0 even when a drag delta
		// overshoots.
		if (height < 0) {
			return;
		}
		// The cast holds because the content was added with LinearLayout LayoutParams in initView.
		LayoutParams lp = (LayoutParams) mContentView.getLayoutParams();
		lp.bottomMargin = height;
		mContentView.setLayoutParams(lp);
	}

	public int getBottomMargin() {
		LayoutParams lp = (LayoutParams) mContentView.getLayoutParams();
		return lp.bottomMargin;
	}

	/** 收起底部（不可加载更多时），高度变 0 */
	public void hide() {
		LayoutParams lp = (LayoutParams) mContentView.getLayoutParams();
		// Zero height plus GONE folds the row so that it takes no space. The bottom margin is left
		// as it was.
		lp.height = 0;
		mContentView.setLayoutParams(lp);
		mContentView.setVisibility(GONE);
	}

	public void show() {
		LayoutParams lp = (LayoutParams) mContentView.getLayoutParams();
		// Returns the height to WRAP_CONTENT, undoing hide.
		lp.height = LayoutParams.WRAP_CONTENT;
		mContentView.setLayoutParams(lp);
		mContentView.setVisibility(VISIBLE);
	}

}
