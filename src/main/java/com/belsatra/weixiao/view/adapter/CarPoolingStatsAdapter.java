/*
 * Feeds a list view with car-pooling applications, one row per entity. The list comes from the
 * constructor and can be swapped through updateListView, which asks the attached view to redraw.
 * getCount reads the list null-safely, but getItem and getView index it directly. getView inflates
 * a row or reuses one, caching its child views in a ViewHolder stored as the row's tag. It then
 * fills in the title, vehicle type and quantity, and three timestamps that the entity holds in
 * seconds.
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
import com.belsatra.weixiao.model.jentity.CarPoolingApplicationSomeListEntity;

import java.util.ArrayList;

public class CarPoolingStatsAdapter extends BaseAdapter {

    //数据源
    private ArrayList<CarPoolingApplicationSomeListEntity> list = null;
    private Context mContext;

    public CarPoolingStatsAdapter(Context mContext, ArrayList<CarPoolingApplicationSomeListEntity> list) {
        this.list = list;
        this.mContext = mContext;
    }

    /**
     * Keeps the caller's list reference rather than copying it, so later changes the caller makes
     * to that same list show up on the next redraw.
     */
    public void updateListView(ArrayList<CarPoolingApplicationSomeListEntity> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    /**
     * 根据数据源的position返回需要显示的的同行申请对象
     */
    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    /**
     * 根据数据源的position返回需要显示的的id
     */
    @Override
    public long getItemId(int position) {
        // The row position doubles as the id, so ids do not stay stable when the list is replaced
        // or reordered.
        return position;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            // Passing null as the parent means the layout parameters declared on the row's root in
            // XML are not applied.
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.item_car_pooling_application_list, null);
            holder = new ViewHolder();
            holder.tv_holiday = (TextView) convertView.findViewById(R.id.tv_holiday);
            holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
            holder.tv_car_type = (TextView) convertView.findViewById(R.id.tv_car_type);
            holder.tv_car_count = (TextView) convertView.findViewById(R.id.tv_car_count);
            holder.tv_start_time = (TextView) convertView.findViewById(R.id.tv_start_time);
            holder.tv_end_time = (TextView) convertView.findViewById(R.id.tv_end_time);
            holder.iv_request_status = (ImageView) convertView.findViewById(R.id.iv_request_status);
            holder.tv_date_of_application = (TextView) convertView.findViewById(R.id.tv_date_of_application);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        //根据position获取同行详情对象
        CarPoolingApplicationSomeListEntity someListEntity = list.get(position);

        //显示包车申请中的详细内容
        holder.tv_holiday.setText(someListEntity.title);

        // Visibility is set on every bind because a recycled row keeps whatever state it was last
        // given. Here the time-range text and the status icon are hidden and the vehicle fields
        // are shown.
        holder.tv_time.setVisibility(View.GONE);
        holder.tv_car_type.setVisibility(View.VISIBLE);
        holder.tv_car_count.setVisibility(View.VISIBLE);

        holder.tv_car_type.setText("车辆类型: " + someListEntity.car.category);
        holder.tv_car_count.setText("数量(辆): " + someListEntity.car.quantity);

        // The entity times are in seconds. Multiplying by the long literal 1000L yields
        // milliseconds as a long, so 3,000,000 s becomes 3,000,000,000 ms, past the int limit of
        // 2,147,483,647, without wrapping.
        holder.tv_start_time.setText("预计用车时间: " + DateUtil.formatTimeDateAndTime(someListEntity.start*1000L));
        holder.tv_end_time.setText("预计返车时间: " + DateUtil.formatTimeDateAndTime(someListEntity.end*1000L));

        holder.iv_request_status.setVisibility(View.GONE);

        holder.tv_date_of_application.setText(DateUtil.formatTimeDateAndTime(someListEntity.dateline*1000L));

        return convertView;
    }

    private class ViewHolder {
        TextView tv_holiday;            //节假日
        TextView tv_time;               //某个时间段
        TextView tv_car_type;           //车辆类型
        TextView tv_car_count;          //数量
        TextView tv_start_time;         //预计用车时间
        TextView tv_end_time;           //预计返车时间
        ImageView iv_request_status;    //申请状态
        TextView tv_date_of_application;//申请日期

    }
}
