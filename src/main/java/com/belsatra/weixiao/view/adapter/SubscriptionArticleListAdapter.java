/*
 * Fills a ListView with subscription article rows showing title, publication date, read count and
 * an optional picture. getView reuses recycled rows through a ViewHolder kept in the view tag, and
 * it rebinds every field from the entity at that position. setList swaps the backing list without
 * notifying the view, so the caller must call notifyDataSetChanged afterwards. The list may be
 * null, and then the count reads as zero.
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
import com.belsatra.weixiao.controller.utils.StringUtil;
import com.belsatra.weixiao.model.jentity.SubscriptionArticleEntity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class SubscriptionArticleListAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<SubscriptionArticleEntity> list;
    private LayoutInflater mInflater;
    /**
     * Holds the entity of the row bound last; every getView call overwrites it.
     */
    private SubscriptionArticleEntity entity;

    public SubscriptionArticleListAdapter(Context context, ArrayList<SubscriptionArticleEntity> list) {
        mInflater = LayoutInflater.from(context);
        this.list = list;
        this.context = context;
    }

    /**
     * The parameter is a raw ArrayList, but getView reads its elements as
     * SubscriptionArticleEntity, so they must be of that type.
     */
    public void setList(ArrayList list) {
        this.list = list;
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }


    @Override
    public Object getItem(int position) {
        return list == null ? null : list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids do not stay fixed across list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Only a freshly inflated row looks up its child views. A recycled row gets its holder
        // back from the tag set below.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.item_subscription_article_list, null);
            viewHolder.title = (TextView) convertView.findViewById(R.id.tv_title);
            viewHolder.date = (TextView) convertView.findViewById(R.id.tv_date);
            viewHolder.visits = (TextView) convertView.findViewById(R.id.tv_read_num);
            viewHolder.pic = (ImageView) convertView.findViewById(R.id.iv_pic);
            viewHolder.iv_line = (ImageView) convertView.findViewById(R.id.iv_line);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        entity = list.get(position);
        viewHolder.title.setText(entity.title);

        // dateline is in seconds. Multiplying by the long literal 1000L gives milliseconds without
        // int overflow, so 1500000000 becomes 1500000000000. The result is formatted in the
        // device's default time zone.
        SimpleDateFormat temp = new SimpleDateFormat("yyyy-MM-dd");
        String date = temp.format(new Date(entity.dateline * 1000L));
        viewHolder.date.setText(date);

        // Counts of 10000 and above show the capped text "10000+", while 9999 shows as "9999".
        if (entity.read_num >= 10000) {
            viewHolder.visits.setText("10000+");
        } else {
            viewHolder.visits.setText(entity.read_num + "");
        }

        // Visibility is reset first because a recycled row may have had its picture hidden.
        viewHolder.pic.setVisibility(View.VISIBLE);
        // With no picture, the image is removed and a divider line is shown instead. Otherwise
        // Glide loads the picture center-cropped, using the same drawable while loading and on
        // error, and the line is hidden.
        if (StringUtil.isEmpty(entity.pic)) {
            viewHolder.pic.setVisibility(View.GONE);
            viewHolder.iv_line.setVisibility(View.VISIBLE);
        } else {
            Glide.with(context).load(entity.pic).centerCrop().placeholder(R.drawable.img_school_news).error(R.drawable.img_school_news).into(viewHolder.pic);
            viewHolder.iv_line.setVisibility(View.GONE);
        }

        return convertView;
    }

    class ViewHolder {
        TextView title;
        TextView date;
        TextView visits;
        ImageView pic;
        ImageView iv_line;
    }
}
