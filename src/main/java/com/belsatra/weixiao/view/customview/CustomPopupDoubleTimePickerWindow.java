/*
 * Shows a modal popup with two 24-hour time pickers, one for a start time and one for an end time,
 * and reports both to an OnTimeSetListener when the user confirms. The constructor inflates the
 * layout and builds the PopupWindow at once, so setTime, setCallback and showAtLocation can be
 * called in any order after construction. Every clickable control goes through one shared click
 * listener that dismisses the popup. Only the confirm button first reads the pickers and invokes
 * the callback, so cancelling leaves the callback uncalled.
 */
package com.belsatra.weixiao.view.customview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TimePicker;

import com.belsatra.weixiao.R;
import com.belsatra.weixiao.model.dao.ConfigDao;

public class CustomPopupDoubleTimePickerWindow implements TimePicker.OnTimeChangedListener{

	private Context context;
	private PopupWindow popupWindow;
	private TimePicker timePickerStart;
	private TimePicker timePickerEnd;
	private Button btn_cancel;
	private Button btn_confirm;
	private ImageView iv_top;
	private ImageView iv_bottom;
	private int startTimeViewWidth;
	private int llStartTimeViewWidth;

	/**
	 * Receiver of the confirmed times; while it is null, confirming only closes the popup.
	 */
	private OnTimeSetListener mCallBack;

	/**
	 * Shared by the cancel button, the confirm button and the two image views; a click on any of
	 * them closes the popup.
	 */
	private View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			int id = v.getId();
			if(id==R.id.btn_confirm){
				// The values are delivered before dismissal, so the callback runs while the popup
				// is still showing.
				confirm();
			}
			popupWindow.dismiss();
		}
	};

	public CustomPopupDoubleTimePickerWindow(Context context){
		this.context = context;
		initUI();
	}

	/**
	 * Hours are given in 24-hour form, 0 to 23, as TimePicker expects.
	 */
	public void setTime( int startHour, int startMinute, int endHour, int endMinute) {
		timePickerStart.setCurrentHour(startHour);
		timePickerStart.setCurrentMinute(startMinute);

		timePickerEnd.setCurrentHour(endHour);
		timePickerEnd.setCurrentMinute(endMinute);
    }

	public void setCallback(OnTimeSetListener callBack) {

		mCallBack = callBack ;
	}

	public void showAtLocation(View parent,int gravity,int x,int y){
		if(popupWindow!=null){
			popupWindow.showAtLocation(parent, gravity,x,y);
		}
	}

	private void initUI(){
		LayoutInflater inflater = LayoutInflater.from(context);
		View view = inflater.inflate(R.layout.popup_double_time_picker_custom, null);
		timePickerStart = (TimePicker) view.findViewById(R.id.timePickerStart);
		timePickerEnd = (TimePicker) view.findViewById(R.id.timePickerEnd);
		btn_cancel = (Button) view.findViewById(R.id.btn_cancel);
		btn_confirm = (Button) view.findViewById(R.id.btn_confirm);
		iv_top = (ImageView) view.findViewById(R.id.iv_top);
		iv_bottom = (ImageView) view.findViewById(R.id.iv_bottom);

		timePickerStart.setIs24HourView(true);
		timePickerEnd.setIs24HourView(true);
		// Blocking descendant focus keeps the number fields inside each picker from taking focus,
		// so values change by scrolling rather than typing.
		timePickerStart.setDescendantFocusability(TimePicker.FOCUS_BLOCK_DESCENDANTS);
		timePickerEnd.setDescendantFocusability(TimePicker.FOCUS_BLOCK_DESCENDANTS);

		btn_cancel.setOnClickListener(onClickListener);
		btn_confirm.setOnClickListener(onClickListener);
		iv_top.setOnClickListener(onClickListener);
		iv_bottom.setOnClickListener(onClickListener);

		// Measures the start picker with unspecified size to get its natural width before layout,
		// then compares it with half the screen width. For example, a 400 px picker on a 721 px
		// screen gives (721-1)/2 = 360 and (400-360)/2 = 20, so both pickers get a -20 px left
		// margin and shift left by half the overflow. When the picker fits, noFaceWidth is zero or
		// negative and the inflated layout params stay as they are.
		timePickerStart.measure(0,0);
		startTimeViewWidth = timePickerStart.getMeasuredWidth();
		llStartTimeViewWidth = (ConfigDao.getInstance().getScreenWidth()-1)/2;
		int noFaceWidth = (startTimeViewWidth - llStartTimeViewWidth)/2;
		if (noFaceWidth > 0) {
			// One params object is shared by both pickers, so both get the same margin and the
			// same base size, copied from the start picker.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(timePickerStart.getLayoutParams());
			params.setMargins(-noFaceWidth, 0, 0, 0);
			timePickerStart.setLayoutParams(params);
			timePickerEnd.setLayoutParams(params);
		}

		// Focusable is true so the popup takes key and touch input; the size is then widened to
		// the full screen dimensions from ConfigDao.
		popupWindow = new PopupWindow(view, LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT,true);
		popupWindow.setWidth(ConfigDao.getInstance().getScreenWidth());
		popupWindow.setHeight(ConfigDao.getInstance().getScreenHeight());
		popupWindow.setTouchable(true);
		popupWindow.setOutsideTouchable(true);
		// An empty bitmap drawable still counts as a background, which PopupWindow needs in order
		// to close on an outside touch or the back key.
		popupWindow.setBackgroundDrawable(new BitmapDrawable(context.getResources(), (Bitmap) null));
	}

	@Override
	public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
		if (view.getId() == R.id.timePickerStart) {
			timePickerStart.setCurrentHour(hourOfDay);
			timePickerStart.setCurrentMinute(minute);
		}
		if (view.getId() == R.id.timePickerEnd) {
			timePickerEnd.setCurrentHour(hourOfDay);
			timePickerEnd.setCurrentMinute(minute);
		}
	}

	/**
	 * Passes start hour, start minute, end hour and end minute, in that order.
	 */
	private void confirm() {
		if (mCallBack != null) {
			timePickerStart.clearFocus();
			timePickerEnd.clearFocus();
			mCallBack.onTimeSet( timePickerStart.getCurrentHour(), timePickerStart.getCurrentMinute(), timePickerEnd.getCurrentHour(), timePickerEnd.getCurrentMinute());
		}
	}

	public interface OnTimeSetListener {
		public void onTimeSet(int startHour, int startMinute, int endHour, int endMinute);
	}
}
