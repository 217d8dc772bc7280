/*
 * Renders leave records as rows, each with a title, a duration summary, start and end times, the
 * application time and a status icon. The type given to the constructor decides whether the title
 * shows only the leave type or prefixes the applicant's name. Timestamps arrive in seconds and are
 * multiplied by 1000 before DateUtil formats them.
 */
package com.belsatra.weixiao.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belsatra.weixiao.R;
import com.belsatra.weixiao.controller.utils.DateUtil;
import com.belsatra.weixiao.model.jentity.LeaveSomeListEntity;

import java.util.ArrayList;

/**
 * Description: 请假记录列表
 */

public class LeaveListAdapter extends BaseAdapter {
    /**
     * 1 shows only the leave type value; any other value shows the applicant name, a dash, then
     * the leave type.
     */
    private int type;

    private Context mContext;
    private LayoutInflater mInflater;
    private ArrayList<LeaveSomeListEntity> list;

    public LeaveListAdapter(Context context, ArrayList<LeaveSomeListEntity> list, int type) {
        this.mContext = context;
        this.mInflater = LayoutInflater.from(mContext);
        this.list = list;
        this.type = type;
    }

    /**
     * Replaces the reference only; the caller has to notify the adapter for the list to redraw.
     */
    public void setList(ArrayList<LeaveSomeListEntity> list) {
        this.list = list;
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows.
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        final ViewHolder viewHolder;
        if (view == null) {
            view = mInflater.inflate(R.layout.item_leave_list, null);
            viewHolder = new ViewHolder();
            viewHolder.tv_holiday = (TextView) view.findViewById(R.id.tv_holiday);
            viewHolder.tv_time = (TextView) view.findViewById(R.id.tv_time);
            viewHolder.tv_start_time = (TextView) view.findViewById(R.id.tv_start_time);
            viewHolder.tv_end_time = (TextView) view.findViewById(R.id.tv_end_time);
            viewHolder.iv_request_status = (ImageView) view.findViewById(R.id.iv_request_status);
            viewHolder.tv_date_of_application = (TextView) view.findViewById(R.id.tv_date_of_application);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        final LeaveSomeListEntity entity = list.get(i);

        String title = "";

        if (type == 1) {
            title = entity.type.value + "";
        } else {
            title = entity.apply_name + "-" + entity.type.value;
        }

        // Only non-zero parts are appended: day 1, hour 0, minute 30 gives "共计1天30分钟", and all
        // zero leaves just "共计".
        String timeInfo = "共计";
        if (entity.day != 0) {
            timeInfo = timeInfo + entity.day + "天";
        }
        if (entity.hour != 0) {
            timeInfo = timeInfo + entity.hour + "小时";
        }
        if (entity.minute != 0) {
            timeInfo = timeInfo + entity.minute + "分钟";
        }
        // A suffix is added only when rid is non-zero: comment 1 appends "-增假", 2 appends "-销假",
        // and other values add nothing.
        if (entity.rid != 0) {
            if (entity.comment == 1) {
                timeInfo = timeInfo + "-增假";
            } else if (entity.comment == 2) {
                timeInfo = timeInfo + "-销假";
            } else {
                timeInfo = timeInfo + "";
            }
        }

        viewHolder.tv_holiday.setText(title);
        viewHolder.tv_time.setText(timeInfo);
        // Multiplying by 1000L makes the arithmetic long, so the millisecond value cannot overflow
        // an int.
        viewHolder.tv_start_time.setText("开始时间: " + DateUtil.formatTimeDateAndTime(entity.start * 1000L));
        viewHolder.tv_end_time.setText("结束时间: " + DateUtil.formatTimeDateAndTime(entity.end * 1000L));
        // Reset to visible on every bind, since a recycled row may have had the icon hidden for an
        // unknown status.
        viewHolder.iv_request_status.setVisibility(View.VISIBLE);
        // Statuses 0 and 4 share the pending icon, and 1, 2, 3 and 5 each have their own; any
        // other id hides the icon.
        if (entity.status.id == 0L || entity.status.id == 4L) {
            viewHolder.iv_request_status.setImageResource(R.drawable.icon_leave_loading);
        } else if (entity.status.id == 1L) {
            viewHolder.iv_request_status.setImageResource(R.drawable.icon_leave_passed);
        } else if (entity.status.id == 2L) {
            viewHolder.iv_request_status.setImageResource(R.drawable.icon_leave_turn_down);
        } else if (entity.status.id == 3L) {
            viewHolder.iv_request_status.setImageResource(R.drawable.icon_leave_recall);
        } else if (entity.status.id == 5L) {
            viewHolder.iv_request_status.setImageResource(R.drawable.icon_leave_cancel);
        } else {
            viewHolder.iv_request_status.setVisibility(View.GONE);
        }

        viewHolder.tv_date_of_application.setText(DateUtil.formatTimeDateAndTime(entity.dateline * 1000L));
        return view;
    }

    class ViewHolder {
        TextView tv_holiday;
        TextView tv_time;
        TextView tv_start_time;
        TextView tv_end_time;
        ImageView iv_request_status;
        TextView tv_date_of_application;
    }
}
