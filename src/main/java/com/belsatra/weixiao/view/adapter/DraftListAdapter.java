/*
 * Shows draft messages in the shared item_task_list row layout. Only the date, subject and sender
 * are filled in, and the task-specific parts of the layout are hidden. initList replaces the
 * backing list and triggers a redraw, and getView binds each MessageBean by position.
 */
package com.belsatra.weixiao.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belsatra.weixiao.R;
import com.belsatra.weixiao.model.jentity.DraftListEntity;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class DraftListAdapter extends BaseAdapter {

    private static final String TAG = "DraftListAdapter";

    private Context mContext;

    /**
     * Stays null until initList is called. getCount reports 0 in that case.
     */
    private List<DraftListEntity.MessageBean> mList;

    public DraftListAdapter(Context context) {
        this.mContext = context;
    }

    /**
     * Keeps the given list by reference and redraws at once.
     */
    public void initList(List<DraftListEntity.MessageBean> list) {
        mList = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mList != null ? mList.size() : 0;
    }

    @Override
    public Object getItem(int i) {
        return mList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        DraftViewHolder viewHolder;
        // New rows look up every child view once and store them in the tag. Recycled rows reuse
        // the holder.
        if (view == null) {
            viewHolder = new DraftViewHolder();
            LayoutInflater inflater = LayoutInflater.from(mContext);
            view = inflater.inflate(R.layout.item_task_list, null);
            viewHolder.tv_title = (TextView) view.findViewById(R.id.tv_title);
            viewHolder.iv_answer = (ImageView) view.findViewById(R.id.iv_answer);
            viewHolder.tv_time_top = (TextView) view.findViewById(R.id.tv_time_top);
            viewHolder.tv_time_bottom = (TextView) view.findViewById(R.id.tv_time_bottom);
            viewHolder.tv_sender = (TextView) view.findViewById(R.id.tv_sender);
            viewHolder.tv_see = (TextView) view.findViewById(R.id.tv_see);
            viewHolder.tv_reply = (TextView) view.findViewById(R.id.tv_reply);
            viewHolder.tv_complete = (TextView) view.findViewById(R.id.tv_complete);
            viewHolder.iv_state = (ImageView) view.findViewById(R.id.iv_state);
            viewHolder.ll_time = (LinearLayout) view.findViewById(R.id.ll_time);
            viewHolder.ll_top = (LinearLayout) view.findViewById(R.id.ll_top);
            viewHolder.ll_bottom = (LinearLayout) view.findViewById(R.id.ll_bottom);
            viewHolder.ll_bg_expect = (LinearLayout) view.findViewById(R.id.ll_bg_expect);
            viewHolder.ll_bg_all = (LinearLayout) view.findViewById(R.id.ll_bg_all);
            viewHolder.tv_expect = (TextView) view.findViewById(R.id.tv_expect);
            view.setTag(viewHolder);
        } else {
            viewHolder = (DraftViewHolder) view.getTag();
        }
        DraftListEntity.MessageBean messageBean = mList.get(position);
        // dateline is in seconds, so it is multiplied by 1000 for Date. "MMdd" is formatted in the
        // device's default time zone. For example, March 7 gives "0307", which shows day "07" on
        // top and "03月" below.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MMdd");
        String mdStr = simpleDateFormat.format(new Date(Long.valueOf(messageBean.getDateline()) * 1000L));
        String month = mdStr.substring(0, 2);
        String day = mdStr.substring(2, 4);
        viewHolder.tv_time_top.setText(day);
        viewHolder.tv_time_bottom.setText(month + "月");
        // The task layout's view count, reply count, expectation, completion and answer parts do
        // not apply to drafts. They are hidden on every bind, so a recycled row never shows them.
        viewHolder.tv_see.setVisibility(View.GONE);
        viewHolder.tv_reply.setVisibility(View.GONE);
        viewHolder.tv_title.setText(messageBean.getSubject());
        viewHolder.tv_sender.setText(messageBean.getName());
        viewHolder.ll_bg_expect.setVisibility(View.GONE);
        viewHolder.tv_complete.setVisibility(View.GONE);
        viewHolder.iv_answer.setVisibility(View.GONE);
        return view;
    }

    /**
     * Mirrors the ids in item_task_list. Some fields, such as iv_state and ll_time, are looked up
     * but never changed here.
     */
    class DraftViewHolder {
        TextView tv_time_top;
        TextView tv_time_bottom;
        TextView tv_title;
        TextView tv_sender;
        TextView tv_see;
        TextView tv_reply;
        TextView tv_complete;
        TextView tv_expect;
        ImageView iv_answer;
        ImageView iv_state;
        LinearLayout ll_time;
        LinearLayout ll_top;
        LinearLayout ll_bottom;
        LinearLayout ll_bg_expect;
        LinearLayout ll_bg_all;
    }

}
