/*
 * Binds a timeline of class photo posts, one row per post, with a date column, an optional title,
 * a cover image and a picture count or play icon. Each row compares its post's month and day with
 * the previous post to decide whether to show the date label and the connecting line above it.
 * Posts carry their time in seconds, multiplied by 1000 before being turned into a Date.
 */
package com.belsatra.weixiao.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.belsatra.weixiao.R;
import com.belsatra.weixiao.controller.utils.DateUtil;
import com.belsatra.weixiao.controller.utils.StringUtil;
import com.belsatra.weixiao.model.jentity.ClassPhotosItemEntity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class ClassPhotosAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater mInflater;
    private ArrayList<ClassPhotosItemEntity> dataList;
    /**
     * Day-of-month text for the upper date label; all three formats use the device's default time
     * zone.
     */
    private SimpleDateFormat temp_top = new SimpleDateFormat("dd");
    private SimpleDateFormat temp_bottom = new SimpleDateFormat("MM月");
    /**
     * Month-and-day key used only to tell whether two neighbouring posts fall on the same day; it
     * has no year, so the same month and day in different years compare equal.
     */
    private SimpleDateFormat temp = new SimpleDateFormat("MMdd");

    private boolean isSender = false;

    public ClassPhotosAdapter(ArrayList<ClassPhotosItemEntity> list, Context context) {
        this.context = context;
        mInflater = LayoutInflater.from(context);
        dataList = list;
    }

    public void setData(ArrayList<ClassPhotosItemEntity> list) {
        this.dataList = list;
    }

    @Override
    public int getCount() {
        return (dataList == null) ? 0 : dataList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns null for a position past the end instead of throwing.
        return (position >= dataList.size()) ? null : dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public void setSender(boolean isSender) {
        this.isSender = isSender;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.item_class_photos, null);
            holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
            holder.tv_time_top = (TextView) convertView.findViewById(R.id.tv_time_top);
            holder.tv_time_bottom = (TextView) convertView.findViewById(R.id.tv_time_bottom);
            holder.tv_pic_count = (TextView) convertView.findViewById(R.id.tv_pic_count);
            holder.ll_time = (LinearLayout) convertView.findViewById(R.id.ll_time);
            holder.ll_top = (LinearLayout) convertView.findViewById(R.id.ll_top);
            holder.ll_bottom = (LinearLayout) convertView.findViewById(R.id.ll_bottom);
            holder.ll_bg_all = (LinearLayout) convertView.findViewById(R.id.ll_bg_all);
            holder.iv_pic = (ImageView) convertView.findViewById(R.id.iv_pic);
            holder.iv_play = (ImageView) convertView.findViewById(R.id.iv_play);
            holder.fl_pic = (FrameLayout) convertView.findViewById(R.id.fl_pic);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Each view's visibility is set on every branch below because rows are recycled and would
        // otherwise keep another post's state.
        ClassPhotosItemEntity entity = dataList.get(position);

        // 判斷title
        if (StringUtil.isEmpty(entity.title)) {
            holder.tv_title.setVisibility(View.GONE);
        } else {
            holder.tv_title.setVisibility(View.VISIBLE);
            holder.tv_title.setText(entity.title);
        }

        // 显示時间
        if (DateUtil.isToday(new Date(entity.dateline * 1000L))) {
            // 今天
            holder.tv_time_top.setText("今天");
            // Today and yesterday get a single-word label, so the month line is hidden.
            holder.tv_time_bottom.setVisibility(View.GONE);
        } else if (DateUtil.isYeaterday(new Date(entity.dateline * 1000L))) {
            // 昨天
            holder.tv_time_top.setText("昨天");
            holder.tv_time_bottom.setVisibility(View.GONE);
        } else {
            // Older posts show the day on top and the month, e.g. "03月", below it.
            String time_top = temp_top.format(new Date(entity.dateline * 1000L));
            holder.tv_time_top.setText(time_top);

            String time_bottom = temp_bottom.format(new Date(entity.dateline * 1000L));
            holder.tv_time_bottom.setText(time_bottom);
            holder.tv_time_bottom.setVisibility(View.VISIBLE);
        }

        // 畫線
        holder.ll_bottom.setVisibility(View.GONE);
        // The first row always opens a date group with label and top line. A single-row list never
        // shows the bottom line, since that is set only for positions after 0.
        if (position == 0) {
            holder.ll_top.setVisibility(View.VISIBLE);
            holder.ll_time.setVisibility(View.VISIBLE);
        } else {
            // Only the last row draws the line closing the timeline.
            if (position == getCount() - 1) {
                holder.ll_bottom.setVisibility(View.VISIBLE);
            }
            // A row on the same day as the previous one hides the top line and makes the label
            // INVISIBLE, keeping its width so the rows stay aligned.
            String time_this = temp.format(new Date(entity.dateline * 1000L));
            String time_under = temp.format(new Date(dataList.get(position - 1).dateline * 1000L));
            if (!time_this.equals(time_under)) {
                holder.ll_top.setVisibility(View.VISIBLE);
                holder.ll_time.setVisibility(View.VISIBLE);
            } else {
                holder.ll_top.setVisibility(View.GONE);
                holder.ll_time.setVisibility(View.INVISIBLE);
            }
        }

        // 加载图片
        String pic = entity.thumb;
        // A post without a thumbnail drops the whole picture area, including the count.
        if (StringUtil.isEmpty(pic)) {
            holder.iv_pic.setVisibility(View.GONE);
            holder.fl_pic.setVisibility(View.GONE);
            holder.tv_pic_count.setVisibility(View.GONE);
        } else {
            holder.tv_pic_count.setVisibility(View.VISIBLE);
            holder.iv_pic.setVisibility(View.VISIBLE);
            holder.fl_pic.setVisibility(View.VISIBLE);

            Glide.with(context).load(pic).centerCrop().into(holder.iv_pic);

            // Type 1 posts show a play icon with no count; any other type shows the picture count,
            // e.g. "共5张" for five pictures.
            if (entity.type == 1) {
                holder.iv_play.setVisibility(View.VISIBLE);
                holder.tv_pic_count.setText("");
            } else {
                holder.iv_play.setVisibility(View.GONE);
                holder.tv_pic_count.setText("共" + entity.count + "张");
            }
        }

        return convertView;
    }

    class ViewHolder {
        LinearLayout ll_top;
        LinearLayout ll_bottom;
        LinearLayout ll_time;
        TextView tv_time_top;
        TextView tv_time_bottom;
        TextView tv_title;

        LinearLayout ll_bg_all;
        TextView tv_pic_count;
        ImageView iv_pic;
        ImageView iv_play;
        FrameLayout fl_pic;
    }
}
