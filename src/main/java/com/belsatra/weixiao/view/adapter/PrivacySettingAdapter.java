/*
 * Shows a list of privacy or account setting rows from a string array, with extra detail on fixed
 * positions. Row 0 shows the user title from ConfigDao and hides its arrow, and row 2 shows an
 * authority label from ConfigDao. Separator, bottom gap and background visibility are then chosen
 * per position, and some choices depend on how close the row is to the end of the list.
 */
package com.belsatra.weixiao.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belsatra.weixiao.R;
import com.belsatra.weixiao.model.dao.ConfigDao;

public class PrivacySettingAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private String[] dataList;
	private Context context;

	public PrivacySettingAdapter(String[] list, Context context) {
		mInflater = LayoutInflater.from(context);
		this.dataList = list;
		this.context = context;
	}

	@Override
	public int getCount() {
		// dataList must be non-null, because its length is read directly.
		return dataList.length;
	}

	@Override
	public Object getItem(int position) {
		return position > dataList.length ? null : dataList[position];
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		ViewHolder viewHolder;
		if (view == null) {
			viewHolder = new ViewHolder();
			view = mInflater.inflate(R.layout.item_privacy_setting, null);
			viewHolder.txt_setting_name = (TextView) view.findViewById(R.id.txt_setting_name);
			viewHolder.iv_right = (ImageView) view.findViewById(R.id.iv_right);
			viewHolder.iv_privacy_new = (ImageView) view.findViewById(R.id.iv_privacy_new);
			viewHolder.ll_line = (LinearLayout) view.findViewById(R.id.ll_line);
			viewHolder.tv_content = (TextView) view.findViewById(R.id.tv_content);
			viewHolder.ll_bottom = (LinearLayout) view.findViewById(R.id.ll_bottom);
			viewHolder.ll_bg = (LinearLayout) view.findViewById(R.id.ll_bg);

			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}

		String name = dataList[position];
		viewHolder.txt_setting_name.setText(name);
		// Every row starts with the arrow visible, since a recycled view from row 0 may still have
		// it GONE.
		viewHolder.iv_right.setVisibility(View.VISIBLE);

		if(position == 0){
			viewHolder.iv_right.setVisibility(View.GONE);
			viewHolder.tv_content.setText(ConfigDao.getInstance().getUserTitle());
		}else if(position == 2){
			// Authority values 1, 2 and 3 each map to their own string. Any other value sets no
			// text in this branch.
			int type = ConfigDao.getInstance().getAuthority();
			if(type == 1){
				viewHolder.tv_content.setText(R.string.user_authority_1);
			}else if(type == 2){
				viewHolder.tv_content.setText(R.string.user_authority_2);
			}else if(type == 3){
				viewHolder.tv_content.setText(R.string.user_authority_3);
			}
		}else{
			// Rows without detail text are cleared so a recycled view does not keep the previous
			// row's content.
			viewHolder.tv_content.setText("");
		}

		viewHolder.iv_privacy_new.setVisibility(View.GONE);

		// The background is made visible on every bind, because row 2 turns it off.
		viewHolder.ll_bg.setVisibility(View.VISIBLE);
		// The fixed positions 0, 1 and 2 are tested before the count-based ones, so they win when
		// the two overlap. With 5 rows: row 0 shows the bottom gap, row 1 the line, and row 2
		// hides its background. Row 3 (count-2) and row 4 (count-1) show the bottom gap, and
		// count-3 = 2 is already taken by the row 2 branch.
		if(position == 0){
			viewHolder.ll_bottom.setVisibility(View.VISIBLE);
			viewHolder.ll_line.setVisibility(View.GONE);
		}else if(position == 1){
			viewHolder.ll_bottom.setVisibility(View.GONE);
			viewHolder.ll_line.setVisibility(View.VISIBLE);	
		}else if(position == 2){
			viewHolder.ll_bottom.setVisibility(View.GONE);
			viewHolder.ll_line.setVisibility(View.GONE);	
			viewHolder.ll_bg.setVisibility(View.GONE);	
		}else if(position == getCount() - 3){
			viewHolder.ll_bottom.setVisibility(View.GONE);	
			viewHolder.ll_line.setVisibility(View.VISIBLE);	
		}else if(position == getCount() - 2){
			viewHolder.ll_bottom.setVisibility(View.VISIBLE);	
			viewHolder.ll_line.setVisibility(View.GONE);	
		}else if(position == getCount() - 1){
			viewHolder.ll_bottom.setVisibility(View.VISIBLE);
			viewHolder.ll_line.setVisibility(View.GONE);
		}
		else{
			viewHolder.ll_bottom.setVisibility(View.GONE);
			viewHolder.ll_line.setVisibility(View.VISIBLE);	
		}
		return view;
	}

	static class ViewHolder {
		TextView txt_setting_name;
		ImageView iv_right;
		ImageView iv_privacy_new;
		LinearLayout ll_line;
		TextView tv_content;
		LinearLayout ll_bottom;
		LinearLayout ll_bg;
	}

}
