/*
 * Turns a list of MainBean list entries into rows of the item_level_1 layout, reusing recycled
 * rows through a view holder stored as the view tag. Each row shows the partner text twice, the
 * entry name, the view text and a rounded thumbnail loaded with Picasso.
 */
package com.belsatra.weixiao.view.fragment.main.weike;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belsatra.weixiao.R;
import com.belsatra.weixiao.view.fragment.main.weike.bean.MainBean;
import com.belsatra.weixiao.view.fragment.main.weike.utils.RoundImageView;
import com.squareup.picasso.Picasso;

import java.util.List;

public class LevelOneHorListAdapter extends BaseAdapter {
    private List<MainBean.MessageBean.ContentBean.ListBean> datas;
    private Context context;

    public LevelOneHorListAdapter(Context context, List<MainBean.MessageBean.ContentBean.ListBean> datas) {
        this.context = context;
        this.datas = datas;
    }

    @Override
    public int getCount() {
        // A null or empty list gives a count of 0, so the list asks for no rows.
        return datas != null && datas.size() > 0 ? datas.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Returns null for a null or empty list; otherwise returns the entry at that position,
        // which must be below size().
        return datas != null && datas.size() > 0 ? datas.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MyViewHolder holder;
        if (convertView == null) {
            holder = new MyViewHolder();
            // Inflated with a null parent, so the parent does not apply the layout params of the
            // item's root.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_level_1, null);
            holder.tv_mile = (TextView) convertView.findViewById(R.id.tv_mile);
            holder.iv_my_video = (RoundImageView) convertView.findViewById(R.id.iv_my_video);
            holder.tv_my_video = (TextView) convertView.findViewById(R.id.tv_my_video);
            holder.tv_mile_name = (TextView) convertView.findViewById(R.id.tv_mile_name);
            holder.tv_mile_count= (TextView) convertView.findViewById(R.id.tv_mile_count);
            // The holder is cached on the view, so a recycled row skips the findViewById lookups.
            convertView.setTag(holder);
        } else {
            holder = (MyViewHolder) convertView.getTag();
        }
        holder.tv_mile.setText(datas.get(position).getPartner());
        holder.tv_my_video.setText(datas.get(position).getName());
        holder.tv_mile_name.setText(datas.get(position).getPartner());
        holder.tv_mile_count.setText(datas.get(position).getView());
        // The shape settings are applied on every bind, before the image load starts.
        holder.iv_my_video.setBorderRadius(2);
        holder.iv_my_video.setType(1);
        // fit() scales the image to the view's measured size; loading into a recycled view
        // replaces any earlier pending load for it.
        Picasso.with(context).load(datas.get(position).getVideo_img()).fit().into(holder.iv_my_video);

        return convertView;
    }

    private class MyViewHolder {
        private TextView tv_mile,tv_my_video,tv_mile_name,tv_mile_count;
        private RoundImageView iv_my_video;
    }
}
