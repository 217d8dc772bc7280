/*
 * Lists albums, one row per AlbumEntity, showing its title, a count label and a centre-cropped
 * thumbnail loaded with Glide. setData swaps the list and refreshes at once. A null list shows no
 * rows.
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
import com.belsatra.weixiao.model.jentity.AlbumEntity;

import java.util.ArrayList;

/**
 * 选择学校班级相册
 */
public class ChooseSchoolAlbumsAdapter extends BaseAdapter {

    private LayoutInflater mInflater;
    private ArrayList<AlbumEntity> dataList;

    private Context context;

    public ChooseSchoolAlbumsAdapter(ArrayList<AlbumEntity> dataList, Context context) {
        this.mInflater = LayoutInflater.from(context);
        this.dataList = dataList;
        this.context = context;
    }

    public void setData(ArrayList<AlbumEntity> dataList) {
        this.dataList = dataList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return dataList == null ? 0 : dataList.size();
    }


    @Override
    public Object getItem(int position) {
        // Positions at or beyond the count give null instead of throwing.
        return position >= getCount() ? null : dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            // Inflated without a parent, and the holder is stored in the tag so recycled rows skip
            // the view lookups.
            convertView = mInflater.inflate(R.layout.item_choose_school_albums, null);
            holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
            holder.tv_count = (TextView) convertView.findViewById(R.id.tv_count);
            holder.niv_photo = (ImageView) convertView.findViewById(R.id.niv_photo);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        AlbumEntity entity = dataList.get(position);
        holder.tv_title.setText(entity.title);
        // The count is wrapped in a fixed label; for example, a count of 12 gives "共12张".
        holder.tv_count.setText("共" + entity.count + "张");
        Glide.with(context).load(entity.thumb).centerCrop().into(holder.niv_photo);


        return convertView;
    }

    class ViewHolder {
        TextView tv_title;
        TextView tv_count;
        ImageView niv_photo;
    }
}
