/*
 * Lists year-grade entries by name and puts a check mark on the entry whose yeargrade matches the
 * stored value. setData and setChecked only replace fields and do not call notifyDataSetChanged,
 * so the caller has to refresh the list for a change to show.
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
import com.belsatra.weixiao.controller.utils.StringUtil;
import com.belsatra.weixiao.model.jentity.YearGradeEntity;

import java.util.List;

public class SiftClassesAdapter extends BaseAdapter {

    private List<YearGradeEntity> dataList;

    private LayoutInflater mInflater;

    private Context context;

    /**
     * Key of the checked row; when it is empty, the entry whose yeargrade is "0" is checked
     * instead.
     */
    private String yeargrade;

    public SiftClassesAdapter(List<YearGradeEntity> dataList, String yeargrade, Context context) {
        this.mInflater = LayoutInflater.from(context);
        this.dataList = dataList;
        this.context = context;
        this.yeargrade = yeargrade;
    }

    public void setData(List<YearGradeEntity> dataList) {
        this.dataList = dataList;
    }

    public int getCount() {
        return dataList.size();
    }

    public Object getItem(int position) {
        // A position past the end returns null instead of throwing.
        if (position >= dataList.size()) {
            return null;
        }
        return dataList.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.item_sift_classes, null);

            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.iv_checked = (ImageView) convertView.findViewById(R.id.iv_checked);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        
        YearGradeEntity entity = dataList.get(position);
        holder.tv_name.setText(entity.name);

        // With an empty stored key and rows whose yeargrade is "0" and "3", only the "0" row shows
        // the check, so "0" works as the default choice.
        if (StringUtil.isEmpty(yeargrade)) {
            if (entity.yeargrade.equals("0")) {
                holder.iv_checked.setVisibility(View.VISIBLE);
            } else {
                // Visibility is set in every branch because row views are recycled, and a check
                // left over from an earlier row would otherwise stay on screen.
                holder.iv_checked.setVisibility(View.GONE);
            }
        } else if (yeargrade.equals(entity.yeargrade)) {
            holder.iv_checked.setVisibility(View.VISIBLE);
        } else {
            holder.iv_checked.setVisibility(View.GONE);
        }


        return convertView;
    }

    public void setChecked(String yeargrade) {
        this.yeargrade = yeargrade;
    }

    class ViewHolder {
        TextView tv_name;
        ImageView iv_checked;
    }
}
