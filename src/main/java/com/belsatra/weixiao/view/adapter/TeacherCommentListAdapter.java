/*
 * Binds a list of teacher comments to rows: each row shows the teacher's avatar, name and time,
 * then a nested stack of tip views built at bind time, one per entry in the item's contents, each
 * holding one child line per entry in that tip's child list. setList swaps the whole list and
 * redraws. getView reuses the row's ViewHolder and hands its tip container to addTip, which calls
 * addChildTip once per tip. Both builders clear their container first and colour every piece from
 * the tip's parent_tag_id, so a recycled row never shows the previous item's tips.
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
import com.belsatra.weixiao.controller.custom.AccountController;
import com.belsatra.weixiao.model.jentity.TeacherCommentListSeeChildTipEntity;
import com.belsatra.weixiao.model.jentity.TeacherCommentListSeeSomeEntity;
import com.belsatra.weixiao.model.jentity.TeacherCommentListSeeTipEntity;

import java.util.ArrayList;

public class TeacherCommentListAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater mInflater;

    /**
     * Held by reference as passed to setList; a null list reads as zero rows.
     */
    private ArrayList<TeacherCommentListSeeSomeEntity> list;

    public TeacherCommentListAdapter(Context context) {
        this.context = context;
        mInflater = LayoutInflater.from(context);
    }

    public void setList(ArrayList<TeacherCommentListSeeSomeEntity> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list == null ? null : list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A fresh row is inflated without a parent and tagged with its ViewHolder, while a
        // recycled row gets its holder back from the tag, so the view lookups run once per
        // inflated row.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_teacher_comment_list, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        TeacherCommentListSeeSomeEntity entity = list.get(position);

        // Avatar, name and time are set on every bind, overwriting whatever a recycled row showed
        // before.
        AccountController.setAvatar(context, holder.iv_avatar, entity.avatar);
        holder.tv_name.setText(entity.teacher_name);
        holder.tv_time.setText(entity.time);

        // With no contents the tip container is still emptied, because a recycled row may carry
        // tips from an earlier item.
        if (list == null || entity == null || entity.contents == null) {
            holder.ll_tips.removeAllViews();
        } else {
            addTip(holder.ll_tips, entity);
        }

        return convertView;
    }

    private class ViewHolder {
        ImageView iv_avatar;
        TextView tv_name;
        TextView tv_time;
        LinearLayout ll_tips;

        public ViewHolder(View convertView) {
            iv_avatar = (ImageView) convertView.findViewById(R.id.iv_avatar);
            tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            tv_time = (TextView) convertView.findViewById(R.id.tv_time);
            ll_tips = (LinearLayout) convertView.findViewById(R.id.ll_tips);
        }
    }

    /**
     * Rebuilds the tip stack for one item, and clearing first matters: without it each rebind of a
     * recycled row would append another full set. Example: contents with two tips, the first
     * having parent_tag_id 6 and three children, yields two tip views, the first with a yellow
     * icon and text and three child lines with yellow labels.
     */
    private void addTip(LinearLayout ll_parent, TeacherCommentListSeeSomeEntity entity) {
        ll_parent.removeAllViews();

        int size = entity.contents.size();
        if (size == 0) {
            return;
        }

        for (int i = 0; i < size; i++) {
            TeacherCommentListSeeTipEntity newDetailEntity = entity.contents.get(i);
            // Each tip is freshly inflated with no parent, so the layout root's own size settings
            // are not applied; the explicit full-width, wrap-height params below supply them when
            // it is added.
            View view = mInflater.inflate(R.layout.layout_comment_tip, null);
            ImageView iv_comment_top = (ImageView) view.findViewById(R.id.iv_comment_top);
            TextView tv_comment_tip = (TextView) view.findViewById(R.id.tv_comment_tip);
            LinearLayout ll_child_tips = (LinearLayout) view.findViewById(R.id.ll_child_tips);

            tv_comment_tip.setText(newDetailEntity.parent_name);
            // Ids 1, 6, 8, 10 and 13 each pick a matching icon and text colour; any other id falls
            // back to the active style.
            if (newDetailEntity.parent_tag_id == 1) {
                iv_comment_top.setBackgroundResource(R.drawable.icon_comment_top_passive_blue);
                tv_comment_tip.setTextColor(context.getResources().getColor(R.color.text_color_comment_passive_blue));
            } else if (newDetailEntity.parent_tag_id == 6) {
                iv_comment_top.setBackgroundResource(R.drawable.icon_comment_top_passive_yellow);
                tv_comment_tip.setTextColor(context.getResources().getColor(R.color.text_color_comment_passive_yellow));
            } else if (newDetailEntity.parent_tag_id == 8) {
                iv_comment_top.setBackgroundResource(R.drawable.icon_comment_top_passive_green);
                tv_comment_tip.setTextColor(context.getResources().getColor(R.color.text_color_comment_passive_green));
            } else if (newDetailEntity.parent_tag_id == 10) {
                iv_comment_top.setBackgroundResource(R.drawable.icon_comment_top_passive_red);
                tv_comment_tip.setTextColor(context.getResources().getColor(R.color.text_color_comment_passive_red));
            } else if (newDetailEntity.parent_tag_id == 13) {
                iv_comment_top.setBackgroundResource(R.drawable.icon_comment_top_passive_purple);
                tv_comment_tip.setTextColor(context.getResources().getColor(R.color.text_color_comment_passive_purple));
            } else {
                iv_comment_top.setBackgroundResource(R.drawable.icon_comment_top_active);
                tv_comment_tip.setTextColor(context.getResources().getColor(R.color.text_color_comment_active));
            }

            if (entity.contents == null || newDetailEntity == null || newDetailEntity.child == null) {
                ll_child_tips.removeAllViews();
            } else {
                // The tip's tag id is passed down so the child labels use the same colour family
                // as their tip.
                addChildTip(ll_child_tips, newDetailEntity, newDetailEntity.parent_tag_id);
            }

            LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            ll_parent.addView(view, param);
        }
    }

    /**
     * Fills one tip's child container with one line per child, each showing tag_name as a coloured
     * label and text beside it.
     */
    private void addChildTip(LinearLayout ll_parent, TeacherCommentListSeeTipEntity entity, int parent_tag_id) {
        ll_parent.removeAllViews();

        int size = entity.child.size();
        if (size == 0) {
            return;
        }

        for (int i = 0; i < size; i++) {
            TeacherCommentListSeeChildTipEntity newDetailEntity = entity.child.get(i);
            View view = mInflater.inflate(R.layout.layout_comment_child_tip, null);
            TextView tv_label = (TextView) view.findViewById(R.id.tv_label);
            TextView tv_invite = (TextView) view.findViewById(R.id.tv_invite);

            // The label is made visible before the branch so that only tag ids outside the five
            // handled ones hide it; GONE removes its space too, leaving just the text.
            tv_label.setVisibility(View.VISIBLE);
            if (parent_tag_id == 1) {
                tv_label.setBackgroundResource(R.drawable.icon_selecting_teacher_cyan);
            } else if (parent_tag_id == 6) {
                tv_label.setBackgroundResource(R.drawable.icon_selecting_teacher_yellow);
            } else if (parent_tag_id == 8) {
                tv_label.setBackgroundResource(R.drawable.icon_selecting_teacher_green);
            } else if (parent_tag_id == 10) {
                tv_label.setBackgroundResource(R.drawable.icon_selecting_teacher_red);
            } else if (parent_tag_id == 13) {
                tv_label.setBackgroundResource(R.drawable.icon_selecting_teacher_purple);
            } else {
                tv_label.setVisibility(View.GONE);
            }

            tv_label.setText(newDetailEntity.tag_name);
            tv_invite.setText(newDetailEntity.text);

            LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            ll_parent.addView(view, param);
        }
    }

}
