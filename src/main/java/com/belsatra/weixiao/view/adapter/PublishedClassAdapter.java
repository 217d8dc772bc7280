/*
 * Lists classes that a post can be published to, each row showing a class name and an on/off
 * switch image. Tapping the switch flips the MessageBean's select flag and redraws, so getView
 * always derives the image from that flag. addData appends to the same list object the constructor
 * received.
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
import com.belsatra.weixiao.model.jentity.PublishToClassEntity;

import java.util.List;

public class PublishedClassAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * The caller's list itself, not a copy. addData grows it, so it must be non-null when addData
     * runs.
     */
    private List<PublishToClassEntity.MessageBean> classList;

    public PublishedClassAdapter(Context context, List<PublishToClassEntity.MessageBean> classList) {
        mContext = context;
        this.classList = classList;
    }

    /**
     * Appends rather than replaces, so repeated calls accumulate rows.
     */
    public void addData(List<PublishToClassEntity.MessageBean> classList) {
        this.classList.addAll(classList);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list counts as empty.
        return classList != null ? classList.size() : 0;
    }

    @Override
    public Object getItem(int i) {
        return classList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ClassViewHolder holder;
        // The entity is read before the view is bound and is captured by the click listener below.
        final PublishToClassEntity.MessageBean entity = classList.get(i);
        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.item_publish_classes, null);
            holder = new ClassViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (ClassViewHolder) view.getTag();
        }
        holder.classNameTv.setText(entity.getTagname());
        if(entity.isSelect()){
            holder.switchIv.setImageResource(R.drawable.pig_switch_on);
        }else{
            holder.switchIv.setImageResource(R.drawable.pig_switch_off);
        }
        // The listener is set again on each bind so a recycled row toggles its current entity.
        holder.switchIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the flag changes here. notifyDataSetChanged then makes getView set the
                // matching on or off image.
                if(entity.isSelect()){
                    entity.setSelect(false);
                    notifyDataSetChanged();
                }else{
                    entity.setSelect(true);
                    notifyDataSetChanged();
                }

            }
        });
        return view;
    }

    class ClassViewHolder {
        TextView classNameTv;
        ImageView switchIv;

        public ClassViewHolder(View view) {
            classNameTv = (TextView) view.findViewById(R.id.tv_publish_class);
            switchIv = (ImageView) view.findViewById(R.id.iv_item_switch);
        }
    }

}
