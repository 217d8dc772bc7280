/*
 * Shows one week, Sunday to Saturday, under a year-month title; arrow buttons and horizontal
 * flings move a week at a time. mWeekStart, kept at midnight of the shown Sunday, and
 * mSelectedDate are the shared state. showWeek redraws the title and the seven day cells from
 * them, moveWeek shifts the start and reports it, and selectDay stores a tapped day and reports
 * it. Touches are watched in onInterceptTouchEvent, so flings are seen without blocking taps on
 * the cells.
 */
package com.belsatra.weixiao.view.customview.weekcalendar;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 周日历：上面一行“‹ 2017年08月 ›”，下面星期名和这一周七天（日期 + 农历）。
 * 点某天选中它并回调 OnDaySelectListener；左右滑动或点箭头换到上一周/下一周，回调 OnTimeChangeListener。
 */
public class CalendarView extends LinearLayout {

	/**
	 * Sunday first, matching the week start computed by toWeekStart.
	 */
	private static final String[] WEEK_NAMES = { "日", "一", "二", "三", "四", "五", "六" };

	private final Calendar mWeekStart = Calendar.getInstance();
	/**
	 * Compared with each shown day by calendar date only, so its time of day does not matter.
	 */
	private Date mSelectedDate;
	private TextView mTitle;
	private LinearLayout mDayRow;
	/**
	 * Seven cells reused for every week.
	 */
	private DayView[] mDayViews = new DayView[7];
	private OnDaySelectListener mOnDaySelectListener;
	private OnTimeChangeListener mOnTimeChangeListener;
	private GestureDetector mGestureDetector;

	public CalendarView(Context context) {
		super(context);
		init(context);
	}

	public CalendarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public CalendarView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public void setOnDaySelectListener(OnDaySelectListener listener) {
		mOnDaySelectListener = listener;
	}

	public void setOnTimeChangeListener(OnTimeChangeListener listener) {
		mOnTimeChangeListener = listener;
	}

	private int dp(float value) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
	}

	private void init(Context context) {
		setOrientation(VERTICAL);

		LinearLayout header = new LinearLayout(context);
		header.setOrientation(HORIZONTAL);
		header.setGravity(Gravity.CENTER_VERTICAL);
		TextView prev = arrow(context, "‹");
		prev.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				moveWeek(-1);
			}
		});
		TextView next = arrow(context, "›");
		next.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				moveWeek(1);
			}
		});
		mTitle = new TextView(context);
		mTitle.setGravity(Gravity.CENTER);
		mTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		mTitle.setTextColor(0xff333333);
		header.addView(prev, new LayoutParams(dp(48), dp(36)));
		header.addView(mTitle, new LayoutParams(0, dp(36), 1));
		header.addView(next, new LayoutParams(dp(48), dp(36)));
		addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

		LinearLayout weekRow = new LinearLayout(context);
		weekRow.setOrientation(HORIZONTAL);
		for (String name : WEEK_NAMES) {
			TextView tv = new TextView(context);
			tv.setText(name);
			tv.setGravity(Gravity.CENTER);
			tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
			tv.setTextColor(0xff999999);
			weekRow.addView(tv, new LayoutParams(0, dp(24), 1));
		}
		addView(weekRow, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

		mDayRow = new LinearLayout(context);
		mDayRow.setOrientation(HORIZONTAL);
		for (int i = 0; i < 7; i++) {
			final DayView dayView = new DayView(context);
			dayView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					selectDay(dayView);
				}
			});
			mDayViews[i] = dayView;
			mDayRow.addView(dayView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		}
		addView(mDayRow, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

		mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				// Returning true on down lets the detector follow the gesture through to a fling.
				return true;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				// Mostly vertical flings are ignored; e1 is null when the detector missed the down
				// event.
				if (e1 == null || Math.abs(velocityX) < Math.abs(velocityY)) {
					return false;
				}
				// A leftward fling (negative velocity) shows the next week, a rightward one the
				// previous week.
				moveWeek(velocityX < 0 ? 1 : -1);
				return true;
			}
		});

		// Starts on today, with today selected.
		mSelectedDate = new Date();
		mWeekStart.setTime(mSelectedDate);
		toWeekStart(mWeekStart);
		showWeek();
	}

	private TextView arrow(Context context, String text) {
		TextView tv = new TextView(context);
		tv.setText(text);
		tv.setGravity(Gravity.CENTER);
		tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
		tv.setTextColor(0xff666666);
		return tv;
	}

	/**
	 * Moves a calendar to 00:00 on the Sunday of its week, e.g. a Wednesday (DAY_OF_WEEK 4) goes
	 * back 4 - 1 = 3 days; a Sunday stays put.
	 */
	private static void toWeekStart(Calendar calendar) {
		calendar.set(Calendar.HOUR_OF_DAY, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		calendar.add(Calendar.DAY_OF_MONTH, Calendar.SUNDAY - calendar.get(Calendar.DAY_OF_WEEK));
	}

	/** 前后翻 weeks 周 */
	private void moveWeek(int weeks) {
		// The selection is kept; it is highlighted only when it falls inside the shown week.
		mWeekStart.add(Calendar.DAY_OF_MONTH, 7 * weeks);
		showWeek();
		if (mOnTimeChangeListener != null) {
			// The listener receives the new Sunday at midnight.
			mOnTimeChangeListener.OnTimeChange(mWeekStart.getTime());
		}
	}

	private void showWeek() {
		// The title takes the Sunday's month, so a week running into a new month shows the earlier
		// one.
		mTitle.setText(new SimpleDateFormat("yyyy年MM月", Locale.CHINA).format(mWeekStart.getTime()));
		SimpleDateFormat dayFormat = new SimpleDateFormat("yyyyMMdd", Locale.CHINA);
		// With no selection, the empty string matches no day.
		String selected = mSelectedDate == null ? "" : dayFormat.format(mSelectedDate);
		// A clone walks the seven days so that mWeekStart itself stays on Sunday.
		Calendar day = (Calendar) mWeekStart.clone();
		for (int i = 0; i < 7; i++) {
			mDayViews[i].setTimeRange(day);
			mDayViews[i].setDay(true, true);
			mDayViews[i].setSelected(selected.equals(dayFormat.format(day.getTime())));
			day.add(Calendar.DAY_OF_MONTH, 1);
		}
	}

	private void selectDay(DayView dayView) {
		for (DayView view : mDayViews) {
			view.setSelected(view == dayView);
		}
		// The stored date lets showWeek restore the highlight when the user returns to this week.
		mSelectedDate = dayView.getDate();
		if (mOnDaySelectListener != null) {
			mOnDaySelectListener.OnDaySelect(dayView.getTime(), dayView.getDate());
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// 只偷看手势判断左右滑，不拦截点击
		mGestureDetector.onTouchEvent(ev);
		// Returning false keeps taps going to the day cells.
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Reached when no child consumed the touch, so flings over empty space also move the week.
		return mGestureDetector.onTouchEvent(event) || super.onTouchEvent(event);
	}
}
