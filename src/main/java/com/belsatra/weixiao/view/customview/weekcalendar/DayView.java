/*
 * Square calendar day cell that shows a day number with the lauarday string from Lauar beneath it
 * in small type. setTimeRange must be called first: it stores the day, month and Date and looks up
 * lauarday, which setDay and getTime then use. setDay decides whether the text appears and, for
 * incomplete days, whether the cell is enabled. Only the selected state gets a filled background.
 */
package com.belsatra.weixiao.view.customview.weekcalendar;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.StateListDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.support.v7.widget.AppCompatTextView;
import android.text.Html;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;

import com.belsatra.weixiao.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DayView extends AppCompatTextView {
	private Date date;
	private int month;
	private int day;
	private String lauarday;
	private int backgroupColor = Color.YELLOW;

	@SuppressLint("NewApi")
	public DayView(Context context) {
		super(context);
		setTextAlignment(TEXT_ALIGNMENT_CENTER);
		setBackgroupColor();
		// Width and height both come from SizeUtils.getSize, which makes the cell square.
		int size = SizeUtils.getSize(context);
		setHeight(size);
		setWidth(size);
		setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		setTextColor(getResources().getColor(R.color.sel_day_color));
		setGravity(Gravity.CENTER);
	}

	/**
	 * The XML constructors skip the sizing and styling that the context constructor applies.
	 */
	public DayView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public DayView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setSelectColor(int color) {
		backgroupColor = color;
		setBackgroupColor();
		postInvalidate();
	}

	@SuppressLint("NewApi")
	private void setBackgroupColor() {

		// Only state_selected has a drawable, so an unselected cell has no background.
		StateListDrawable drawable = new StateListDrawable();
		ShapeDrawable shapeDrawable = new ShapeDrawable(new RectShape());
		shapeDrawable.setShaderFactory(new ShapeDrawable.ShaderFactory() {
			@Override
			public Shader resize(int width, int height) {
				// The start and end points are both (0, 0) and both colors are date_color_bg, so
				// the shape fills with that one color.
				LinearGradient linearGradient = new LinearGradient(0, 0, 0, 0,
						getResources().getColor(R.color.date_color_bg),
						getResources().getColor(R.color.date_color_bg),
						Shader.TileMode.CLAMP);
				return linearGradient;
			}
		});

		drawable.addState(new int[] { android.R.attr.state_selected },
				shapeDrawable);

		setBackground(drawable);
	}

	public void setDay(boolean isCompleteday, boolean isFinish) {
		// For an incomplete day, isFinish true shows the text and enables the cell, and false
		// blanks the text and disables it; a complete day always shows the text and keeps its
		// enabled state.
		if (!isCompleteday) {
			if (isFinish) {
				// For example, day 5 gives 5 on the first line and lauarday in small type on the
				// second.
				setText(Html
						.fromHtml("<font>" + String.valueOf(day) + "</font><br><font><small>"
								+ lauarday + "</small></font>"));
			} else {
				setText(Html.fromHtml(""));
			}
			setEnabled(isFinish);
		} else {
			setText(Html.fromHtml("<font>" + String.valueOf(day) + "</font><br><font><small>"
					+ lauarday + "</small></font>"));
		}

	}

	public void setTimeRange(Calendar calendar) {
		day = calendar.get(Calendar.DAY_OF_MONTH);
		month = calendar.get(Calendar.MONTH);
		date = calendar.getTime();
		// Calendar.MONTH is zero-based, so March is passed to Lauar as "2".
		lauarday = Lauar.getcDay(String.valueOf(calendar.get(Calendar.YEAR)),
				String.valueOf(calendar.get(Calendar.MONTH)),
				String.valueOf(calendar.get(Calendar.DAY_OF_MONTH)));
	}

	public String getTime() {
		// For example, 5 March gives "05 March"; date stays null until setTimeRange runs.
		SimpleDateFormat dateFormat = new SimpleDateFormat("dd MMMM",
				Locale.ENGLISH);
		return dateFormat.format(date);
	}

	public Date getDate() {
		return date;

	}
}
