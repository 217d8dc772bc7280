/*
 * Shows contacts as rows of avatar and name, inflating item_group_chat_list_bureau and caching the
 * child views in a ViewHolder on each row's tag. setData swaps the list and refreshes at once, and
 * getData hands back that same list reference. Each row shows one of three things: no avatar, a
 * composite group avatar built from the members of a profile fetched through
 * UserProfileController, or a single image loaded by AccountController. The row then sets the
 * name.
 */
package com.belsatra.weixiao.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.belsatra.weixiao.R;
import com.belsatra.weixiao.controller.custom.AccountController;
import com.belsatra.weixiao.controller.custom.UserProfileController;
import com.belsatra.weixiao.model.jentity.ContactsPersonEntity;
import com.belsatra.weixiao.model.jentity.UserProfileMiniEntity;
import com.belsatra.weixiao.view.customview.GroupAvatarLayout;

import java.util.ArrayList;

public class GroupChatListBureauAdapter extends BaseAdapter {
    private ArrayList<ContactsPersonEntity> list;
    private Context mContext;

    public GroupChatListBureauAdapter(Context context) {
        this.mContext = context;
    }

    /**
     * Calls notifyDataSetChanged itself, so callers need not.
     */
    public void setData(ArrayList<ContactsPersonEntity> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    /**
     * Returns the live list, not a copy; changes made to it show after the next refresh.
     */
    public ArrayList<ContactsPersonEntity> getData() {
        return list;
    }

    @Override
    public int getCount() {
        // A null list means zero rows.
        return list != null ? list.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Returns null for a null or empty list; otherwise position is expected to be within the
        // list.
        return list != null && !list.isEmpty()? list.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        GroupChatListBureauAdapter.ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_group_chat_list_bureau, null);
            holder = new GroupChatListBureauAdapter.ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (GroupChatListBureauAdapter.ViewHolder) convertView.getTag();
        }

        // A null entity leaves the row's views as they were.
        ContactsPersonEntity personEntity = (ContactsPersonEntity) getItem(position);
        if (personEntity != null) {
            // Rows without an avatar hide the whole avatar frame with GONE.
            if (personEntity.hasAvatar() == true) {
                holder.fl_avatar.setVisibility(View.VISIBLE);

                // Entities whose node is "group" get the multi-member GroupAvatarLayout, and any
                // other node gets a single image. Each branch sets the visibility of both views,
                // because a recycled row may still carry the other state.
                if (personEntity.node.equals("group")) {
                    holder.iv_chat_photo.setVisibility(View.GONE);
                    holder.iv_group_avatar.setVisibility(View.VISIBLE);

                    // The member list comes from the profile that UserProfileController returns
                    // for this entity's id.
                    UserProfileMiniEntity userProfileMini = UserProfileController.getInstance().getProfile(0, personEntity.id, "0");
                    holder.iv_group_avatar.setMembers(userProfileMini.members);

                } else {
                    holder.iv_chat_photo.setVisibility(View.VISIBLE);
                    holder.iv_group_avatar.setVisibility(View.GONE);

                    AccountController.setAvatar(mContext, holder.iv_chat_photo, personEntity.avatar);
                }

            } else {
                holder.fl_avatar.setVisibility(View.GONE);
            }
            holder.tv_name.setText(personEntity.name);
        }

        return convertView;
    }

    /**
     * Looks up the four child views once per inflated row.
     */
    private class ViewHolder {
        FrameLayout fl_avatar;
        ImageView iv_chat_photo;
        GroupAvatarLayout iv_group_avatar;
        TextView tv_name;

        public ViewHolder(View convertView) {
            fl_avatar = (FrameLayout) convertView.findViewById(R.id.fl_avatar);
            iv_chat_photo = (ImageView) convertView.findViewById(R.id.iv_chat_photo);
            iv_group_avatar = (GroupAvatarLayout) convertView.findViewById(R.id.iv_group_avatar);
            tv_name = (TextView) convertView.findViewById(R.id.tv_name);
        }
    }
}
