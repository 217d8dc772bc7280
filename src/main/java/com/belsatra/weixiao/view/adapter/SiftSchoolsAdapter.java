/*
 * Lists district entries by name, using the same row layout as the class list. It checks the entry
 * whose id equals provinceId and shows an arrow on entries that carry a non-empty child list.
 * setData and setChecked only replace fields, so the caller must refresh the list afterwards for
 * the change to appear.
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
import com.belsatra.weixiao.model.jentity.InvertedDistrictEntity;

import java.util.List;

public class SiftSchoolsAdapter extends BaseAdapter {

    private List<InvertedDistrictEntity> dataList;

    private LayoutInflater mInflater;

    /**
     * Id of the checked entry; the values 0 and -1 both mean nothing is checked.
     */
    private int provinceId;

    public SiftSchoolsAdapter(List<InvertedDistrictEntity> dataList, int provinceId, Context context) {
        this.mInflater = LayoutInflater.from(context);
        this.dataList = dataList;
        this.provinceId = provinceId;
    }

    public void setData(List<InvertedDistrictEntity> dataList) {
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
            // This holder also looks up the arrow and divider views, which the class list leaves
            // untouched.
            holder.iv_arrow = (ImageView) convertView.findViewById(R.id.iv_arrow);
            holder.iv_divider = (ImageView) convertView.findViewById(R.id.iv_divider);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        InvertedDistrictEntity entity = dataList.get(position);
        holder.tv_name.setText(entity.name);
        holder.iv_divider.setVisibility(View.VISIBLE);
        // With provinceId 12 only the entry with id 12 shows the check; with 0 or -1 every row
        // hides it.
        if (provinceId != 0 && provinceId != -1) {
            if (entity.id == provinceId) {
                holder.iv_checked.setVisibility(View.VISIBLE);
            } else {
                holder.iv_checked.setVisibility(View.GONE);
            }
        } else {
            holder.iv_checked.setVisibility(View.GONE);
        }


        // A null child list and an empty one are treated alike, so neither shows the arrow.
        if (entity.list != null && !entity.list.isEmpty()) {
            holder.iv_arrow.setVisibility(View.VISIBLE);
        } else {
            holder.iv_arrow.setVisibility(View.GONE);
        }

        return convertView;
    }

    public void setChecked(int provinceId) {
        this.provinceId = provinceId;
    }

    class ViewHolder {
        TextView tv_name;
        ImageView iv_arrow, iv_checked, iv_divider;
    }
}
