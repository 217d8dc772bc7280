/*
 * Lists physical-test records from a PhysicalListEntity, showing each record's title, update time,
 * score and a grade or level chosen by the entity's rule field. Rows whose pid appears in the read
 * ids that the ReadController returns for `number` are drawn in the read colour. The read ids are
 * fetched in the constructor and refetched by loadReadIds. loadReadIds does not redraw, so
 * notifyDataSetChanged must follow it before the colours change on screen.
 */
package com.belsatra.weixiao.view.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belsatra.weixiao.R;
import com.belsatra.weixiao.controller.custom.ReadController;
import com.belsatra.weixiao.controller.utils.DateUtil;
import com.belsatra.weixiao.model.jentity.PhysicalEntity;
import com.belsatra.weixiao.model.jentity.PhysicalListEntity;
import com.belsatra.weixiao.model.jentity.ReadEntity;

import java.util.ArrayList;

public class PhysicalListAdapter extends BaseAdapter{

	private Context context;

	/**
	 * Holds both the record list and the rule that decides how grades are shown. When it is null
	 * the adapter has no rows.
	 */
	private PhysicalListEntity newEntity;
	
	private ArrayList<ReadEntity> readEntities;
	
	private ReadController controller;
	
	private long number;

	public PhysicalListAdapter(Context context, PhysicalListEntity newEntity, ReadController controller, long number) {
		super();
		this.context = context;
		this.newEntity = newEntity;
		this.controller = controller;
		this.number = number;
		
		// The list object fetched here is the one loadReadIds later clears and refills in place.
		readEntities = controller.getReadIds(number);
	}
	public void setList(PhysicalListEntity newEntity){
		this.newEntity = newEntity;
		notifyDataSetChanged();
	}
	/**
	 * Replaces the read ids with a fresh query for the same `number`.
	 */
	public void loadReadIds(){
		readEntities.clear();
		readEntities.addAll(controller.getReadIds(number));
	}
	@Override
	public int getCount() {
		return newEntity == null? 0 : newEntity.list.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		// Ids are plain positions, so they change when the list is replaced.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;

		if(convertView == null){

			convertView = LayoutInflater.from(context).inflate(R.layout.item_physical_list, null);

			holder = new ViewHolder();
			holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
			holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			holder.tv_grade = (TextView) convertView.findViewById(R.id.tv_grade);
			holder.tv_score = (TextView) convertView.findViewById(R.id.tv_score);
			holder.ll_bottom = (LinearLayout) convertView.findViewById(R.id.ll_bottom);
			holder.tv_rank_title = (TextView) convertView.findViewById(R.id.tv_rank_title);
			// Captures the layout's own colour lists once, at inflation, so unread rows can be
			// restored after a recycled view was tinted.
			holder.titleColors = holder.tv_title.getTextColors();
			holder.timeColors = holder.tv_time.getTextColors();
			holder.rankTitleColors = holder.tv_rank_title.getTextColors();

			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}

		PhysicalEntity entity = newEntity.list.get(position);
		// dateline is in seconds. Multiplying by 1000L converts it to milliseconds in long
		// arithmetic before formatting.
		holder.tv_time.setText("更新时间："+DateUtil.formatTimeDate(entity.dateline*1000L));
		holder.tv_title.setText(entity.title);

		// The read colour is applied to read entries, and unread entries get the layout's original
		// colours back so a recycled row does not keep grey text.
		if(isRead(entity.pid)){
			int readColor = context.getResources().getColor(R.color.text_read);
			holder.tv_title.setTextColor(readColor);
			holder.tv_time.setTextColor(readColor);
			holder.tv_rank_title.setTextColor(readColor);
		}else{
			holder.tv_title.setTextColor(holder.titleColors);
			holder.tv_time.setTextColor(holder.timeColors);
			holder.tv_rank_title.setTextColor(holder.rankTitleColors);
		}

		// A rule of 1 shows the numeric grade, with zero or negative grades shown as a dash. A
		// rule of 2 shows the level text, with an empty or null level shown as a dash. Any other
		// rule shows a dash.
		if(newEntity.rule.rule == 1){
			if(entity.rank.grade <= 0){
				holder.tv_grade.setText("——");
			}else{
				holder.tv_grade.setText(String.valueOf(entity.rank.grade));
			}
		}else if(newEntity.rule.rule == 2){
			if(TextUtils.isEmpty(entity.rank.level))
				holder.tv_grade.setText("——");
			else
				holder.tv_grade.setText(entity.rank.level);
		}else{
			holder.tv_grade.setText("——");
		}
		// Reapplied on every bind because the grade view is not part of the read or unread
		// colouring above.
		holder.tv_grade.setTextColor(context.getResources().getColor(R.color.text_growth_body));
		holder.tv_score.setText(entity.score+"");

		// The bottom block shows only under the last row. With 5 rows it shows at position 4 and
		// is GONE elsewhere, which also resets recycled views.
		if(position == getCount() - 1){
			holder.ll_bottom.setVisibility(View.VISIBLE);
		}else{
			holder.ll_bottom.setVisibility(View.GONE);
		}

		return convertView;
	}
	/**
	 * Scans the read list linearly for a matching id. A null or empty list means nothing is read.
	 */
	private boolean isRead(long id){
		boolean res = false;
		if(readEntities == null || readEntities.isEmpty()) return res;
		for(ReadEntity entity : readEntities){
			if(id == entity.id){
				res = true;
				break;
			}
		}
		return res;
	}

	class ViewHolder{
		private TextView tv_title;
		private TextView tv_time;
		private TextView tv_grade;
		private TextView tv_rank_title;
		private TextView tv_score;
		private LinearLayout ll_bottom;
		private ColorStateList titleColors;
		private ColorStateList timeColors;
		private ColorStateList rankTitleColors;
	}

}
