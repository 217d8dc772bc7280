/*
 * Feeds the wiki home list, whose rows show subject, message, like count, author, school, time and
 * a follow button, and open the detail screen on tap. Data arrives either by appending pages with
 * addListData or by replacing the list with setmList. Follow taps are passed to the owning
 * fragment, and setWikiFollowStatus updates every entry by one author at once. Lookups compare ids
 * as strings with equals.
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
import com.belsatra.weixiao.view.fragment.WikiHomeFragment;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class WikiHomeAdapter extends BaseAdapter {

    private List<WikiHomeEntity> mListData;

    private Context mContext;

    private DateFormat mSdf;

    /**
     * Owning fragment that handles follow requests; when it is null, the follow button does
     * nothing.
     */
    private WikiHomeFragment wf;

    public WikiHomeAdapter(Context context, WikiHomeFragment wf) {
        mContext = context;
        mSdf = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
        mListData = new ArrayList<WikiHomeEntity>();
        this.wf = wf;
    }

    /**
     * Appends rather than replaces, for paging; null input is ignored and triggers no redraw.
     */
    public void addListData(List<WikiHomeEntity> mList) {
        if (mList != null) {
            mListData.addAll(mList);
            notifyDataSetChanged();
        }
    }

    /**
     * Compares each entity's tid with the argument and returns the first match, or null when none
     * matches.
     */
    public WikiHomeEntity getEntityBySubuid(String tid) {
        for (WikiHomeEntity e : mListData) {
            if (e.getTid().equals(tid)) {
                return e;
            }
        }
        return null;
    }


    /**
     * 设置知百的关注状态
     *
     * @param uid
     * @param isBooked
     */
    public void setWikiFollowStatus(String uid, boolean isBooked) {

        // Every entry by the same author is updated, since one author can appear in several rows.
        List<WikiHomeEntity> mlist = getDataListByUid(uid);

        for (WikiHomeEntity e : mlist) {
            // updateEntity puts the entity back at the position of the first entry that shares its
            // tid; a single notifyDataSetChanged follows after the loop.
            e.setSubuid(isBooked);
            updateEntity(e);
        }
        notifyDataSetChanged();
    }

    public List<WikiHomeEntity> getDataListByUid(String uid) {

        List<WikiHomeEntity> res = new ArrayList<>();

        for (WikiHomeEntity e : mListData) {
            if (e.getUid().equals(uid)) {
                res.add(e);
            }
        }
        return res;
    }

    /**
     * Replaces only the first entry with a matching tid; an entity whose tid is not in the list is
     * not added.
     */
    public void updateEntity(WikiHomeEntity entity) {
        for (int i = 0; i < mListData.size(); ++i) {
            WikiHomeEntity c = mListData.get(i);
            if (c.getTid().equals(entity.getTid())) {
                mListData.set(i, entity);
                break;
            }
        }
    }

    public void setmList(List<WikiHomeEntity> mList) {

        // Unlike addListData, this swaps the reference; null is ignored, so the previous data
        // stays.
        if (mList != null) {
            mListData = mList;
            notifyDataSetChanged();
        }

    }

    public synchronized void remove(WikiHomeEntity chat) {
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
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_know_home_items, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final WikiHomeEntity e = mListData.get(position);
        holder.title.setText(e.getSubject());
        holder.content.setText(e.getMessage());
        holder.support.setText(e.getLikes());
        holder.name.setText(e.getName());
        holder.school.setText("| " + e.getSchool());
        // dateline is a numeric string in seconds; Long.parseLong throws NumberFormatException for
        // non-numeric text.
        holder.time.setText(mSdf.format(new Date(Long.parseLong(e.getDateline()) * 1000)));

        // The connector lines are hidden at the ends of the list: with 3 rows, row 0 has no top
        // line and row 2 has no bottom line.
        holder.ivTop.setVisibility(position == 0 ? View.GONE : View.VISIBLE);

        holder.ivBottom.setVisibility(position == getCount() - 1 ? View.GONE : View.VISIBLE);

        //是否顯示已經关注
        holder.book.setEnabled(!e.isSubuid());
        holder.book.setText(e.isSubuid() ? mContext.getString(R.string.wiki_home_booked) : mContext.getString(R.string.wiki_home_do_book));

        AccountController.setAvatar(mContext, holder.image, e.getAvatar());//加载头像

        holder.book.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (wf != null) {
                    // Sends the author uid, not the tid.
                    wf.requestFollowWiki(e.getUid());
                }
            }
        });

        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent detail = new Intent(mContext, WikiDetailActivity.class);
                // getTid already returns a String, so it is passed as is.
                detail.putExtra("extra_wiki_detail_id", e.getTid());
                mContext.startActivity(detail);
            }
        });
        return convertView;
    }
    static final class ViewHolder {
        ImageView image;

        ImageView ivTop, ivBottom;

        TextView title;

        TextView support;

        TextView content;

        TextView name;

        TextView school;

        TextView time;

        Button book;

        public ViewHolder(View view) {
            image = (ImageView) view.findViewById(R.id.iv_know_home_photo);
            ivTop = (ImageView) view.findViewById(R.id.iv_top_line);
            ivBottom = (ImageView) view.findViewById(R.id.iv_bottom_line);
            title = (TextView) view.findViewById(R.id.tv_know_home_title);
            support = (TextView) view.findViewById(R.id.tv_know_zan_num);
            content = (TextView) view.findViewById(R.id.tv_know_content);
            name = (TextView) view.findViewById(R.id.tv_know_home_name);
            school = (TextView) view.findViewById(R.id.tv_know_home_school);
            time = (TextView) view.findViewById(R.id.tv_know_home_time);
            book = (Button) view.findViewById(R.id.btn_know_book);
        }
    }
}
