/*
 * Shows a list of followed people, one row per WikiPeopleEntity with avatar, name and school.
 * setmList replaces the whole list. Each row's cancel button passes the person's uid to the owning
 * WikiPeopleFragment, which makes the request. onCancelFollow then removes the entry with that uid
 * and redraws the list. Rows are recycled through a ViewHolder stored in the view's tag.
 */
package com.belsatra.weixiao.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.belsatra.weixiao.R;
import com.belsatra.weixiao.controller.custom.AccountController;
import com.belsatra.weixiao.model.jentity.WikiPeopleEntity;
import com.belsatra.weixiao.view.fragment.WikiPeopleFragment;

import java.util.ArrayList;
import java.util.List;

public class WikiPeopleAdapter extends BaseAdapter {
    private Context mContext;
    private List<WikiPeopleEntity> mListData;
    /**
     * Receives the cancel-follow request when the button is clicked; clicking does not remove the
     * row in this adapter.
     */
    private WikiPeopleFragment wpf;

    public WikiPeopleAdapter(Context context, WikiPeopleFragment wpf) {
        mContext = context;
        // Starts as an empty list rather than null, so getCount returns 0 before the first
        // setmList call.
        mListData = new ArrayList<WikiPeopleEntity>();
        this.wpf = wpf;
    }

    public void setmList(List<WikiPeopleEntity> mList){
        // Keeps the caller's list by reference, so remove() and onCancelFollow change that same
        // list.
        mListData = mList;
        notifyDataSetChanged();
    }

    /**
     * 取消关注成功
     *
     * @param uid
     */
    public void onCancelFollow(String uid) {
        if (mListData != null && !mListData.isEmpty()) {
            for (WikiPeopleEntity e : mListData) {
                // Only the first entry with a matching uid is removed. Returning right after
                // remove ends the for-each before the changed list is iterated again, which avoids
                // a ConcurrentModificationException.
                if (e.getUid().equals(uid)) {
                    remove(e);
                    return;
                }
            }
        }
    }

    public void remove(final WikiPeopleEntity entity) {
        if (mListData != null && !mListData.isEmpty()) {
            // List.remove(Object) drops the first element equal to the entity; if none matches,
            // the list is unchanged but the view is still refreshed.
            mListData.remove(entity);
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
        // The position doubles as the id, so an entry's id shifts once a row above it is removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Inflates a row only when no recycled view is offered; otherwise the holder cached in the
        // tag skips the findViewById lookups.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.layout_wiki_watchful_items, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final WikiPeopleEntity e = mListData.get(position);
        holder.name.setText(e.getName());
        holder.school.setText(e.getSchool());

        // Rows are joined by connector lines: the first row hides its top line and the last row
        // hides its bottom line. With 3 rows, row 0 shows only its bottom line, row 1 shows both
        // and row 2 shows only its top line.
        holder.ivTop.setVisibility(position==0?View.GONE:View.VISIBLE);
        holder.ivBottom.setVisibility(position==(getCount()-1)?View.GONE:View.VISIBLE);

        AccountController.setAvatar(mContext, holder.image, e.getAvatar());
        // A new listener is attached on every bind so that a recycled view acts on this row's
        // entity, not on the entity it showed before.
        holder.cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                wpf.requestCancelFollow(e.getUid());
            }
        });
        // The empty listener makes the row take taps while doing nothing with them.
        convertView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

            }
        });

        return convertView;
    }

    static final class ViewHolder {
        ImageView image;
        TextView name;
        TextView school;
        ImageView ivTop,ivBottom;
        Button cancel;

        public ViewHolder(View view) {
            image = (ImageView) view.findViewById(R.id.iv_know_home_photo);
            name = (TextView) view.findViewById(R.id.tv_wiki_watchful_name);
            school = (TextView) view
                    .findViewById(R.id.tv_wiki_watchful_school);
            ivTop = (ImageView) view.findViewById(R.id.iv_top_line);
            ivBottom = (ImageView) view.findViewById(R.id.iv_bottom_line);
            cancel = (Button) view.findViewById(R.id.btn_know_book);
        }

    }

}
