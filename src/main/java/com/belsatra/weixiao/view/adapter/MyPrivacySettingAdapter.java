/*
 * Turns a list of UserProfileFieldEntity records into privacy-setting rows. getCount takes its
 * size from the list, and getView inflates a row or reuses a recycled one, sets the title, and
 * picks a label from the entity's friend value. It also shows either a divider or a bottom block,
 * chosen by comparing the row's superType with the rows next to it. The list is held by reference,
 * so the caller's changes to it appear on the next getView pass.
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
import com.belsatra.weixiao.model.jentity.UserProfileFieldEntity;

import java.util.List;

public class MyPrivacySettingAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater mInflater;
    private List<UserProfileFieldEntity> entities;

    public MyPrivacySettingAdapter(List<UserProfileFieldEntity> entities, Context context) {
        this.context = context;
        mInflater = LayoutInflater.from(context);
        this.entities = entities;
    }

    @Override
    public int getCount() {
        // A null list gives zero rows, so the list view has no positions to request from getView.
        return entities == null ? 0 : entities.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        // A row is inflated and its views are looked up only when no recycled row is passed in.
        // The holder stored in the tag lets scrolling reuse those lookups.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.item_my_privacy, null);
            holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
            holder.tv_message = (TextView) convertView.findViewById(R.id.tv_message);
            holder.iv_right = (ImageView) convertView.findViewById(R.id.iv_right);
            holder.ll_line = (LinearLayout) convertView.findViewById(R.id.ll_line);
            holder.ll_bg = (LinearLayout) convertView.findViewById(R.id.ll_bg);
            holder.ll_bottom = (LinearLayout) convertView.findViewById(R.id.ll_bottom);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        UserProfileFieldEntity mEntity = entities.get(position);
        holder.tv_title.setText(mEntity.title);

        // Friend values 0, 1 and 3 map to three string resources. Any other value, for example 2,
        // leaves the label empty, which also clears text left over on a recycled row.
        String type = "";
        if (mEntity.friend == 0) {
            type = context.getString(R.string.privacy_1);
        } else if (mEntity.friend == 1) {
            type = context.getString(R.string.privacy_2);
        } else if (mEntity.friend == 3) {
            type = context.getString(R.string.privacy_3);
        }

        holder.tv_message.setText(type);

        // The first row always shows the divider and the last row always shows the bottom block.
        // Middle rows reach the superType checks only with 0 < position < count-1, so position+1
        // and position-1 are valid indexes. Example: with superTypes A, A, B, row 1 differs from
        // the row after it and gets the bottom block.
        if (position == 0) {
            holder.ll_line.setVisibility(View.VISIBLE);
            holder.ll_bottom.setVisibility(View.GONE);
        } else if (position == getCount() - 1) {
            holder.ll_line.setVisibility(View.GONE);
            holder.ll_bottom.setVisibility(View.VISIBLE);
        } else if (mEntity.superType != null && !mEntity.superType.equals(entities.get(position + 1).superType)) {
            holder.ll_line.setVisibility(View.GONE);
            holder.ll_bottom.setVisibility(View.VISIBLE);
        } else if (mEntity.superType != null && !mEntity.superType.equals(entities.get(position - 1).superType)) {
            holder.ll_line.setVisibility(View.VISIBLE);
            holder.ll_bottom.setVisibility(View.GONE);
        } else {
            holder.ll_line.setVisibility(View.VISIBLE);
            holder.ll_bottom.setVisibility(View.GONE);
        }

        return convertView;
    }

    static class ViewHolder {
        TextView tv_title;
        TextView tv_message;
        ImageView iv_right;
        LinearLayout ll_line, ll_bottom;
        LinearLayout ll_bg;
    }
}
