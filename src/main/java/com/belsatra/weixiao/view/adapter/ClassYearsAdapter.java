/*
 * Supplies a list view with one row per year-grade entity, showing its name and a check mark on
 * each row whose yeargrade equals the chosen year string. The chosen year comes from the
 * constructor and is changed through setChecked, which redraws the rows. setData swaps the list
 * without notifying the view, so the rows change only after a later refresh.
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
import com.belsatra.weixiao.model.jentity.YearGradeEntity;

import java.util.List;

public class ClassYearsAdapter extends BaseAdapter {

    private LayoutInflater mInflater;
    private List<YearGradeEntity> dataList;
    private Context context;
    private String year;

    public ClassYearsAdapter(List<YearGradeEntity> dataList, String year, Context context) {
        this.mInflater = LayoutInflater.from(context);
        this.dataList = dataList;
        this.context = context;
        this.year = year;
    }

    /**
     * Replaces the backing list but does not call notifyDataSetChanged. The new data shows only
     * after the next refresh, such as the one setChecked triggers.
     */
    public void setData(List<YearGradeEntity> dataList) {
        this.dataList = dataList;
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public Object getItem(int position) {
        // Positions past the end return null instead of throwing. getView still indexes the list
        // directly.
        if (position < dataList.size()) {
            return dataList.get(position);
        } else return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        if (view == null) {
            holder = new ViewHolder();
            view = mInflater.inflate(R.layout.item_sift_classes, null);
            holder.tv_name = (TextView) view.findViewById(R.id.tv_name);
            holder.iv_checked = (ImageView) view.findViewById(R.id.iv_checked);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        YearGradeEntity entity = dataList.get(position);
        holder.tv_name.setText(entity.name);
        // year must be non-null, because equals is called on it. A null entity.yeargrade shows no
        // check mark.
        if (year.equals(entity.yeargrade)) {
            holder.iv_checked.setVisibility(View.VISIBLE);
        } else {
            holder.iv_checked.setVisibility(View.GONE);
        }
        // The divider is set visible on every row, whether the row is newly inflated or recycled.
        view.findViewById(R.id.iv_divider).setVisibility(View.VISIBLE);
        return view;
    }

    public void setChecked (String year) {
        this.year = year;
        this.notifyDataSetChanged();
    }

    class ViewHolder {
        TextView tv_name;
        ImageView iv_checked;
    }

}
