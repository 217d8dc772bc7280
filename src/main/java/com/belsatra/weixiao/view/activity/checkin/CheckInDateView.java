/*
 * Draws a fixed grid of six rows by seven day cells and binds them in order to a list of
 * SignInDataEntity. initView inflates the 42 cells and keeps them row by row in listView; each
 * setList then rebinds cell i to list item i, choosing visibility, text colour, background and
 * check icon from the item's flags and status. Tapping a cell hands its bound item to the
 * callback. initView must run before setList.
 */
package com.belsatra.weixiao.view.activity.checkin;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belsatra.weixiao.R;
import com.belsatra.weixiao.controller.utils.SimpleCallback;
import com.belsatra.weixiao.model.dao.ConfigDao;
import com.belsatra.weixiao.model.jentity.SignInDataEntity;

import java.util.ArrayList;

public class CheckInDateView {
	/**
	 * All 42 cells in row-major order; a cell's place here equals the index of the list item it
	 * shows.
	 */
	private ArrayList<View> listView;
	private ArrayList<SignInDataEntity> list;
	private SimpleCallback callback;

	public void initView(Activity activity, View contextView){
		LinearLayout ll_outermost = (LinearLayout) contextView.findViewById(R.id.ll_outermost);

		listView = new ArrayList<>();
		// Each call appends six more rows, so this runs once per layout.
		for (int i = 0; i < 6; i++){
			View view = initOuter(activity, i);
			ll_outermost.addView(view);
		}
	}
	
	public void setList(ArrayList<SignInDataEntity> list) {
		this.list = list;
		setUI();
	}
	
	private void setUI() {
		int size = 0;
		if (list != null) {
			size = list.size();
		}
		int index = 0;
		for (View view : listView) {
			ViewHolder holder = (ViewHolder) view.getTag();
			SignInDataEntity item = null;
			// Cells past the end of the list, or every cell when the list is null, get a null item
			// and are hidden.
			if (index < size){
				item = list.get(index);
			}
			setItem(holder, item);
			index++;
		}
	}
	
	private void setItem(ViewHolder holder, SignInDataEntity item) {
		if (item == null) {
			holder.ll_basic.setVisibility(View.GONE);
		} else {
			// Days outside the shown month are INVISIBLE so they keep their place in the grid,
			// while a null item is GONE.
			if (item.isSelfMonthDate) {
				holder.ll_basic.setVisibility(View.VISIBLE);
			} else {
				holder.ll_basic.setVisibility(View.INVISIBLE);
			}
			
			holder.tv_date.setText("" + item.day);
			// Today's cell gets blue text; in TYPE_CHECK_IN 1 mode it never shows the check icon,
			// otherwise it shows it for any status of 0 or more.
			if (item.isNowDate) {
				if (CheckInActivity.TYPE_CHECK_IN == 1) {
					holder.iv_check_in.setVisibility(View.INVISIBLE);
				} else {
					if (item.status >= 0) {
						holder.iv_check_in.setVisibility(View.VISIBLE);
					} else {
						holder.iv_check_in.setVisibility(View.INVISIBLE);
					}
				}
                holder.tv_date.setTextColor(Color.rgb(51, 153, 255));
				// In every branch isMark 1 picks the selected background over the plain or late
				// one.
				if (item.isMark == 0) {
	                holder.tv_date.setBackgroundResource(R.drawable.bg_transparent);
				} else {
	                holder.tv_date.setBackgroundResource(R.drawable.icon_check_in_selected);
				}
			} else {
				holder.tv_date.setTextColor(Color.rgb(102, 102, 102));
				// Other days get grey text: status 0 shows the icon; status 1 shows the late
				// background in mode 1 and the icon in other modes; any other status shows no
				// icon.
				if (item.status == 0) {
					holder.iv_check_in.setVisibility(View.VISIBLE);
					if (item.isMark == 0) {
		                holder.tv_date.setBackgroundResource(R.drawable.bg_transparent);
					} else {	
		                holder.tv_date.setBackgroundResource(R.drawable.icon_check_in_selected);
					}
				} else if  (item.status == 1) {
					if (CheckInActivity.TYPE_CHECK_IN == 1) {
						holder.iv_check_in.setVisibility(View.INVISIBLE);
						if (item.isMark == 0) {
			                holder.tv_date.setBackgroundResource(R.drawable.icon_check_in_come_late);
						} else {
			                holder.tv_date.setBackgroundResource(R.drawable.icon_check_in_selected_and_come_late);
						}
					} else {
						holder.iv_check_in.setVisibility(View.VISIBLE);
						if (item.isMark == 0) {
			                holder.tv_date.setBackgroundResource(R.drawable.bg_transparent);
						} else {
			                holder.tv_date.setBackgroundResource(R.drawable.icon_check_in_selected);
						}
					}
				} else {
					holder.iv_check_in.setVisibility(View.INVISIBLE);
					if (item.isMark == 0) {
		                holder.tv_date.setBackgroundResource(R.drawable.bg_transparent);
					} else {
		                holder.tv_date.setBackgroundResource(R.drawable.icon_check_in_selected);
					}				
				}
			}
		}
	}
	
	public void setCallback(SimpleCallback callback) {
		this.callback = callback;
	}
	
	private View initOuter(Activity activity, int row){
		View subcoatView = LayoutInflater.from(activity).inflate(R.layout.item_check_in_date_ll_view, null);
		LinearLayout ll_subcoat = (LinearLayout) subcoatView.findViewById(R.id.ll_subcoat);
		for(int col = 0; col < 7; col++){
			// row * 7 + col is the cell's index in the list, e.g. row 2, column 3 gives 17.
			View dateView = initSubcoat(activity, row * 7 + col);
			// Each cell takes a seventh of the screen width from ConfigDao, so seven cells fill a
			// row.
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ConfigDao.getInstance().getScreenWidth() / 7, LinearLayout.LayoutParams.WRAP_CONTENT);
			ll_subcoat.addView(dateView, layoutParams);
		}
		return subcoatView;
	}
	
	private View initSubcoat(Activity activity, final int index){
		View dateView = LayoutInflater.from(activity).inflate(R.layout.item_check_in_ll_date_view, null);
		listView.add(dateView);

		ViewHolder holder = new ViewHolder();
		holder.ll_basic = (LinearLayout) dateView.findViewById(R.id.ll_basic);
		holder.tv_date = (TextView) dateView.findViewById(R.id.tv_date);
		holder.iv_check_in = (ImageView) dateView.findViewById(R.id.iv_check_in);
		
		holder.ll_basic.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				if (callback != null) {
					// Reads the list held at click time, so the cell reports the item bound to it
					// now, not when it was created.
					callback.onCallback(list.get(index));
				}
			}
			
		});
		
		dateView.setTag(holder);
		return dateView;
	}

	private static class ViewHolder {
		LinearLayout ll_basic;
		TextView tv_date;
		ImageView iv_check_in;
	}
	
}
