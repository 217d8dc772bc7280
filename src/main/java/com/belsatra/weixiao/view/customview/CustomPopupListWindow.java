/*
 * Builds dropdown-style popups that list string items, each optionally paired with an image
 * resource from a parallel array. Rows come from PopupAdapter but are added directly to a
 * LinearLayout instead of a ListView. Each row's click is forwarded to the caller's item-click
 * listener with the row's index. update swaps a new adapter and listener onto a ListView found in
 * an existing popup's content view.
 */
package com.belsatra.weixiao.view.customview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.belsatra.weixiao.R;
import com.belsatra.weixiao.view.adapter.PopupAdapter;

public class CustomPopupListWindow extends PopupWindow{

	/**
	 * Text-only variant that passes null for the resource array.
	 */
	public static PopupWindow getCustomPopupWindow(Context context,String[] items,AdapterView.OnItemClickListener onItemClickListener) {
		return getCustomPopupWindow(context, items, null, onItemClickListener);
	}

	public static PopupWindow getCustomPopupWindow(Context context,String[] items,int[] res,
												   final AdapterView.OnItemClickListener onItemClickListener) {
		PopupWindow popupWindow;
		LayoutInflater inflater = LayoutInflater.from(context);
		View view = inflater.inflate(R.layout.popup_list_custom, null);
		LinearLayout ll_popup = (LinearLayout) view.findViewById(R.id.ll_popup);
		//PopupWindow,背景去除圆角
		ll_popup.setBackgroundResource(R.drawable.bg_pull_pop_all);
		PopupAdapter adapter = new PopupAdapter(items, res, context, true);
		// Clears any children from the layout so that only the generated rows remain.
		ll_popup.removeAllViews();

		// A null items array yields a popup with no rows.
		int length = 0;
		if(items != null) {
			length = items.length;
		}
		for(int i=0; i<length; i++){
			// Passing null for both convertView and parent makes the adapter create a fresh view
			// for every row.
			View itemView = adapter.getView(i,null,null);
			ll_popup.addView(itemView);
			final int position = i;
			itemView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Parent and view are null, and the index is passed as both position and id;
					// the popup is not dismissed here, so the listener must do that if needed.
					onItemClickListener.onItemClick(null,null, position, position);
				}
			});
		}

		popupWindow = new PopupWindow(view, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, true);
		popupWindow.setTouchable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable(context.getResources(), (Bitmap) null));

		return popupWindow;
	}

	 public static void update(Context context,PopupWindow popupWindow,String[] items,AdapterView.OnItemClickListener onItemClickListener){
	    	ListView lv_list = (ListView) popupWindow.getContentView().findViewById(R.id.lv_popup);
			PopupAdapter adapter = new PopupAdapter(items,context,true);
	    	lv_list.setAdapter(adapter);
	    	lv_list.setOnItemClickListener(onItemClickListener);
	    }
}
