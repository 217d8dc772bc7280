/*
 * Feeds a sectioned list of new videos. Each section takes its header text from data and its rows
 * from the list at the same index in datas. The section count comes from data and each row count
 * from datas, so datas must have at least as many entries as data. Rows show the cover image,
 * title, view count, a partner name read from shared preferences, and the creation date formatted
 * from a seconds timestamp.
 */
package com.belsatra.weixiao.view.fragment.main.weike;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belsatra.weixiao.R;
import com.belsatra.weixiao.view.fragment.main.weike.bean.CompanyDetailBean;
import com.belsatra.weixiao.view.fragment.main.weike.utils.SharedPreferenceUtil;
import com.squareup.picasso.Picasso;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class TheNewVideoListAdapter extends SectionedBaseAdapter {

    private Context mContext;
    private List<CompanyDetailBean.MessageBean.NewlistBean> data;
    private List<List<CompanyDetailBean.MessageBean.NewlistBean.ListBean>> datas;

    public TheNewVideoListAdapter(Context context, List<CompanyDetailBean.MessageBean.NewlistBean> data, List<List<CompanyDetailBean.MessageBean.NewlistBean.ListBean>> datas) {
        mContext = context;
        this.data = data;
        this.datas = datas;
    }
    @Override
    public Object getItem(int section, int position) {
        // section and position index datas directly; values out of range throw from List.get.
        return datas.get(section).get(position);
    }

    @Override
    public long getItemId(int section, int position) {
        // The id is the position within the section, so ids repeat across sections.
        return position;
    }

    @Override
    public int getSectionCount() {
        return data.size();
    }

    @Override
    public int getCountForSection(int section) {
        return datas.get(section).size();
    }

    @Override
    public View getItemView(int section, int position, View convertView, ViewGroup parent) {
        MyListViewHolder holder = null;
        if (convertView == null) {
            holder = new MyListViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_new_video_list, null);
            holder.iv_my_video = (ImageView) convertView.findViewById(R.id.iv_my_video);
            holder.tv_mile = (TextView) convertView.findViewById(R.id.tv_mile);
            holder.tv_my_video = (TextView) convertView.findViewById(R.id.tv_my_video);
            holder.tv_mile_count = (TextView) convertView.findViewById(R.id.tv_mile_count);
            holder.tv_time = (TextView)convertView.findViewById(R.id.tv_time);
            convertView.setTag(holder);
        } else {
            holder = (MyListViewHolder) convertView.getTag();
        }
        Picasso.with(mContext).load(datas.get(section).get(position).getVideo_img()).fit().into(holder.iv_my_video);
        Log.e("PICASSO", "getItemView: "+datas.get(section).get(position).getVideo_img() );
        // Every row shows the same partner name. It is read from shared preferences under
        // partnerName on each bind, not taken from the item.
        String name = SharedPreferenceUtil.getSharedStringData(mContext,"partnerName");
        holder.tv_mile.setText(name);
        holder.tv_my_video.setText(datas.get(section).get(position).getName());
        holder.tv_mile_count.setText(datas.get(section).get(position).getView());
        // A new formatter is built for each row. It formats year, month and day in the device's
        // default time zone.
        SimpleDateFormat sdr = new SimpleDateFormat("yyyy年MM月dd日");
        // create_time must be a numeric string. A value that is not a number throws
        // NumberFormatException here.
        Long time=Long.valueOf(datas.get(section).get(position).getCreate_time());
        // create_time is in seconds
        int times = Integer.parseInt(datas.get(section).get(position).getCreate_time());
        // Multiplying by 1000L makes the product a long. A seconds value such as 2,000,000,000
        // therefore becomes 2,000,000,000,000 ms instead of overflowing int.
        String itemTime =  sdr.format(new Date(times*1000L));
        holder.tv_time.setText(itemTime);
        return convertView;
    }

    @Override
    public View getSectionHeaderView(int section, View convertView, ViewGroup parent) {
        RelativeLayout layout = null;
        if (convertView == null) {
            // A header view is inflated only when none is recycled. A reused view is cast to
            // RelativeLayout, the same type as header_item's inflated root.
            LayoutInflater inflator = (LayoutInflater) parent.getContext()
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            layout = (RelativeLayout) inflator.inflate(R.layout.header_item, null);
        } else {
            layout = (RelativeLayout) convertView;
        }

        // The header is marked not clickable each time it is bound.
        layout.setClickable(false);
        TextView textView = (TextView) layout.findViewById(R.id.tv_lesson_new_time);
        // The header text is the times value of the matching entry in data.
        textView.setText(data.get(section).getTimes());
        return layout;
    }
    private class MyListViewHolder {
        private ImageView iv_my_video;
        private TextView tv_my_video;
        private TextView tv_mile;
        private TextView tv_mile_count;
        private TextView tv_time;


    }
}
