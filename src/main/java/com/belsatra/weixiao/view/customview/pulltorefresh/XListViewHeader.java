/*
 * Builds the pull-down header shown above a list: a fixed 60dp content block holding an arrow or
 * spinner to the left of a hint line and an optional last-update line. The caller changes only the
 * header's layout height through setVisiableHeight. onMeasure then measures exactly that height,
 * and bottom gravity keeps the content pinned to the lower edge, so it comes into view from the
 * top. setState swaps the arrow and spinner, runs the arrow flip animations and changes the hint
 * text.
 */
package com.belsatra.weixiao.view.customview.pulltorefresh;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belsatra.weixiao.R;

/**
 * XListView 的下拉头：箭头/进度圈 + 提示文字 + 上次刷新时间。
 * 整个头的可见高度由 setVisiableHeight 控制，内容固定贴在底部。
 */
public class XListViewHeader extends LinearLayout {
	/**
	 * Values passed to setState; the previous value stored in mState decides which arrow animation
	 * runs on the next change.
	 */
	public final static int STATE_NORMAL = 0;
	public final static int STATE_READY = 1;
	public final static int STATE_REFRESHING = 2;

	private static final int ROTATE_ANIM_DURATION = 180;

	private RelativeLayout mContent;
	private ImageView mArrowImageView;
	private ProgressBar mProgressBar;
	private TextView mHintTextView;
	private TextView mTimeTextView;
	private int mState = STATE_NORMAL;
	private int mContentHeight;

	private Animation mRotateUpAnim;
	private Animation mRotateDownAnim;

	public XListViewHeader(Context context) {
		super(context);
		initView(context);
	}

	/**
	 * Converts dp to pixels, truncating, e.g. 60dp at density 2.0 gives 120.
	 */
	private int dp(float value) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
	}

	private void initView(Context context) {
		setOrientation(VERTICAL);
		// Bottom gravity makes the fixed-height content sit at the bottom edge whatever the
		// visible height is.
		setGravity(Gravity.BOTTOM);
		mContentHeight = dp(60);

		mContent = new RelativeLayout(context);
		addView(mContent, new LayoutParams(LayoutParams.MATCH_PARENT, mContentHeight));

		LinearLayout texts = new LinearLayout(context);
		texts.setOrientation(VERTICAL);
		texts.setGravity(Gravity.CENTER_HORIZONTAL);
		// The generated id lets the arrow and spinner be placed with LEFT_OF relative to this text
		// block.
		texts.setId(View.generateViewId());
		mHintTextView = new TextView(context);
		mHintTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		mHintTextView.setTextColor(0xff666666);
		mHintTextView.setText("下拉刷新");
		texts.addView(mHintTextView);
		mTimeTextView = new TextView(context);
		mTimeTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
		mTimeTextView.setTextColor(0xff999999);
		// Hidden until setRefreshTime supplies a time.
		mTimeTextView.setVisibility(GONE);
		texts.addView(mTimeTextView);
		RelativeLayout.LayoutParams textsLp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		textsLp.addRule(RelativeLayout.CENTER_IN_PARENT);
		mContent.addView(texts, textsLp);

		mArrowImageView = new ImageView(context);
		mArrowImageView.setImageResource(R.drawable.xlistview_arrow);
		RelativeLayout.LayoutParams arrowLp = new RelativeLayout.LayoutParams(dp(24), dp(24));
		arrowLp.addRule(RelativeLayout.LEFT_OF, texts.getId());
		arrowLp.addRule(RelativeLayout.CENTER_VERTICAL);
		arrowLp.rightMargin = dp(24);
		mContent.addView(mArrowImageView, arrowLp);

		mProgressBar = new ProgressBar(context);
		// The spinner shares the arrow's slot; setState shows one of the two at a time.
		mProgressBar.setVisibility(INVISIBLE);
		RelativeLayout.LayoutParams progressLp = new RelativeLayout.LayoutParams(dp(24), dp(24));
		progressLp.addRule(RelativeLayout.LEFT_OF, texts.getId());
		progressLp.addRule(RelativeLayout.CENTER_VERTICAL);
		progressLp.rightMargin = dp(24);
		mContent.addView(mProgressBar, progressLp);

		// 初始时头部完全收起
		setVisiableHeight(0);

		// Both rotations pivot on the arrow's centre and keep their end angle (fillAfter), so
		// after the up animation the arrow stays flipped until the down animation turns it back.
		mRotateUpAnim = new RotateAnimation(0.0f, -180.0f, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		mRotateUpAnim.setDuration(ROTATE_ANIM_DURATION);
		mRotateUpAnim.setFillAfter(true);
		mRotateDownAnim = new RotateAnimation(-180.0f, 0.0f, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		mRotateDownAnim.setDuration(ROTATE_ANIM_DURATION);
		mRotateDownAnim.setFillAfter(true);
	}

	public void setState(int state) {
		// Repeated calls with the same state return here, so a running animation is not restarted
		// on every finger move.
		if (state == mState) {
			return;
		}
		// Refreshing hides the arrow and shows the spinner; every other state does the reverse.
		if (state == STATE_REFRESHING) {
			mArrowImageView.clearAnimation();
			mArrowImageView.setVisibility(INVISIBLE);
			mProgressBar.setVisibility(VISIBLE);
		} else {
			mArrowImageView.setVisibility(VISIBLE);
			mProgressBar.setVisibility(INVISIBLE);
		}
		switch (state) {
		case STATE_NORMAL:
			// Only a READY to NORMAL change flips the arrow back down.
			if (mState == STATE_READY) {
				mArrowImageView.startAnimation(mRotateDownAnim);
			}
			if (mState == STATE_REFRESHING) {
				mArrowImageView.clearAnimation();
			}
			mHintTextView.setText("下拉刷新");
			break;
		case STATE_READY:
			if (mState != STATE_READY) {
				mArrowImageView.clearAnimation();
				// Clearing first makes the up flip start again from 0 degrees.
				mArrowImageView.startAnimation(mRotateUpAnim);
				mHintTextView.setText("松开刷新数据");
			}
			break;
		case STATE_REFRESHING:
			mHintTextView.setText("正在加载...");
			break;
		default:
			break;
		}
		mState = state;
	}

	/**
	 * Negative heights are clamped, e.g. -15 becomes 0, which collapses the header.
	 */
	public void setVisiableHeight(int height) {
		if (height < 0) {
			height = 0;
		}
		// 加进 ListView 后布局参数是 AbsListView.LayoutParams，这里只按通用类型改高度
		ViewGroup.LayoutParams lp = getLayoutParams();
		// Before the header is added to a list it has no params, so list params with match_parent
		// width are made; later calls reuse the existing params object.
		if (lp == null) {
			lp = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, height);
		}
		lp.height = height;
		// setLayoutParams requests a new layout, so the header is re-measured at the new height.
		setLayoutParams(lp);
	}

	/** The list measures a header of height 0 as wrap_content: the header takes its visible height. */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(getVisiableHeight(), MeasureSpec.EXACTLY));
	}

	/**
	 * Reads back the height set by setVisiableHeight; 0 when no params exist.
	 */
	public int getVisiableHeight() {
		ViewGroup.LayoutParams lp = getLayoutParams();
		return lp == null ? 0 : lp.height;
	}

	/** 内容（箭头、文字）的高度，下拉超过它即可松手刷新 */
	public int getContentHeight() {
		return mContentHeight;
	}

	/**
	 * Prefixes the given text and makes the time line visible; it stays visible afterwards.
	 */
	public void setRefreshTime(String time) {
		mTimeTextView.setText("上次更新：" + time);
		mTimeTextView.setVisibility(VISIBLE);
	}

	/**
	 * Sets the background of the whole header, not just the content block.
	 */
	public void setContentBackgroundResource(int resid) {
		setBackgroundResource(resid);
	}
}
