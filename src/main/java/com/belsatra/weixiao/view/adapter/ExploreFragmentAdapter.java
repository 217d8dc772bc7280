/*
 * Shows the discover list, where groups of modules are flattened into one run of rows. Position 0
 * gets a top block, and the last row of each group gets a bottom block instead of a divider.
 * getIndexes turns a flat position into a group index and an index within that group; getEntity
 * and isLast both depend on it. Each row shows a name and icon, plus a red dot chosen from the
 * module type, the account role and the unread state reported by RedDotController.
 */
package com.belsatra.weixiao.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.belsatra.weixiao.R;
import com.belsatra.weixiao.controller.custom.AccountController;
import com.belsatra.weixiao.controller.custom.RedDotController;
import com.belsatra.weixiao.controller.custom.RegisterController;
import com.belsatra.weixiao.model.dao.ConfigDao;
import com.belsatra.weixiao.model.jentity.ExploreModuleEntity;

import java.util.ArrayList;

/**
 * 发现列表
 */
public class ExploreFragmentAdapter extends BaseAdapter {

    /**
     * Each inner list is one group; row positions run through the groups in order.
     */
    private ArrayList<ArrayList<ExploreModuleEntity>> lists;
    private LayoutInflater mInflater;
    /**
     * Total row count cached by the latest getCount call; getItem compares against this value and
     * does not recompute it.
     */
    private int length;
    private Context context;

    public ExploreFragmentAdapter(Context context, ArrayList<ArrayList<ExploreModuleEntity>> lists) {
        this.mInflater = LayoutInflater.from(context);
        this.lists = lists;
        this.context = context;

    }

    public void setList(ArrayList<ArrayList<ExploreModuleEntity>> lists) {
        // Replaces the groups without calling notifyDataSetChanged, so the rows change only when
        // the list is next told to refresh.
        this.lists = lists;
    }

    @Override
    public int getCount() {
        if (lists == null)
            return 0;
        // Recounted on every call so it matches whatever setList last stored.
        length = 0;
        for (int i = 0; i < lists.size(); i++) {
            length += lists.get(i).size();
        }
        return length;
    }

    @Override
    public Object getItem(int position) {
        if (position > length)
            return null;
        return getEntity(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    private void initView(View convertView, ViewHolder holder) {
        holder.txt_setting_name = (TextView) convertView.findViewById(R.id.txt_setting_name);
        holder.iv_hot = (ImageView) convertView.findViewById(R.id.iv_hot);
        holder.iv_avatar = (ImageView) convertView.findViewById(R.id.iv_avatar);
        holder.iv_new = (ImageView) convertView.findViewById(R.id.iv_new);
        holder.iv_icon = (ImageView) convertView.findViewById(R.id.iv_icon);
        holder.tv_new_count = (TextView) convertView.findViewById(R.id.tv_new_count);
        holder.tv_count = (TextView) convertView.findViewById(R.id.tv_count);
        holder.cb_setting = (CheckBox) convertView.findViewById(R.id.cb_setting);
        holder.iv_line = (ImageView) convertView.findViewById(R.id.iv_line);
        holder.ll_bottom = (LinearLayout) convertView.findViewById(R.id.ll_bottom);
        holder.ll_top = (LinearLayout) convertView.findViewById(R.id.ll_top);
        holder.ll_all = (LinearLayout) convertView.findViewById(R.id.ll_all);
        holder.iv_new_message = (ImageView) convertView.findViewById(R.id.iv_new_message);
        holder.iv_main_new = (ImageView) convertView.findViewById(R.id.iv_main_new);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.item_explore_fragment, null);
            initView(convertView, holder);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Every optional view is reset first, because a recycled row may still show views turned
        // on for another module. The branches below only switch views on.
        holder.iv_hot.setVisibility(View.GONE);
        holder.iv_avatar.setVisibility(View.GONE);
        holder.cb_setting.setVisibility(View.GONE);
        holder.tv_count.setVisibility(View.GONE);
        holder.iv_new.setVisibility(View.GONE);
        holder.ll_top.setVisibility(View.GONE);
        holder.ll_all.setVisibility(View.VISIBLE);
        holder.tv_new_count.setVisibility(View.GONE);

        holder.iv_main_new.setVisibility(View.GONE);

        ExploreModuleEntity entity = getEntity(position);
        holder.txt_setting_name.setText(entity.name);
        Glide.with(context)
                .load(entity.icon)
                .centerCrop()
                .placeholder(R.drawable.icon_xyq)
                .error(R.drawable.icon_xyq)
                .into(holder.iv_icon);

        // Only the very first row across all groups shows the top block; the first row of a later
        // group does not.
        if (position == 0) {
            holder.ll_top.setVisibility(View.VISIBLE);
        } else {
            holder.ll_top.setVisibility(View.GONE);
        }

        // The end of a group shows the bottom block instead of the divider line.
        if (isLast(position)) {
            holder.iv_line.setVisibility(View.GONE);
            holder.ll_bottom.setVisibility(View.VISIBLE);
        } else {
            holder.iv_line.setVisibility(View.VISIBLE);
            holder.ll_bottom.setVisibility(View.GONE);
        }

        // Only the first matching branch runs. Bureau accounts never get the main red dot, and
        // types 10001 and 36 show it only for teachers.
        if (RegisterController.getInstance().isBureau()) {
            holder.iv_main_new.setVisibility(View.GONE);
        } else if (AccountController.isTeacher() && entity.type == 10001) {
            if (RedDotController.getInstance().CircleHasNew()) {
                holder.iv_main_new.setVisibility(View.VISIBLE);
            }
        } else if (entity.type == 10007) {
            if (RedDotController.getInstance().schoolLeaveHasNew()) {
                holder.iv_main_new.setVisibility(View.VISIBLE);
            }
        } else if (entity.type == 10012) {
            // The dot shows when either the first-argument-1 or the first-argument-2 query reports
            // something new for this type; the same pattern repeats for 10013 and 10014.
            if (RedDotController.getInstance().schoolCarAndRepairAndDocumentHasNew(1L, 10012L)
                    || RedDotController.getInstance().schoolCarAndRepairAndDocumentHasNew(2L, 10012L)) {
                holder.iv_main_new.setVisibility(View.VISIBLE);
            }
        } else if (entity.type == 10013) {
            if (RedDotController.getInstance().schoolCarAndRepairAndDocumentHasNew(1L, 10013L)
                    || RedDotController.getInstance().schoolCarAndRepairAndDocumentHasNew(2L, 10013L)) {
                holder.iv_main_new.setVisibility(View.VISIBLE);
            }
        } else if (entity.type == 10014) {
            if (RedDotController.getInstance().schoolCarAndRepairAndDocumentHasNew(1L, 10014L)
                    || RedDotController.getInstance().schoolCarAndRepairAndDocumentHasNew(2L, 10014L)) {
                holder.iv_main_new.setVisibility(View.VISIBLE);
            }
            // For type 10014 a second marker, iv_new, is decided by a config flag, apart from the
            // red dot.
            if (ConfigDao.getInstance().showDocumentApprovalNew()) {
                holder.iv_new.setVisibility(View.VISIBLE);
            }
        } else if (AccountController.isTeacher() && entity.type == 36
                && RedDotController.getInstance().schoolFileHasNew()) {
            holder.iv_main_new.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    @SuppressWarnings("unused")
    static class ViewHolder {
        TextView txt_setting_name;
        ImageView iv_hot;
        ImageView iv_avatar;
        ImageView iv_new;
        ImageView iv_icon;
        TextView tv_count;
        TextView tv_new_count;
        CheckBox cb_setting;
        ImageView iv_line;
        LinearLayout ll_bottom;
        LinearLayout ll_all;
        LinearLayout ll_top;
        ImageView iv_new_message;
        ImageView iv_main_new;
    }

    /**
     * Throws if position is past the total row count, because getIndexes walks beyond the last
     * group.
     */
    private ExploreModuleEntity getEntity(int position) {
        int[] indexes = getIndexes(position);
        return lists.get(indexes[0]).get(indexes[1]);
    }

    /**
     * The loop subtracts each group's size until the position fits inside a group. For group sizes
     * [2, 3] and position 3: 3 > 1, so position becomes 1 and i becomes 1; then 1 > 2 is false,
     * giving {1, 1}. An empty group is skipped, since any non-negative position exceeds its size
     * minus one.
     */
    private int[] getIndexes(int position) {
        int i = 0;
        while (position > lists.get(i).size() - 1) {
            position -= lists.get(i).size();
            i++;
        }
        return new int[]{i, position};
    }

    private boolean isLast(int position) {
        //是所在分组的最后一个元素时返回true
        int[] indexes = getIndexes(position);
        // Compares the in-group index with that group's last index; in the [2, 3] example,
        // positions 1 and 4 are last.
        return indexes[1] >= lists.get(indexes[0]).size() - 1;
    }
}
