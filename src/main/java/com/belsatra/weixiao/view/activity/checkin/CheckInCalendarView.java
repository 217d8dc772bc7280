/*
 * Drives one month page of the attendance calendar: it works out the month from a pager position,
 * fills a CheckInDateView grid from CalendarTool, fetches that month's records through
 * CheckInController and merges them into the grid, and lists the chosen day's records through a
 * CalendarRecordListViewAdapter. The caller must call setContextView, then onCreate, then
 * setPosition, and must pair onCreate with onDestroy. Tapping a day stores it as the mark date in
 * UserConfigDao and sends ACTION_PAGER_CHANGE on the local broadcast bus. Every registered
 * instance, this one included, answers by rerunning setUI, so all pages show the same marked date.
 */
package com.belsatra.weixiao.view.activity.checkin;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Point;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belsatra.weixiao.R;
import com.belsatra.weixiao.controller.custom.CheckInController;
import com.belsatra.weixiao.controller.utils.DateUtil;
import com.belsatra.weixiao.controller.utils.SimpleCallback;
import com.belsatra.weixiao.controller.utils.StringUtil;
import com.belsatra.weixiao.controller.utils.ToastUtil;
import com.belsatra.weixiao.model.dao.UserConfigDao;
import com.belsatra.weixiao.model.jentity.CheckInCalendarDetailEntity;
import com.belsatra.weixiao.model.jentity.CheckInCalendarRecordEntity;
import com.belsatra.weixiao.model.jentity.CheckInCalendarRecordListEntity;
import com.belsatra.weixiao.model.jentity.ResultEntity;
import com.belsatra.weixiao.model.jentity.SignInDataEntity;
import com.belsatra.weixiao.view.adapter.CalendarRecordListViewAdapter;
import com.belsatra.weixiao.view.customview.charting.utils.CalendarTool;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * 功能: 考勤日历组件
 */
public class CheckInCalendarView {
	private Activity activity;
	private View contextView;

	private ListView lv_sign_in_record;
	private CalendarRecordListViewAdapter recordListViewAdapter;

	private long cid;
	private long uid;

	private TextView tv_sign_in_days;
	private TextView tv_date;
	private ImageView iv_previours_month;
	private ImageView iv_next_month;
	/**
	 * Latest server response for this month; null until the first successful fetch, and read by
	 * checkData, checkCalendarRecordEntity and setUI.
	 */
	private CheckInCalendarDetailEntity entity;
	/**
	 * Records of the day picked by checkCalendarRecordEntity; reset to null on each lookup, so it
	 * stays null when no record matches.
	 */
	private ArrayList<CheckInCalendarRecordListEntity> list;

	private CalendarTool calendarTool;
	private Point calendarPoint;
	/**
	 * Grid cells for the shown month from CalendarTool; checkData and setMarkDate change these
	 * same objects, which CheckInDateView also holds after setList.
	 */
	private ArrayList<SignInDataEntity> signInDataEntities;
	/**
	 * The month being shown, as today shifted by the pager offset; used for the request month and
	 * the fallback day in setUI.
	 */
	private Date date;

	private CheckInDateView checkInDateView;
	private SimpleCallback simpleCallback;
	
	public final static String ACTION_PAGER_CHANGE = "ACTION_PAGER_CHANGE";
	private NewBroadcastReceiver newReceiver;
	
	private RelativeLayout rl_loading;
	
	private int position;
	
	public CheckInCalendarView(Activity activity) {
		this.activity = activity;
	}
	
	public CheckInCalendarView(Activity activity, long cid, long uid) {
		this.activity = activity;
		this.cid = cid;
		this.uid = uid;
	}
	
	public void setUid(long uid) {
		this.uid = uid;
	}

	public void setCid(long cid) {
		this.cid = cid;
	}

	/**
	 * Needs onCreate first, since getData writes into the views and the grid that initView
	 * creates.
	 */
	public void setPosition(int position) {
		this.position = position;
		getData(position);
	}
	
	public void setContextView(View view) {
		this.contextView = view;
	}
	
	public void onCreate(){
		registerNewReceivers();
		initView();
	}

	private void initView(){
		checkInDateView = new CheckInDateView();
		checkInDateView.initView(activity, contextView);
		// Runs when a day cell is tapped: marks that day, redraws the grid, lists its records and
		// tells every page through the local broadcast.
		checkInDateView.setCallback(new SimpleCallback() {
			@Override
			public void onCallback(Object data) {
				SignInDataEntity signInDataEntity = (SignInDataEntity) data;
				setMarkDate(signInDataEntity.date);
				checkInDateView.setList(signInDataEntities);
				
				recordListViewAdapter.setRecordEntities(signInDataEntity.list, signInDataEntity.isNowDate);
				Intent intent = new Intent(ACTION_PAGER_CHANGE);
				intent.putExtra("isnowdate", signInDataEntity.isNowDate);
				LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);
			}
		});
		
		iv_previours_month = (ImageView)contextView.findViewById(R.id.iv_previours_month);
		iv_next_month = (ImageView)contextView.findViewById(R.id.iv_next_month);
		iv_previours_month.setOnClickListener(new CalendarViewClickListener());
		iv_next_month.setOnClickListener(new CalendarViewClickListener());

		tv_date = (TextView) contextView.findViewById(R.id.tv_date);
		rl_loading = (RelativeLayout) contextView.findViewById(R.id.rl_loading);
		rl_loading.setVisibility(View.GONE);
		tv_sign_in_days = (TextView)contextView.findViewById(R.id.tv_sign_in_days);
		lv_sign_in_record = (ListView)contextView.findViewById(R.id.lv_sign_in_record);
	}
	
	/**
	 * 数据初始化
	 */
	public void getData(int position){
		Calendar calendar = Calendar.getInstance();
		// The offset from CheckInViewPagerView.MONTH_POSITION picks the month: a position equal to
		// it keeps the current month, one less goes back one month, two more goes forward two.
		calendar.add(Calendar.MONTH, position - CheckInViewPagerView.MONTH_POSITION);
		date = new Date(calendar.getTimeInMillis());
		calendarTool = new CalendarTool(activity, date);
		calendarPoint = calendarTool.getNowCalendar();
		signInDataEntities = calendarTool.getDateEntityList(calendarPoint.x, calendarPoint.y);
		
		checkInDateView.setList(signInDataEntities);
		tv_date.setText(calendarPoint.x + "年" + calendarPoint.y + "月");
		// A new adapter is built on each load so the list starts empty for the new month.
		recordListViewAdapter = new CalendarRecordListViewAdapter(activity, uid);
		lv_sign_in_record.setAdapter(recordListViewAdapter);
		getCheckInData();
	}

	/**
	 * 获取考勤数据
	 */
	public void getCheckInData(){
		String month = DateUtil.formatTimeCheckIn(date.getTime());
		// The loading layer stays up until the callback runs, which hides it on every outcome.
		rl_loading.setVisibility(View.VISIBLE);
		CheckInController.getInstance().getTeacherCheckInRecord(cid, uid, month, new SimpleCallback() {
			@Override
			public void onCallback(Object data) {
				if (data != null) {
					// A detail entity means success; a ResultEntity carries a server message to
					// show; anything else, or null, gets the generic network error text.
					if (data instanceof CheckInCalendarDetailEntity) {
						entity = (CheckInCalendarDetailEntity) data;
						checkData();
						setUI(true);
					} else if (data instanceof ResultEntity) {
						ResultEntity resultEntity = (ResultEntity) data;
						ToastUtil.showShortToast(resultEntity.getMessage());
					} else {
						ToastUtil.showShortToast(CheckInCalendarView.this.activity.getString(R.string.network_or_server_error));
					}
				} else {
					ToastUtil.showShortToast(CheckInCalendarView.this.activity.getString(R.string.network_or_server_error));
				}
				rl_loading.setVisibility(View.GONE);
			}
		});
	}
	
	/**
	 * 检查数据
	 */
	private void checkData() {
    	// Copies each server record onto the grid cell with the same date string, so the grid can
    	// show status marks; cells without a record keep what CalendarTool gave them.
    	if (entity != null && signInDataEntities != null && entity.records != null) {
    		for (CheckInCalendarRecordEntity recordEntity : entity.records) {
    			for (SignInDataEntity signInDataEntity : signInDataEntities) {
    				if (recordEntity.date.equals(signInDataEntity.date)) {
    					signInDataEntity.status = recordEntity.status;
    					signInDataEntity.list = recordEntity.list;
    					signInDataEntity.date = recordEntity.date;
    				}
    			}
			}
    	}
    }
	
	private void checkCalendarRecordEntity(String date) {
		// Cleared first so an unmatched date leaves the list empty rather than showing the
		// previous day's records.
		list = null;
    	if (entity != null && !StringUtil.isEmpty(date) && entity.records != null && entity.records.size() > 0) {
    		for (CheckInCalendarRecordEntity checkInCalendarRecordEntity: entity.records) {
				// Takes the first record whose date equals the given string.
				if (checkInCalendarRecordEntity != null && checkInCalendarRecordEntity.date.equals(date)) {
					list = checkInCalendarRecordEntity.list;
					break;
				}					
			}
    	}
    }
	
	private void setMarkDate(String date) {
		// Persisting the mark date lets the other pages and later loads find the same selected day
		// through UserConfigDao.
		UserConfigDao.getInstance().setMarkDate(date);
		// Only cells whose date equals the given string get isMark 1; all others are reset to 0,
		// so a new tap clears the previous mark.
		for (SignInDataEntity signInDataEntity : signInDataEntities) {
			if (date.equals(signInDataEntity.date)) {
				signInDataEntity.isMark = 1;
			} else {
				signInDataEntity.isMark = 0;
			}
		}
	}
	
	private void setUI(boolean nowDate) {
		// A stored mark date wins; otherwise the records of the day DateUtil.formatTimeDate gives
		// for the shown date are listed, with nothing marked.
		if (!StringUtil.isEmpty(UserConfigDao.getInstance().getMarkDate())) {
			setMarkDate(UserConfigDao.getInstance().getMarkDate());
			checkCalendarRecordEntity(UserConfigDao.getInstance().getMarkDate());
		} else {
			checkCalendarRecordEntity(DateUtil.formatTimeDate(date.getTime()));
		}
		
		checkInDateView.setList(signInDataEntities);
		
		recordListViewAdapter.setRecordEntities(list, nowDate);
		if (entity != null && entity.count != 0) {
			String countText = String.valueOf(entity.count);
			String tip;
			int color;
			// TYPE_CHECK_IN 1 counts late or early days in the tip colour; any other value counts
			// attended days in the tab colour.
			if (CheckInActivity.TYPE_CHECK_IN == 1) {
				tip =  "本月迟到/早退" + countText + "天";
				color = activity.getResources().getColor(R.color.text_tip_check_in);
			} else {
				tip = "本月已考勤" + countText + "天";
				color = activity.getResources().getColor(R.color.common_tab);
			}
			// Only the digits get the colour: for count 3 in 本月已考勤3天, indexOf gives 5 and fend
			// gives 6.
			int fstart = tip.indexOf(countText);
			int fend = fstart + countText.length();
			SpannableStringBuilder style = new SpannableStringBuilder(tip);
			style.setSpan(new ForegroundColorSpan(color), fstart, fend, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
			tv_sign_in_days.setText(style);
		} else {
			if (CheckInActivity.TYPE_CHECK_IN == 1) {
				tv_sign_in_days.setText("本月迟到/早退0天");
			} else {
				tv_sign_in_days.setText("本月已考勤0天");
			}
			// A zero count, or no entity, sets the secondary colour on the whole text instead of a
			// span.
			tv_sign_in_days.setTextColor(activity.getResources().getColor(R.color.text_second_color));
	    }
	}

	public void setCallBack(SimpleCallback simpleCallback){
		this.simpleCallback = simpleCallback;
	}

	public void onDestroy(){
		// The adapter registers its own receivers, so both it and this view's receiver are
		// released here.
		if (recordListViewAdapter != null) {
			recordListViewAdapter.unregisterNewReceivers();
		}
		unregisterNewReceivers();
	}
	
	class CalendarViewClickListener implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			// Only reports the direction, 0 for previous and 1 for next; changing the page is left
			// to the callback from setCallBack, which must be set before an arrow is tapped.
			switch(v.getId()){
				case R.id.iv_previours_month:
					simpleCallback.onCallback(0);
					break;
				case R.id.iv_next_month:
					simpleCallback.onCallback(1);
					break;
				default :
					break;
			}
		}
	}
	
	/**
	 * 注册广播接收器
	 */
	void registerNewReceivers() {
		IntentFilter orderFilter = new IntentFilter();
		orderFilter.addAction(ACTION_PAGER_CHANGE);
		newReceiver = new NewBroadcastReceiver();
		LocalBroadcastManager.getInstance(activity).registerReceiver(newReceiver, orderFilter);
	}
	
	/**
	 * 注销广播接收器
	 */
	void unregisterNewReceivers() {
		if (null != newReceiver)
			LocalBroadcastManager.getInstance(activity).unregisterReceiver(newReceiver);
	}
	
	/**
	 * 广播接收器
	 */
	private class NewBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Falls back to true when the sender left out the isnowdate extra.
			boolean isNowDate = intent.getBooleanExtra("isnowdate", true);
			setUI(isNowDate);
		}
	}

}
