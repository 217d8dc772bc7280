/*
 * Factory methods that build list popups on a ListView backed by PopupNewAdapter or PopupAdapter.
 * Each popup is focusable and closes on an outside touch. Once there are more than five items,
 * each caps the list height, converting dp sizes to pixels with the density from ConfigDao. update
 * replaces the adapter and item listener of a popup that was already built, reusing its ListView.
 */
package com.belsatra.weixiao.view.customview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.belsatra.weixiao.R;
import com.belsatra.weixiao.model.dao.ConfigDao;
import com.belsatra.weixiao.model.jentity.CirclePopupClassEntity;
import com.belsatra.weixiao.view.adapter.PopupAdapter;
import com.belsatra.weixiao.view.adapter.PopupNewAdapter;

import java.util.List;

public class CustomPopupWindow extends PopupWindow{

	/**
	 * Builds a full-width popup over a list of CirclePopupClassEntity that shows with the
	 * toppopwindow animation style. On each click the caller's listener runs first, then the
	 * adapter marks that position as selected. Null items pass the height check and give a
	 * wrap-content list. For example, 6 items at density 2.0 give a list height of 215*2.0 = 430
	 * px, while 5 items wrap their content.
	 */
	public static PopupWindow getCustomPopupWindow(Context context,List<CirclePopupClassEntity> items,
												   final AdapterView.OnItemClickListener onItemClickListener, final View.OnClickListener onClickListener){
		PopupWindow popupWindow;
		LayoutInflater inflater =LayoutInflater.from(context);
		View view = inflater.inflate(R.layout.popup_new_custom, null);
		ListView list = (ListView) view.findViewById(R.id.lv_popup);
		final PopupNewAdapter adapter = new PopupNewAdapter(items,context, false);
		list.setAdapter(adapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				onItemClickListener.onItemClick(parent, view, position, id);
				adapter.setSelectItem(position);
			}
		});
		// setOverScrollMode exists from API level 9 onward, hence the check for versions above 8.
		if (Build.VERSION.SDK_INT > 8) {
			list.setOverScrollMode(ListView.OVER_SCROLL_NEVER);
		}

		popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT,true);
		popupWindow.setTouchable(true);
		popupWindow.setOutsideTouchable(true);
		// The empty drawable background lets the popup close on an outside touch.
		popupWindow.setBackgroundDrawable(new BitmapDrawable(context.getResources(), (Bitmap) null));
		popupWindow.setAnimationStyle(R.style.toppopwindow_anim_style);
		if( items != null && items.size() > 5){
			ViewGroup.LayoutParams lay = list.getLayoutParams();
			lay.height = (int)(215*ConfigDao.getInstance().getDensity());
			lay.width = ViewGroup.LayoutParams.MATCH_PARENT;
			list.setLayoutParams(lay);
		}else{
			ViewGroup.LayoutParams lay = list.getLayoutParams();
			lay.height = ViewGroup.LayoutParams.WRAP_CONTENT;
			lay.width = ViewGroup.LayoutParams.MATCH_PARENT;
			list.setLayoutParams(lay);
		}
		return popupWindow;
	}

	/**
	 * Builds a 200 dp wide list popup of strings with the header text and the class row hidden.
	 * The item listener is attached straight to the list, so closing the popup is left to that
	 * listener. items must be non-null because its length is read. At density 3.0 with 8 items the
	 * list is 600 px wide and 235*3.0 = 705 px tall; with 5 or fewer items it is 600 px wide and
	 * wraps its height.
	 */
	public static PopupWindow getLeaveListPopupWindow(Context context,String[] items,final AdapterView.OnItemClickListener onItemClickListener){
		PopupWindow popupWindow;
		LayoutInflater inflater =LayoutInflater.from(context);
		View view = inflater.inflate(R.layout.popup_custom, null);
		LinearLayout ll_bg_all = (LinearLayout) view.findViewById(R.id.ll_bg_all);
		//PopupWindow,背景去除圆角
		ll_bg_all.setBackgroundResource(R.drawable.bg_contacts_more_black_edu);
		TextView tv_all = (TextView) view.findViewById(R.id.tv_all);
		ListView list = (ListView) view.findViewById(R.id.lv_popup);
		LinearLayout ll_my_class = (LinearLayout) view.findViewById(R.id.ll_my_class);
		PopupAdapter adapter = new PopupAdapter(items,context, true);
		list.setAdapter(adapter);
		list.setOnItemClickListener(onItemClickListener);
		if (Build.VERSION.SDK_INT > 8) {
			list.setOverScrollMode(ListView.OVER_SCROLL_NEVER);
		}
		tv_all.setVisibility(View.GONE);
		ll_my_class.setVisibility(View.GONE);
		popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT,true);
		popupWindow.setTouchable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable(context.getResources(), (Bitmap) null));
		// The list's layout params are replaced with fresh LinearLayout params with zero margins,
		// and the size below is then applied to them.
		LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		layoutParam.setMargins(0, 0, 0, 0);
		list.setLayoutParams(layoutParam);
		if(items.length > 5){
			ViewGroup.LayoutParams lay = list.getLayoutParams();
			lay.height = (int)(235*ConfigDao.getInstance().getDensity());
			lay.width = (int)(200*ConfigDao.getInstance().getDensity());
			list.setLayoutParams(lay);
		}else{
			ViewGroup.LayoutParams lay = list.getLayoutParams();
			lay.height = ViewGroup.LayoutParams.WRAP_CONTENT;
			lay.width = (int)(200*ConfigDao.getInstance().getDensity());
			list.setLayoutParams(lay);
		}
		return popupWindow;
	}

    /**
     * Keeps the popup's window and size as they were; only the list contents and click handling
     * change, and the list height set at creation is not recomputed for the new item count.
     */
    public static void update(Context context,PopupWindow popupWindow,String[] items,AdapterView.OnItemClickListener onItemClickListener){
    	ListView lv_list = (ListView) popupWindow.getContentView().findViewById(R.id.lv_popup);
		PopupAdapter adapter = new PopupAdapter(items,context, false);
    	lv_list.setAdapter(adapter);
    	lv_list.setOnItemClickListener(onItemClickListener);
    }


}
