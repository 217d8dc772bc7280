/*
 * Renders a fixed six-row class-details form, with rows 0 to 5 each laid out differently by
 * position rather than by data. Every bind first hides the optional parts and then shows the ones
 * its position needs, so recycled rows do not carry over state. Row 2 appears only when
 * setHasClassYear(true) was called, and row 3 is hidden when RegisterController reports a bureau
 * account. Row 4 turns its numeric content into a label from the join_perm_list string array.
 */
package com.belsatra.weixiao.view.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belsatra.weixiao.R;
import com.belsatra.weixiao.controller.custom.AccountController;
import com.belsatra.weixiao.controller.custom.RegisterController;
import com.belsatra.weixiao.model.jentity.EditClassDetailEntity;

import java.util.List;

/**
 *
 * 编辑班级 详细资料的Adapter
 */

public class EditClassDetailAdapter extends BaseAdapter {
    private Context mContext;
    private LayoutInflater mInflater;
    /**
     * Expected in row order. getView picks each row's layout from the index alone, so reordering
     * the list changes which entity gets which treatment.
     */
    private List<EditClassDetailEntity> dataList;
    /**
     * Defaults to false, so row 2 stays hidden unless the caller enables it.
     */
    private boolean hasClassYear;

    public EditClassDetailAdapter(List<EditClassDetailEntity> dataList, Context context) {
        this.mContext = context;
        this.mInflater = LayoutInflater.from(mContext);
        this.dataList = dataList;
    }


    @Override
    public int getCount() {
        return dataList != null ? dataList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Swaps the list without notifyDataSetChanged, so the caller has to trigger the redraw.
     */
    public void setData(List<EditClassDetailEntity> dataList) {
        this.dataList = dataList;
    }

    public void setHasClassYear(boolean hasClassYear) {
        this.hasClassYear = hasClassYear;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.item_edit_class_detail, null);
            holder.ll_bg = (LinearLayout) convertView.findViewById(R.id.ll_bg);
            holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
            holder.iv_avatar = (ImageView) convertView.findViewById(R.id.iv_avatar);
            holder.tv_intro = (TextView) convertView.findViewById(R.id.tv_intro);
            holder.ll_top = (LinearLayout) convertView.findViewById(R.id.ll_top);
            holder.iv_line_top = (ImageView) convertView.findViewById(R.id.iv_line_top);
            holder.iv_line_bottom = (ImageView) convertView.findViewById(R.id.iv_line_bottom);
            holder.iv_item_bottom_line = (ImageView) convertView.findViewById(R.id.iv_item_bottom_line);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Resets every optional part before the position branches. A hidden row (row 2 or 3) only
        // hides ll_bg, so its list slot is still returned.
        holder.ll_top.setVisibility(View.GONE);
        holder.iv_line_top.setVisibility(View.GONE);
        holder.iv_line_bottom.setVisibility(View.GONE);
        holder.iv_item_bottom_line.setVisibility(View.GONE);
        holder.ll_bg.setVisibility(View.VISIBLE);

        EditClassDetailEntity entity = dataList.get(position);
        String[] joinPermList = mContext.getResources().getStringArray(R.array.join_perm_list);
        // Reuses the row background's existing params and changes only the height in each branch.
        LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) holder.ll_bg.getLayoutParams();

        if (position == 0) {
            // Converts dp to pixels for the current screen. For example, 74dp at density 2.0
            // becomes 148px.
            linearParams.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 74, mContext.getResources().getDisplayMetrics());
            holder.ll_bg.setLayoutParams(linearParams);

            holder.tv_title.setText(entity.title);
            holder.iv_avatar.setVisibility(View.VISIBLE);
            holder.tv_intro.setVisibility(View.GONE);
            holder.ll_top.setVisibility(View.VISIBLE);
            holder.iv_line_top.setVisibility(View.VISIBLE);
            holder.iv_item_bottom_line.setVisibility(View.VISIBLE);

            // For the avatar row, content is passed to AccountController to load the class image
            // rather than being shown as text.
            AccountController.setClassAvatar(mContext, holder.iv_avatar, entity.content);
        } else if (position == 1) {
            linearParams.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 44, mContext.getResources().getDisplayMetrics());
            holder.ll_bg.setLayoutParams(linearParams);

            holder.tv_title.setText(entity.title);
            holder.iv_avatar.setVisibility(View.GONE);
            holder.tv_intro.setVisibility(View.VISIBLE);
            holder.tv_intro.setText(entity.content);
            holder.iv_item_bottom_line.setVisibility(View.VISIBLE);
        } else if (position == 2) {
            if (hasClassYear) {
                linearParams.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 44, mContext.getResources().getDisplayMetrics());
                holder.ll_bg.setLayoutParams(linearParams);

                holder.tv_title.setText(entity.title);
                holder.iv_avatar.setVisibility(View.GONE);
                holder.tv_intro.setVisibility(View.VISIBLE);
                holder.tv_intro.setText(entity.content);
                holder.iv_item_bottom_line.setVisibility(View.VISIBLE);
            } else {
                holder.ll_bg.setVisibility(View.GONE);
            }
        } else if (position == 3) {
            // Bureau accounts hide this row whatever its content.
            if (RegisterController.getInstance().isBureau()) {
                holder.ll_bg.setVisibility(View.GONE);
            } else {
                linearParams.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 44, mContext.getResources().getDisplayMetrics());
                holder.ll_bg.setLayoutParams(linearParams);

                holder.tv_title.setText(entity.title);
                holder.iv_avatar.setVisibility(View.GONE);
                holder.tv_intro.setVisibility(View.VISIBLE);
                holder.tv_intro.setText(entity.content);
                holder.iv_item_bottom_line.setVisibility(View.VISIBLE);
            }
        } else if (position == 4) {
            linearParams.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 44, mContext.getResources().getDisplayMetrics());
            holder.ll_bg.setLayoutParams(linearParams);

            holder.tv_title.setText(entity.title);
            holder.iv_avatar.setVisibility(View.GONE);
            holder.tv_intro.setVisibility(View.VISIBLE);
            // content must be a decimal index inside join_perm_list's bounds. For example, "1"
            // shows the array's second label, and non-numeric text makes parseInt throw.
            holder.tv_intro.setText(joinPermList[Integer.parseInt(entity.content)]);
            holder.iv_item_bottom_line.setVisibility(View.VISIBLE);
        } else if (position == 5) {
            // The last row is taller and draws iv_line_bottom instead of the item separator, which
            // closes the form.
            linearParams.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 66, mContext.getResources().getDisplayMetrics());
            holder.ll_bg.setLayoutParams(linearParams);

            holder.tv_title.setText(entity.title);
            holder.iv_avatar.setVisibility(View.GONE);
            holder.tv_intro.setVisibility(View.VISIBLE);
            holder.tv_intro.setText(entity.content);
            holder.iv_line_bottom.setVisibility(View.VISIBLE);
        }

        return convertView;
    }

    static final class ViewHolder  {
        LinearLayout ll_top, ll_bg;
        TextView tv_title, tv_intro;
        ImageView iv_avatar, iv_line_top, iv_line_bottom, iv_item_bottom_line;
    }
}
