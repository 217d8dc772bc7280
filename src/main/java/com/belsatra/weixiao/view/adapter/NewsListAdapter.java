/*
 * Shows a list of NewsJEntity items and draws the ones already read in a muted colour. The
 * constructor loads read records for mid from ReadController, and loadReadIds refreshes that same
 * list in place. getView then checks each row's newsid against the list through a linear scan in
 * isRead. Neither setDataList nor loadReadIds calls notifyDataSetChanged, so rows redraw only when
 * that is called separately.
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
import com.belsatra.weixiao.controller.custom.ReadController;
import com.belsatra.weixiao.controller.utils.StringUtil;
import com.belsatra.weixiao.model.jentity.NewsJEntity;
import com.belsatra.weixiao.model.jentity.ReadEntity;

import java.util.ArrayList;

public class NewsListAdapter extends BaseAdapter {

    private ArrayList<NewsJEntity> dataList;
    private LayoutInflater mInflater;
    private Context context;
    /**
     * Holds the read records for mid. getView consults it for every row, so its contents decide
     * which rows use the read colour.
     */
    private ArrayList<ReadEntity> readEntities;
    private ReadController controller;
    private long mid;

    public NewsListAdapter(ArrayList<NewsJEntity> list, Context c, long mid, ReadController controller) {
        this.mInflater = LayoutInflater.from(c);
        this.context = c;
        this.dataList = list;
        this.controller = controller;
        this.mid = mid;
        // These records are fetched once here. Later reads show up only after loadReadIds runs.
        this.readEntities = controller.getReadIds(mid);

    }

    public void setDataList(ArrayList<NewsJEntity> dataList) {
        // Only the reference is swapped, and no refresh is triggered.
        this.dataList = dataList;
    }

    public void loadReadIds() {
        // The existing list is cleared and refilled rather than the field being replaced, so it
        // stays the same object that isRead walks.
        this.readEntities.clear();
        this.readEntities.addAll(controller.getReadIds(mid));
    }

    @Override
    public int getCount() {
        return dataList == null ? 0 : dataList.size();
    }

    @Override
    public Object getItem(int position) {
        // A position at or past the end returns null.
        return position >= dataList.size() ? null : dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.item_news_list, null);
            holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
            holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
            holder.tv_view_num = (TextView) convertView.findViewById(R.id.tv_view_num);
            holder.iv_news_image = (ImageView) convertView.findViewById(R.id.iv_news_image);
            holder.iv_top = (TextView) convertView.findViewById(R.id.iv_top);
            holder.iv_reply = (TextView) convertView.findViewById(R.id.iv_reply);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        NewsJEntity entity = dataList.get(position);

        holder.tv_title.setText(entity.getTitle());
        // Both branches set all three colours, because a recycled row may still carry the other
        // state's colours.
        if (isRead(entity.getNewsid())) {
            int textColor = context.getResources().getColor(R.color.text_read);
            holder.tv_title.setTextColor(textColor);
            holder.tv_time.setTextColor(textColor);
            holder.tv_view_num.setTextColor(textColor);
        } else {
            int textColor = context.getResources().getColor(R.color.text_common_color);
            int textColorGray = context.getResources().getColor(R.color.text_note_color);
            holder.tv_title.setTextColor(textColor);
            holder.tv_time.setTextColor(textColorGray);
            holder.tv_view_num.setTextColor(textColorGray);
        }

        holder.tv_time.setText(entity.getTime());
        // An empty view count is shown as "0". Both branches make the field visible again.
        if (StringUtil.isEmpty(entity.getViewnum())) {
            holder.tv_view_num.setVisibility(View.VISIBLE);
            holder.tv_view_num.setText("0");
        } else {
            holder.tv_view_num.setVisibility(View.VISIBLE);
            holder.tv_view_num.setText(entity.getViewnum());
        }
        // Rows without a picture hide the image view. Otherwise Glide loads the image
        // centre-cropped and shows the same drawable while loading and when loading fails.
        if (StringUtil.isEmpty(entity.getPic())) {
            holder.iv_news_image.setVisibility(View.GONE);
        } else {
            holder.iv_news_image.setVisibility(View.VISIBLE);
            String url = entity.getPic();
            Glide.with(context).load(url).centerCrop().placeholder(R.drawable.img_school_news)
                    .error(R.drawable.img_school_news).into(holder.iv_news_image);
        }

        // Each flag is set to visible or gone on every call, so a recycled row does not keep
        // another item's badges.
        if (entity.isTop()) {
            holder.iv_top.setVisibility(View.VISIBLE);
        } else {
            holder.iv_top.setVisibility(View.GONE);
        }

        if (entity.isReply()) {
            holder.iv_reply.setVisibility(View.VISIBLE);
        } else {
            holder.iv_reply.setVisibility(View.GONE);
        }

        return convertView;
    }

    class ViewHolder {
        TextView tv_title;
        TextView tv_time;
        TextView tv_view_num;
        ImageView iv_news_image;
        TextView iv_top;
        TextView iv_reply;
    }

    public void clear() {
    }

    /**
     * Returns true at the first ReadEntity whose id equals the given id. A null or empty list
     * means nothing counts as read. Each row costs one pass over the read list, so the work grows
     * with both list sizes.
     */
    private boolean isRead(long id) {
        boolean b = false;
        if (readEntities != null && !readEntities.isEmpty()) {
            for (ReadEntity readEntity : readEntities) {
                if (id == readEntity.id) {
                    b = true;
                    break;
                }
            }
        }

        return b;
    }
}
