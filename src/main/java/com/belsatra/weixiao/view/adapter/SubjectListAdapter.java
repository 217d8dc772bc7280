/*
 * Shows a list of subjects, each row with the course name, a tick image chosen by the entity's
 * selected flag, and a divider under every row but the last.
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
import com.belsatra.weixiao.model.jentity.SubjectEntity;

import java.util.ArrayList;

public class SubjectListAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private ArrayList<SubjectEntity> list;

    public SubjectListAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    /**
     * The adapter is not refreshed here, so the caller must call notifyDataSetChanged after
     * setting a list; a null list counts as empty.
     */
    public void setList(ArrayList<SubjectEntity> list) {
        this.list = list;
    }

    @Override
    public int getCount() {
        return null != list ? list.size() : 0;
    }

    /**
     * Rows expose no item objects or ids; getView reads each entity straight from list.
     */
    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        if (view == null) {
            viewHolder = new ViewHolder();
            view = inflater.inflate(R.layout.item_select_job, null);
            viewHolder.tv_job = (TextView) view.findViewById(R.id.tv_job);
            viewHolder.iv_tick = (ImageView) view.findViewById(R.id.iv_tick);
            viewHolder.iv_line = (ImageView) view.findViewById(R.id.iv_line);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        // The divider is made visible first because a recycled view may have been the last row
        // before.
        viewHolder.iv_line.setVisibility(View.VISIBLE);
        SubjectEntity entity = list.get(i);
        viewHolder.tv_job.setText(entity.course);
        if (entity.selected) {
            viewHolder.iv_tick.setBackgroundResource(R.drawable.rb_gander_big_p);
        } else {
            viewHolder.iv_tick.setBackgroundResource(R.drawable.rb_gander_big_d);
        }
        // getCount gives the current size, so with four subjects only the row at index 3 loses its
        // divider.
        if (i == getCount() - 1) {
            viewHolder.iv_line.setVisibility(View.GONE);
        }

        return view;
    }

    class ViewHolder {
        TextView tv_job;
        ImageView iv_tick;
        ImageView iv_line;
    }
}
