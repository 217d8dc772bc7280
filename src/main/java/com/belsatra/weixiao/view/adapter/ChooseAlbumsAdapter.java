/*
 * Shows photo albums in a list, each row giving the album title, its photo count and a thumbnail
 * loaded with Glide. setData replaces the backing list and triggers a redraw. getCount and getItem
 * tolerate a null list or an out-of-range position, while getView expects a valid position. Row
 * views are inflated once and then reused through the holder stored in their tag.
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

public class ChooseAlbumsAdapter extends BaseAdapter {
    private LayoutInflater mInflater;
    private ArrayList<AlbumEntity> dataList;
    private Context context;

    public ChooseAlbumsAdapter(ArrayList<AlbumEntity> dataList, Context context) {
        mInflater = LayoutInflater.from(context);
        this.dataList = dataList;
        this.context = context;
    }

    public void setData(ArrayList<AlbumEntity> mData) {
        this.dataList = mData;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return dataList == null ? 0 : dataList.size();
    }

    @Override
    public Object getItem(int position) {
        // Going through getCount also covers a null list: with no list the count is 0, so every
        // position returns null.
        return position >= getCount() ? null : dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.item_choose_albums, null);
            holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
            holder.tv_count = (TextView) convertView.findViewById(R.id.tv_count);
            holder.niv_photo = (ImageView) convertView.findViewById(R.id.niv_photo);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        AlbumEntity entity = dataList.get(position);

        holder.tv_title.setText(entity.title);
        // The count is wrapped in a prefix and a suffix, so a count of 12 reads as 共12张.
        holder.tv_count.setText("共" + entity.count + "张");

        // centerCrop fills the image view and trims the overflow. Because the target view is
        // recycled, a new load into it replaces any request still pending for that view.
        Glide.with(context).load(entity.thumb)
                .centerCrop().into(holder.niv_photo);


        return convertView;
    }

    class ViewHolder {
        TextView tv_title;
        ImageView niv_photo;
        TextView tv_count;
    }
}
