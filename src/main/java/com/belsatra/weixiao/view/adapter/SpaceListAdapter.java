/*
 * Lists students in a plain ListView. Each row shows an avatar, a name, a membership icon and a
 * comment button whose label, look and visibility depend on the student's type and flag. getView
 * first styles the button by type, then the flag branch picks the icon and overrides the
 * visibility of the button and the bubble. Tapping the button either shows a toast for type 2 or
 * opens TeacherCommentActivity for a result, passing the class id, the student number and a type
 * extra.
 */
package com.belsatra.weixiao.view.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belsatra.weixiao.R;
import com.belsatra.weixiao.controller.custom.AccountController;
import com.belsatra.weixiao.controller.utils.ToastUtil;
import com.belsatra.weixiao.model.jentity.StudentSpaceEntity;
import com.belsatra.weixiao.view.activity.growthspace.TeacherCommentActivity;

import java.util.ArrayList;

public class SpaceListAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<StudentSpaceEntity> list;
    /**
     * Sent as the cid extra when the comment screen is opened.
     */
    private long cid;

    public SpaceListAdapter(Context context, long cid) {
        this.context = context;
        this.cid = cid;
    }

    /**
     * A null list is treated as empty by getCount; the list is kept by reference and the view
     * refreshes at once.
     */
    public void setList(ArrayList<StudentSpaceEntity> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return (null == list) ? 0 : list.size();
    }

    /**
     * Rows expose no item objects or ids; getView reads each entity straight from list.
     */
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
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_space_list, null);
            holder = new ViewHolder();
            holder.iv_avatar = (ImageView) convertView.findViewById(R.id.iv_avatar);
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.iv_open_vip = (ImageView) convertView.findViewById(R.id.iv_open_vip);
            holder.tv_comment = (TextView) convertView.findViewById(R.id.tv_comment);
            holder.ll_bubble = (LinearLayout) convertView.findViewById(R.id.ll_bubble);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final StudentSpaceEntity entity = list.get(position);
        holder.tv_name.setText(entity.name);
        AccountController.setAvatar(context, holder.iv_avatar, entity.avatar);
        // Bubble is hidden first so recycled rows start clean; the type branch or flag branch may
        // turn it back on.
        holder.ll_bubble.setVisibility(View.GONE);
        // Type 0 gets the outlined blue style, type 2 hides the button, and any other type gets
        // the filled style plus the bubble.
        if (entity.type == 0) {
            holder.tv_comment.setText("给评价");
            holder.tv_comment.setTextColor(context.getResources().getColor(R.color.bg_growth_space_blue));
            holder.tv_comment.setBackgroundResource(R.drawable.sel_btn_comment_blue);
        } else if (entity.type == 2) {
            holder.tv_comment.setVisibility(View.GONE);
        } else {
            holder.tv_comment.setText("立即评价");
            holder.tv_comment.setTextColor(context.getResources().getColor(R.color.white));
            holder.tv_comment.setBackgroundResource(R.drawable.sel_btn_comment_blue2);
            holder.ll_bubble.setVisibility(View.VISIBLE);
        }
        // Every flag branch sets the button's visibility explicitly, which also undoes a GONE left
        // on a recycled row. Flags 1 and 2 show the button for every type but 2; flags 0, 3, 4 and
        // any other value show the button and bubble only for type 1, so type 0 with flag 3 hides
        // the button.
        if (entity.flag == 0) {
            holder.iv_open_vip.setBackgroundResource(R.drawable.icon_close_vip);
            if (entity.type == 1) {
                holder.tv_comment.setVisibility(View.VISIBLE);
                holder.ll_bubble.setVisibility(View.VISIBLE);
            } else {
                holder.tv_comment.setVisibility(View.GONE);
                holder.ll_bubble.setVisibility(View.GONE);
            }

        } else if (entity.flag == 1) {
            holder.iv_open_vip.setBackgroundResource(R.drawable.icon_open_vip);
            if (entity.type == 2) {
                holder.tv_comment.setVisibility(View.GONE);
            } else {
                holder.tv_comment.setVisibility(View.VISIBLE);
            }
        } else if (entity.flag == 2) {
            holder.iv_open_vip.setBackgroundResource(R.drawable.icon_on_trial_vip);
            if (entity.type == 2) {
                holder.tv_comment.setVisibility(View.GONE);
            } else {
                holder.tv_comment.setVisibility(View.VISIBLE);
            }
        } else if (entity.flag == 3 || entity.flag == 4) {
            holder.iv_open_vip.setBackgroundResource(R.drawable.icon_arrearage_vip);
            if (entity.type == 1) {
                holder.tv_comment.setVisibility(View.VISIBLE);
                holder.ll_bubble.setVisibility(View.VISIBLE);
            } else {
                holder.tv_comment.setVisibility(View.GONE);
                holder.ll_bubble.setVisibility(View.GONE);
            }
        } else {
            holder.iv_open_vip.setBackgroundResource(R.drawable.icon_close_vip);
            if (entity.type == 1) {
                holder.tv_comment.setVisibility(View.VISIBLE);
                holder.ll_bubble.setVisibility(View.VISIBLE);
            } else {
                holder.tv_comment.setVisibility(View.GONE);
                holder.ll_bubble.setVisibility(View.GONE);
            }
        }

        holder.tv_comment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Type 2 gets a short toast instead of the comment screen.
                if (entity.type == 2) {
                    ToastUtil.showShortToast("不是班主任,不能评价");
                } else {
                    Intent intent = new Intent(context, TeacherCommentActivity.class);
                    intent.putExtra("cid", cid);
                    intent.putExtra("studentNumberId", entity.number);
                    // Type 0 sends 0 and any other type sends 1; context must be an Activity,
                    // which receives the result under request code 0.
                    if (entity.type == 0) {
                        intent.putExtra("type", 0);
                    } else {
                        intent.putExtra("type", 1);
                    }
                    ((Activity) context).startActivityForResult(intent, 0);
                }
            }
        });
        return convertView;
    }

    private class ViewHolder {
        ImageView iv_avatar;
        TextView tv_name;
        ImageView iv_open_vip;
        TextView tv_comment;
        LinearLayout ll_bubble;
    }
}
