/*
 * Base view for the charts. onDraw lays out the plot rectangle from the padding and label sizes,
 * then draws the grid background, the y axis, the x axis, and finally the subclass's drawData
 * clipped to the animation phase. The y range comes from the YAxis custom bounds when set;
 * otherwise it is the data's min and max, padded by a tenth of the span. valueToPixelY and
 * xIndexToPixelX convert data into positions inside mContentRect, for drawing the axes and for
 * subclasses.
 */
package com.belsatra.weixiao.view.customview.charting.charts;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.belsatra.weixiao.view.customview.charting.components.XAxis;
import com.belsatra.weixiao.view.customview.charting.components.YAxis;
import com.belsatra.weixiao.view.customview.charting.data.ChartData;
import com.belsatra.weixiao.view.customview.charting.data.DataSet;
import com.belsatra.weixiao.view.customview.charting.data.Entry;

import java.text.DecimalFormat;
import java.util.List;

/**
 * 简单的坐标图：左侧 y 轴刻度、x 轴标签、网格背景，数据部分由子类在绘图区里画。
 * 第 i 个 x 标签占绘图区宽度的第 i 格，点画在格子中间。
 */
public abstract class Chart<T extends ChartData<? extends DataSet<? extends Entry>>> extends View {

	/**
	 * Number of intervals on the y axis, giving six labels, or five when the top label is turned
	 * off.
	 */
	private static final int Y_LABEL_COUNT = 5;

	protected T mData;
	protected final XAxis mXAxis = new XAxis();
	protected final YAxis mAxisLeft = new YAxis();
	private String mDescription = "";
	private boolean mDrawGridBackground = true;
	/** 横向动画进度，0 到 1，只画这一比例的数据 */
	protected float mPhaseX = 1f;

	/**
	 * Shared by every drawing step, so each step sets its own style, colour and size first.
	 */
	protected final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/**
	 * Recomputed at the start of each onDraw; the pixel conversions read it.
	 */
	protected final RectF mContentRect = new RectF();
	/**
	 * Groups thousands and shows at most one decimal, e.g. 1234.56 becomes 1,234.6.
	 */
	private final DecimalFormat mFormat = new DecimalFormat("###,###,##0.#");

	public Chart(Context context) {
		super(context);
	}

	public Chart(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public Chart(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	protected float dp(float value) {
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
	}

	public void setData(T data) {
		mData = data;
		invalidate();
	}

	public T getData() {
		return mData;
	}

	public XAxis getXAxis() {
		return mXAxis;
	}

	public YAxis getAxisLeft() {
		return mAxisLeft;
	}

	/** 图右下角的说明文字，空串不画 */
	public void setDescription(String desc) {
		mDescription = desc == null ? "" : desc;
		invalidate();
	}

	public void setDrawGridBackground(boolean enabled) {
		mDrawGridBackground = enabled;
		invalidate();
	}

	/** 数据从左到右逐渐画出，历时 durationMillis */
	public void animateX(int durationMillis) {
		// Resets the phase to 0 and lets the animator push it to 1, redrawing on every frame; the
		// phase widens the clip rectangle in onDraw.
		ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
		animator.setDuration(durationMillis);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				mPhaseX = (Float) animation.getAnimatedValue();
				invalidate();
			}
		});
		mPhaseX = 0f;
		animator.start();
	}

	protected float getYChartMin() {
		if (mAxisLeft.hasCustomMin()) {
			return mAxisLeft.getAxisMinValue();
		}
		// Without a custom minimum the data range is padded by 10 percent, and a flat range gets a
		// margin of 1. Example: data 20..120 gives 10 and 130, all values 5 give 4 and 6, and no
		// data gives -1 and 1.
		float min = mData == null ? 0 : mData.getYMin();
		float max = mData == null ? 0 : mData.getYMax();
		float space = Math.abs(max - min) * 0.1f;
		return min - (space == 0 ? 1 : space);
	}

	protected float getYChartMax() {
		if (mAxisLeft.hasCustomMax()) {
			return mAxisLeft.getAxisMaxValue();
		}
		// The same padding as getYChartMin, applied upward.
		float min = mData == null ? 0 : mData.getYMin();
		float max = mData == null ? 0 : mData.getYMax();
		float space = Math.abs(max - min) * 0.1f;
		return max + (space == 0 ? 1 : space);
	}

	/** 数值对应的屏幕 y 坐标（倒置时大值在下） */
	protected float valueToPixelY(float val) {
		float min = getYChartMin();
		float max = getYChartMax();
		// A zero range is treated as 1 to avoid dividing by zero.
		float range = max - min == 0 ? 1 : max - min;
		// Example: range 0..100 with content top 20 and bottom 220 puts the value 25 at ratio
		// 0.25, which is y 170, or 70 when inverted.
		float ratio = (val - min) / range;
		if (mAxisLeft.isInverted()) {
			return mContentRect.top + ratio * mContentRect.height();
		}
		return mContentRect.bottom - ratio * mContentRect.height();
	}

	/** 第 xIndex 格中心的屏幕 x 坐标 */
	protected float xIndexToPixelX(int xIndex) {
		// At least one cell, so missing or empty data does not divide by zero. Example: width 600
		// with 3 values puts index 1 at left + 300.
		int count = Math.max(mData == null ? 1 : mData.getXValCount(), 1);
		float cell = mContentRect.width() / count;
		return mContentRect.left + cell * (xIndex + 0.5f);
	}

	protected String formatValue(Entry e) {
		// An entry's attached data, when present, replaces the formatted number as its label.
		if (e.getData() != null) {
			return String.valueOf(e.getData());
		}
		return mFormat.format(e.getVal());
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float labelSize = dp(10);
		mPaint.setTextSize(labelSize);
		// The left margin fits the wider of the two extreme labels; the intermediate labels are
		// not measured.
		float yLabelWidth = Math.max(mPaint.measureText(mFormat.format(getYChartMax())),
				mPaint.measureText(mFormat.format(getYChartMin())));
		float top = getPaddingTop() + dp(12);
		float bottom = getHeight() - getPaddingBottom() - dp(4);
		// Room for the x labels is taken below the plot when the axis is at the bottom, and above
		// it otherwise.
		if (mXAxis.getPosition() == XAxis.XAxisPosition.BOTTOM) {
			bottom -= labelSize + dp(6);
		} else {
			top += labelSize + dp(6);
		}
		mContentRect.set(getPaddingLeft() + yLabelWidth + dp(8), top, getWidth() - getPaddingRight() - dp(8), bottom);

		// With no data or no entries only a centred placeholder is drawn, and the axes are
		// skipped.
		if (mData == null || mData.getEntryCount() == 0) {
			mPaint.setColor(0xff999999);
			mPaint.setTextSize(dp(12));
			String text = "暂无数据";
			canvas.drawText(text, getWidth() / 2f - mPaint.measureText(text) / 2, getHeight() / 2f, mPaint);
			return;
		}

		if (mDrawGridBackground) {
			mPaint.setStyle(Paint.Style.FILL);
			mPaint.setColor(0xfff0f0f0);
			canvas.drawRect(mContentRect, mPaint);
		}
		drawYAxis(canvas, labelSize);
		drawXAxis(canvas, labelSize);

		canvas.save();
		// The clip grows from the left with mPhaseX, so during animateX only the left fraction of
		// the data shows; a few dp of margin on each side keeps edge points and labels visible.
		canvas.clipRect(mContentRect.left - dp(4), getPaddingTop(), mContentRect.left
				+ (mContentRect.width() + dp(8)) * mPhaseX, getHeight());
		drawData(canvas);
		canvas.restore();

		if (mDescription.length() > 0) {
			mPaint.setStyle(Paint.Style.FILL);
			mPaint.setColor(0xff999999);
			mPaint.setTextSize(labelSize);
			canvas.drawText(mDescription, mContentRect.right - mPaint.measureText(mDescription), mContentRect.bottom
					- dp(4), mPaint);
		}
	}

	private void drawYAxis(Canvas canvas, float labelSize) {
		float min = getYChartMin();
		float max = getYChartMax();
		mPaint.setTextSize(labelSize);
		for (int i = 0; i <= Y_LABEL_COUNT; i++) {
			// The top label and its grid line are drawn only when enabled.
			if (i == Y_LABEL_COUNT && !mAxisLeft.isDrawTopYLabelEntryEnabled()) {
				break;
			}
			// Evenly spaced values: a range of -1..1 gives -1, -0.6, -0.2, 0.2, 0.6 and 1.
			float val = min + (max - min) * i / Y_LABEL_COUNT;
			float y = valueToPixelY(val);
			if (mAxisLeft.isDrawGridLinesEnabled()) {
				mPaint.setStyle(Paint.Style.STROKE);
				mPaint.setStrokeWidth(1);
				mPaint.setColor(mAxisLeft.getGridColor());
				canvas.drawLine(mContentRect.left, y, mContentRect.right, y, mPaint);
			}
			mPaint.setStyle(Paint.Style.FILL);
			mPaint.setColor(mAxisLeft.getTextColor());
			String label = mFormat.format(val);
			// Labels are right-aligned against the plot, with the baseline moved a third of the
			// text size down so they centre on the grid line.
			canvas.drawText(label, mContentRect.left - dp(4) - mPaint.measureText(label), y + labelSize / 3, mPaint);
		}
		if (mAxisLeft.isDrawAxisLineEnabled()) {
			mPaint.setStyle(Paint.Style.STROKE);
			mPaint.setStrokeWidth(dp(1));
			mPaint.setColor(mAxisLeft.getAxisLineColor());
			canvas.drawLine(mContentRect.left, mContentRect.top, mContentRect.left, mContentRect.bottom, mPaint);
		}
	}

	private void drawXAxis(Canvas canvas, float labelSize) {
		// mData is non-null here because onDraw returns before drawing the axes when there is no
		// data.
		List<String> xVals = mData.getXVals();
		boolean bottom = mXAxis.getPosition() == XAxis.XAxisPosition.BOTTOM;
		float axisY = bottom ? mContentRect.bottom : mContentRect.top;
		// Labels below the plot sit one text size plus a gap under it; labels above sit just over
		// its top.
		float labelY = bottom ? mContentRect.bottom + labelSize + dp(4) : mContentRect.top - dp(4);
		mPaint.setTextSize(labelSize);
		for (int i = 0; i < xVals.size(); i++) {
			float x = xIndexToPixelX(i);
			if (mXAxis.isDrawGridLinesEnabled()) {
				mPaint.setStyle(Paint.Style.STROKE);
				mPaint.setStrokeWidth(1);
				mPaint.setColor(mXAxis.getGridColor());
				canvas.drawLine(x, mContentRect.top, x, mContentRect.bottom, mPaint);
			}
			String label = xVals.get(i) == null ? "" : xVals.get(i);
			mPaint.setStyle(Paint.Style.FILL);
			mPaint.setColor(mXAxis.getTextColor());
			canvas.drawText(label, x - mPaint.measureText(label) / 2, labelY, mPaint);
		}
		if (mXAxis.isDrawAxisLineEnabled()) {
			mPaint.setStyle(Paint.Style.STROKE);
			mPaint.setStrokeWidth(dp(1));
			mPaint.setColor(mXAxis.getAxisLineColor());
			canvas.drawLine(mContentRect.left, axisY, mContentRect.right, axisY, mPaint);
		}
	}

	/** 在 mContentRect 里画数据 */
	protected abstract void drawData(Canvas canvas);

	/** 在点上方画数值文字 */
	protected void drawValue(Canvas canvas, DataSet<? extends Entry> set, Entry e, float x, float y) {
		if (!set.isDrawValuesEnabled()) {
			return;
		}
		mPaint.setStyle(Paint.Style.FILL);
		mPaint.setColor(set.getValueTextColor());
		// The value text size is given in dp and converted here.
		mPaint.setTextSize(dp(set.getValueTextSize()));
		String text = formatValue(e);
		canvas.drawText(text, x - mPaint.measureText(text) / 2, y - dp(4), mPaint);
	}
}
