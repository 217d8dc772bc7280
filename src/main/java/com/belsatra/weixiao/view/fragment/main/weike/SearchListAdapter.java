/*
 * Binds search hits to list rows, each showing the video's cover, title, view count and partner
 * name. SearchActivity creates one adapter per search that returns hits.
 */
package com.belsatra.weixiao.view.fragment.main.weike;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belsatra.weixiao.R;
import com.belsatra.weixiao.view.fragment.main.weike.bean.SearchListBean;
import com.belsatra.weixiao.view.fragment.main.weike.utils.RoundImageView;
import com.squareup.picasso.Picasso;

import java.util.List;

public class SearchListAdapter extends BaseAdapter {

    private Context context;
    private List<SearchListBean.MessageBean> datas;

    /**
     * Keeps the caller's list reference, so the rows follow that same list object.
     */
    public SearchListAdapter(Context context, List<SearchListBean.MessageBean> mBeen) {
        this.context = context;
        this.datas = mBeen;
    }

    @Override
    public int getCount() {
        // A null or empty list gives zero rows.
        return (datas != null && datas.size() > 0) ? datas.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Returns null for a null or empty list. Otherwise a position outside the list throws from
        // List.get.
        return (datas != null && datas.size() > 0) ? datas.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MyViewHolder holder = null;
        // A row is inflated only when no recycled view is passed in. Recycled rows carry their
        // holder in the tag, so the view lookups run once per row view.
        if (convertView == null) {
            holder = new MyViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_search_list_view, null);
            holder.iv = (RoundImageView) convertView.findViewById(R.id.iv_my_video);
            holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_mile_name);
            holder.tv_count = (TextView) convertView.findViewById(R.id.tv_mile_count);
            holder.tv = (TextView) convertView.findViewById(R.id.tv_my_video);
            holder.tv_mile = (TextView) convertView.findViewById(R.id.tv_mile);
            convertView.setTag(holder);
        } else {
            holder = (MyViewHolder) convertView.getTag();
        }
        // The time field is hidden on every search row.
        holder.tv_time.setVisibility(View.GONE);
        holder.iv.setBorderRadius(2);
        holder.iv.setType(1);
        // fit() makes Picasso scale the image to the view's measured size.
        Picasso.with(context).load(datas.get(position).getVideo_img()).fit().into(holder.iv);
        holder.tv_count.setText(datas.get(position).getView());
        // getPartner() is read without a null check, so each hit needs a partner. Its name fills
        // both tv_name and tv_mile.
        holder.tv_name.setText(datas.get(position).getPartner().getName());
        holder.tv.setText(datas.get(position).getName());
        holder.tv_mile.setText(datas.get(position).getPartner().getName());
        return convertView;
    }

    private class MyViewHolder {
        private RoundImageView iv;
        private TextView tv;
        private TextView tv_time;
        private TextView tv_name;
        private TextView tv_mile;
        private TextView tv_count;

    }
}
