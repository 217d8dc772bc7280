/*
 * Turns a list of EventEntity objects into list rows that show a title, start and end dates, a
 * going or over label, top and digest badges, and an optional poster loaded with Glide. getView
 * inflates item_event_list only when no recycled row is passed in, and caches the child views in a
 * ViewHolder stored as the row's tag. setDataList only swaps the list reference, so the caller
 * must call notifyDataSetChanged for the list to redraw.
 */
package com.belsatra.weixiao.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.belsatra.weixiao.R;
import com.belsatra.weixiao.controller.utils.DateUtil;
import com.belsatra.weixiao.controller.utils.StringUtil;
import com.belsatra.weixiao.model.jentity.EventEntity;

import java.util.ArrayList;

public class EventListAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
    /**
     * Must not be null, since getCount and getView call it directly; the adapter reads the list
     * but never changes it.
     */
    private ArrayList<EventEntity> dataList;
    private Context context;

    public EventListAdapter(ArrayList<EventEntity> list, Context context) {
        this.mInflater = LayoutInflater.from(context);
        this.dataList = list;
        this.context = context;
    }
    

    public void setDataList(ArrayList<EventEntity> dataList) {
		this.dataList = dataList;
	}


	@Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public Object getItem(int position) {
        // Positions at or past the end give null instead of throwing; a negative position still
        // reaches get and throws.
        return position >= dataList.size() ? null : dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is just the position, so ids follow the row index and not the event.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
        if (convertView == null) {
        	holder = new ViewHolder();
        	// With a null parent the root's layout_ attributes in the item layout are ignored, and
        	// the row is not attached here.
        	convertView = mInflater.inflate(R.layout.item_event_list, null);
        	holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
        	holder.tv_time_start = (TextView) convertView.findViewById(R.id.tv_time_start);
        	holder.tv_time_end = (TextView) convertView.findViewById(R.id.tv_time_end);
        	holder.tv_event_type = (TextView) convertView.findViewById(R.id.tv_event_type);
        	holder.iv_image = (ImageView) convertView.findViewById(R.id.iv_image);
        	holder.iv_top = (ImageView) convertView.findViewById(R.id.iv_top);
        	holder.iv_jing = (ImageView) convertView.findViewById(R.id.iv_jing);
        	convertView.setTag(holder);
        } else {
        	holder = (ViewHolder) convertView.getTag();
        }
        
        // Reads the list directly, so the position must be inside the list.
        EventEntity bean = dataList.get(position);
        holder.tv_title.setText(bean.title);
        // The stored times are multiplied by 1000 before formatting; the long literal keeps the
        // product in long arithmetic even if the field is an int.
        holder.tv_time_start.setText(DateUtil.formatDate(bean.starttime * 1000L));
        holder.tv_time_end.setText(DateUtil.formatDate(bean.endtime * 1000L));
    	// Both branches set the text and the colour, so a recycled row never keeps the previous
    	// event's label.
    	if (bean.status == false) {// 活动进行中
        	holder.tv_event_type.setText(R.string.event_going);
        	holder.tv_event_type.setTextColor(context.getResources().getColor(R.color.event_going));
        } else {// 活动已经结束
        	holder.tv_event_type.setText(R.string.event_over);
        	holder.tv_event_type.setTextColor(context.getResources().getColor(R.color.event_over));
        }
        
        // Any non-zero stick shows the top badge; the else branch is needed because a reused row
        // may still show it.
        if (bean.stick != 0) {
        	holder.iv_top.setVisibility(View.VISIBLE);
        	
        } else {
        	holder.iv_top.setVisibility(View.GONE);
        	
        }
        
        // An empty digest or the literal "0" hides the badge, and any other value, such as "1",
        // shows it.
        if (StringUtil.isEmpty(bean.digest) || "0".equals(bean.digest)) {
        	holder.iv_jing.setVisibility(View.GONE);
        	
        } else {
        	holder.iv_jing.setVisibility(View.VISIBLE);
        }
        
        // Without a poster the image is hidden. Otherwise Glide crops it to fill the view and
        // shows the same drawable while loading and on error.
        if (StringUtil.isEmpty(bean.poster)) {
        	holder.iv_image.setVisibility(View.GONE);
        	
        } else {
        	holder.iv_image.setVisibility(View.VISIBLE);
	        String imgUrl = bean.poster;
	    	Glide.with(context).load(imgUrl)
	    	  .centerCrop()
	    	  .placeholder(R.drawable.img_school_news)
	    	  .error(R.drawable.img_school_news)
	    	  .into(holder.iv_image);
    	}
        
        return convertView;
    }
    
    public void clear() {
    }

    static final class ViewHolder {
    	TextView tv_title;
    	TextView tv_time_start;
    	TextView tv_time_end;
    	TextView tv_event_type;
        ImageView iv_image;
        ImageView iv_top;
        ImageView iv_jing;
    }
}
