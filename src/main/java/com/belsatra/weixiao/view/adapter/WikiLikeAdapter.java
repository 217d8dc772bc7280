/*
 * Shows the user's liked wiki posts with subject, author, time, like count and a cancel button,
 * and opens the detail screen on tap. A cancel tap sends the post's tid to the owning fragment,
 * while onCancelLiked removes the matching row by tid. setmList replaces the whole list.
 */
package com.belsatra.weixiao.view.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.belsatra.weixiao.R;
import com.belsatra.weixiao.controller.custom.AccountController;
import com.belsatra.weixiao.model.jentity.WikiHomeEntity;
import com.belsatra.weixiao.view.activity.wiki.WikiDetailActivity;
import com.belsatra.weixiao.view.fragment.WikiLikeFragment;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class WikiLikeAdapter extends BaseAdapter {

    private List<WikiHomeEntity> mListData;

    private Context mContext;

    private DateFormat mSdf;

    /**
     * Package-visible owning fragment; the cancel button calls it without a null check, so it must
     * be set before any cancel tap.
     */
    WikiLikeFragment wf;

    public WikiLikeAdapter(Context context, WikiLikeFragment wf) {
        mContext = context;
        mSdf = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
        mListData = new ArrayList<WikiHomeEntity>();
        this.wf = wf;
    }

    /**
     * Accepts null, which getCount treats as an empty list.
     */
    public void setmList(List<WikiHomeEntity> mList) {
        mListData = mList;
        notifyDataSetChanged();
    }

    /**
     * Removes the first entry whose tid equals the given one; an unknown tid or an empty list
     * changes nothing.
     */
    public void onCancelLiked(String tid) {
        if (mListData == null || mListData.isEmpty()) {
            return;
        }
        for (WikiHomeEntity e : mListData) {
            if (e.getTid().equals(tid)) {
                remove(e);
                // Returning right after removal ends the for-each loop, whose next step could
                // otherwise throw ConcurrentModificationException because the list has changed.
                return;
            }
        }
    }

    /**
     * Removes by equals and redraws; a null or empty list causes no change and no redraw.
     */
    public void remove(WikiHomeEntity chat) {
        if (mListData == null || mListData.isEmpty()) {
            return;
        }
        mListData.remove(chat);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mListData != null ? mListData.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return mListData == null || mListData.isEmpty() ? null : mListData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_wiki_favorite_items, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final WikiHomeEntity e = mListData.get(position);
        holder.title.setText(e.getSubject());
        holder.name.setText(e.getName());
        // dateline is a numeric string in seconds; it is parsed and scaled to milliseconds before
        // formatting.
        holder.time.setText(mSdf.format(new Date(Long.parseLong(e.getDateline()) * 1000)));
        holder.supp.setText(e.getLikes());

        // Same end-of-list rule as the home list: the first row hides its top line and the last
        // row its bottom line.
        holder.ivTop.setVisibility(position == 0 ? View.GONE : View.VISIBLE);

        holder.ivBottom.setVisibility(position == getCount() - 1 ? View.GONE : View.VISIBLE);

        holder.cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the tid is sent; the row stays until onCancelLiked or remove drops it.
                wf.requestCancelFav(e.getTid());
            }
        });

        AccountController.setAvatar(mContext, holder.image, e.getAvatar());//加载头像
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent detail = new Intent(mContext, WikiDetailActivity.class);
                detail.putExtra("extra_wiki_detail_id", e.getTid());
                mContext.startActivity(detail);
            }
        });
        return convertView;
    }

    static final class ViewHolder {

        ImageView image;

        TextView title;

        TextView name;

        TextView time;

        TextView supp;

        Button cancel;

        ImageView ivTop, ivBottom;

        public ViewHolder(View view) {
            image = (ImageView) view.findViewById(R.id.iv_know_fav_photo);
            title = (TextView) view.findViewById(R.id.tv_know_fav_title);
            name = (TextView) view.findViewById(R.id.tv_know_fav_name);
            time = (TextView) view.findViewById(R.id.tv_know_fav_time);
            supp = (TextView) view.findViewById(R.id.tv_know_zan_num);
            cancel = (Button) view.findViewById(R.id.btn_fav_book);
            ivTop = (ImageView) view.findViewById(R.id.iv_top_line);
            ivBottom = (ImageView) view.findViewById(R.id.iv_bottom_line);
        }
    }

}
