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

/**
 * Binds EventEntity objects to the richer layout_event_lists_items row: a range icon picked from
 * the tag type, the title, member count, a start-end time range, the location, a status icon and
 * an optional poster. Rows are recycled through a ViewHolder that looks up its child views in its
 * constructor and is stored as the row tag. setDataList swaps the list without notifying, so the
 * caller must call notifyDataSetChanged afterwards.
 */
public class EventListsAdapter extends BaseAdapter {
	
	private LayoutInflater 		mInflater;
	private ArrayList<EventEntity> dataList;
	private Context 			context;
	

    public EventListsAdapter(ArrayList<EventEntity> list, Context context) {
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
        // Past the end this returns null rather than throwing; getView itself indexes the list
        // directly.
        return position >= dataList.size() ? null : dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
        if (convertView == null) {
        	// Inflated only for a fresh row; the holder constructor then does all the findViewById
        	// lookups once.
        	convertView = mInflater.inflate(R.layout.layout_event_lists_items, null);
        	holder = new ViewHolder(convertView);
        	convertView.setTag(holder);
        } else {
        	holder = (ViewHolder) convertView.getTag();
        }
        
        EventEntity bean = dataList.get(position);

        //setImage 
        if ("class".equals(bean.mtagtype.trim())) {
        	holder.ivRange.setBackgroundResource(R.drawable.icon_event_list_type_class);
		} else if ("league".equals(bean.mtagtype.trim())) {
			holder.ivRange.setBackgroundResource(R.drawable.icon_event_list_league);
		} else {
			holder.ivRange.setBackgroundResource(R.drawable.icon_event_list_type_school);
		}
        
        //event title
        holder.tvTitle.setText(bean.title);
        //join num
        holder.tvJoinNum.setText(bean.membernum);
        //event time
        String str = DateUtil.formatTime(bean.starttime * 1000L) + "-" + DateUtil.formatTime(bean.endtime * 1000L);
        holder.tvEventStartEndTime.setText(str);
        //location
        holder.tvLocation.setText(bean.location);
        // set status
        if (bean.status) {// 活动已结束
        	holder.ivStatus.setBackgroundResource(R.drawable.icon_event_list_event_over);
		} else {// 活动进行中
			holder.ivStatus.setBackgroundResource(R.drawable.icon_event_list_event_going);
		}
        
        // set poster
        if (StringUtil.isEmpty(bean.poster)) {
        	holder.ivPoster.setVisibility(View.GONE);
        	
        } else {
        	holder.ivPoster.setVisibility(View.VISIBLE);
	        String imgUrl = bean.poster;
	    	Glide.with(context).load(imgUrl)
	    	  .centerCrop()
	    	  .placeholder(R.drawable.img_school_news)
	    	  .error(R.drawable.img_school_news)
	    	  .into(holder.ivPoster);
    	}
        
        return convertView;
    }
    
    public void clear() {
    }

    /**
     * Holds the child views of one row so that rebinding does not repeat the findViewById lookups.
     */
    static final class ViewHolder {
        ImageView ivRange;
        TextView  tvTitle;
        ImageView ivPoster;
        ImageView ivStatus;
        TextView  tvJoinNum;
        TextView  tvEventStartEndTime;
        TextView  tvLocation;
        
        public ViewHolder(View view) {
            ivPoster			= (ImageView)view.findViewById(R.id.iv_event_poster);
            ivStatus			= (ImageView)view.findViewById(R.id.iv_event_status);
            ivRange				= (ImageView)view.findViewById(R.id.iv_event_range);
            tvTitle				= (TextView) view.findViewById(R.id.tv_event_title);
            tvLocation			= (TextView) view.findViewById(R.id.tv_event_location);
            tvJoinNum			= (TextView) view.findViewById(R.id.tv_event_join_count);
        	tvEventStartEndTime = (TextView) view.findViewById(R.id.tv_event_start_end_time);
        }
    }
}
