/*
 * Adapts recommended videos for display. Each cell shows content, name, partner and view text plus
 * a rounded thumbnail loaded with Glide, and views are recycled through a holder kept in the row's
 * tag.
 */
package com.belsatra.weixiao.view.fragment.main.weike;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.belsatra.weixiao.R;
import com.belsatra.weixiao.view.fragment.main.weike.bean.PlayVideoDetailBean;
import com.belsatra.weixiao.view.fragment.main.weike.utils.RoundImageView;

import java.util.List;

public class RecommendVideoAdapter extends BaseAdapter {
    private Context context;
    private List<PlayVideoDetailBean.MessageBean.ListBean> data;

    public RecommendVideoAdapter(Context context, List<PlayVideoDetailBean.MessageBean.ListBean> data) {
        this.context = context;
        this.data = data;
    }

    @Override
    public int getCount() {
        // A null list and an empty list both count as zero rows, so getView is not called for
        // either.
        return data != null && data.size() > 0 ? data.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Returns null when the list is null or empty; otherwise returns the entry at that
        // position.
        return data != null && data.size() > 0 ? data.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // The row id is simply the position.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        MyViewHolder myViewHolder = null;
        // A new row is inflated without a parent and its child views are cached in a MyViewHolder
        // stored as the tag. A recycled row gets the holder back from its tag, which avoids
        // repeated findViewById calls.
        if (view == null) {
            myViewHolder = new MyViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.item_recommend_video_grid, null);
            myViewHolder.tv_mile = (TextView) view.findViewById(R.id.tv_mile);
            myViewHolder.tv_my_video = (TextView) view.findViewById(R.id.tv_my_video);
            myViewHolder.tv_mile_name = (TextView) view.findViewById(R.id.tv_mile_name);
            myViewHolder.tv_mile_count = (TextView) view.findViewById(R.id.tv_mile_count);
            myViewHolder.iv_my_video = (RoundImageView) view.findViewById(R.id.iv_my_video);
            view.setTag(myViewHolder);
        } else {
            myViewHolder = (MyViewHolder) view.getTag();
        }
        myViewHolder.tv_mile.setText(data.get(position).getContent());
        myViewHolder.tv_my_video.setText(data.get(position).getName());
        myViewHolder.tv_mile_name.setText(data.get(position).getPartner());
        myViewHolder.tv_mile_count.setText(data.get(position).getView());
        // Corner radius and type are set on every bind, whether the row is new or recycled.
        myViewHolder.iv_my_video.setBorderRadius(2);
        myViewHolder.iv_my_video.setType(1);
        //显示视频图片
        Glide.with(context).load(data.get(position).getVideo_img()).crossFade().into(myViewHolder.iv_my_video);
        return view;
    }


    class MyViewHolder {
        private TextView tv_mile, tv_my_video, tv_mile_name, tv_mile_count;
        private RoundImageView iv_my_video;

    }
}
