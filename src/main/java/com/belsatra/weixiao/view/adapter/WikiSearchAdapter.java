/*
 * Lists wiki search results, each row showing subject, like count, author name and posting time.
 * Tapping a row opens WikiDetailActivity for the result's tid. The row's comment button builds a
 * WikiClassDetailEntity from the same fields and opens WikiCommentActivity with it. setmList
 * replaces the data list, and rows are recycled through a ViewHolder stored in the view's tag.
 */
package com.belsatra.weixiao.view.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.belsatra.weixiao.R;
import com.belsatra.weixiao.model.jentity.WikiClassDetailEntity;
import com.belsatra.weixiao.model.jentity.WikiClassEntity;
import com.belsatra.weixiao.model.jentity.WikiSearchEntity;
import com.belsatra.weixiao.view.activity.wiki.WikiCommentActivity;
import com.belsatra.weixiao.view.activity.wiki.WikiDetailActivity;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class WikiSearchAdapter extends BaseAdapter {
    private Context mContext;
    private List<WikiSearchEntity> mListData;
    /**
     * One formatter is built per adapter and reused for every row's time text.
     */
    private DateFormat mSdf;

    public WikiSearchAdapter(Context context) {
        mContext = context;
        // Formats as year-month-day plus hours and minutes on a 24-hour clock, using the device's
        // default locale.
        mSdf = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
        mListData = new ArrayList<WikiSearchEntity>();

    }

    public void setmList(List<WikiSearchEntity> mList){
        // Holds the caller's list by reference; remove() changes that same list.
        mListData = mList;
        notifyDataSetChanged();
    }
    /**
     * The lock is the adapter instance, and it is taken only by this method.
     */
    public synchronized void remove(final WikiSearchEntity chat) {
        if (mListData != null && !mListData.isEmpty()) {
            mListData.remove(chat);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return mListData != null ? mListData.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return mListData != null && !mListData.isEmpty() ? mListData.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.layout_wiki_search_items, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final WikiSearchEntity e = mListData.get(position);
        holder.title.setText(e.subject);
        holder.supp.setText(e.likes);
        holder.name.setText(e.name);
        // dateline holds seconds since the epoch as a decimal string; multiplying by 1000 gives
        // the milliseconds Date expects, so "1500000000" becomes 1500000000000 ms. A non-numeric
        // value makes parseLong throw NumberFormatException.
        holder.time.setText(mSdf.format(new Date(Long.parseLong(e.dateline) * 1000)));
        holder.talk.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The comment screen reads the tapped result as a "wikiClass" entity: its id as
                // the kid, with the title, name and time the result carries.
                WikiClassDetailEntity wikiClass = new WikiClassDetailEntity();
                wikiClass.item = new WikiClassEntity();
                // The string tid is parsed into the numeric kid. dateline is stored here still in
                // seconds, unlike the display line above, which multiplies it to milliseconds.
                wikiClass.item.kid = Long.parseLong(e.getTid());
                wikiClass.item.title = e.subject;
                wikiClass.item.name = e.name;
                wikiClass.item.dateline = Long.parseLong(e.dateline);
                Intent i = new Intent(mContext, WikiCommentActivity.class);
                // The entity travels inside the Intent, so it must be a Serializable or Parcelable
                // type for this putExtra overload to accept it.
                i.putExtra("wikiClass", wikiClass);
                mContext.startActivity(i);
            }
        });
        // The row click and the comment button are separate targets. The button takes its own
        // taps, so tapping it opens only the comment screen.
        convertView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent detail = new Intent(mContext, WikiDetailActivity.class);
                // The detail screen gets the tid as the raw string, under a key that the detail
                // activity must read back unchanged.
                detail.putExtra("extra_wiki_detail_id", e.getTid());
                mContext.startActivity(detail);
            }
        });

        return convertView;
    }

    static final class ViewHolder {
        TextView title;
        TextView supp;
        TextView name;
        Button talk;
        TextView time;
        public ViewHolder(View view) {
            title = (TextView) view.findViewById(R.id.tv_know_search_title);
            supp = (TextView) view.findViewById(R.id.tv_know_zan_num);
            name = (TextView) view.findViewById(R.id.tv_know_sear_name);
            time = (TextView) view.findViewById(R.id.tv_know_sear_time);
            talk = (Button) view.findViewById(R.id.btn_wiki_sear_book);
        }

    }

}
