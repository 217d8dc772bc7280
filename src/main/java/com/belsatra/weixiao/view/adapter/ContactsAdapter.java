/*
 * Renders a flat list of contacts and groups in the shared contacts-row layout. The tree parts of
 * that layout, such as arrows, counts and selection icons, are forced off. Group rows draw a
 * composite avatar from the members of a profile looked up by id and sid through the
 * UserProfileController singleton, while other rows load a single avatar. A bracketed sname tag
 * appears when the entity's sid differs from the global MainConfig.sid.
 */
package com.belsatra.weixiao.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belsatra.weixiao.MainConfig;
import com.belsatra.weixiao.R;
import com.belsatra.weixiao.controller.custom.AccountController;
import com.belsatra.weixiao.controller.custom.UserProfileController;
import com.belsatra.weixiao.controller.utils.StringUtil;
import com.belsatra.weixiao.model.jentity.ContactsPersonEntity;
import com.belsatra.weixiao.model.jentity.UserProfileMiniEntity;
import com.belsatra.weixiao.view.customview.GroupAvatarLayout;

import java.util.List;

public class ContactsAdapter extends BaseAdapter {
    private List<ContactsPersonEntity> list;
    private Context context;

    public ContactsAdapter(Context context, List<ContactsPersonEntity> list) {
        this.context = context;
        this.list = list;
    }

    /**
     * Replaces the list and redraws. A null list is allowed and yields zero rows.
     */
    public void setDataList(List<ContactsPersonEntity> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    /**
     * Always returns null, and getItemId always returns 0. Callers that need the tapped entity
     * must read it from their own copy of the list by position.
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
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder holder;
        if (view == null) {
            view = LayoutInflater.from(this.context).inflate(R.layout.item_contacts_person, null);
            holder = new ViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        final ContactsPersonEntity entity = list.get(position);

        // Every optional view is reset on each call, because a recycled row may have been
        // configured differently. This adapter never shows arrows, counts, selection icons or the
        // block.
        holder.ll_bg.setBackgroundResource(R.drawable.sel_bg_white_main);
        holder.iv_arrow.setVisibility(View.GONE);
        holder.ll_line_l.setVisibility(View.GONE);
        holder.ll_line_s.setVisibility(View.VISIBLE);
        holder.iv_block.setVisibility(View.INVISIBLE);
        holder.tv_count.setVisibility(View.GONE);
        holder.iv_select.setVisibility(View.GONE);
        holder.fl_avatar.setVisibility(View.VISIBLE);

        // node must be non-null. For groups, getProfile must return a profile, since its members
        // are read without a null check.
        if (entity.node.equals("group")) {
            holder.iv_avatar.setVisibility(View.GONE);
            holder.gal_avatar.setVisibility(View.VISIBLE);
            UserProfileMiniEntity profileMiniEntity = UserProfileController.getInstance().getProfile(0, entity.id, entity.sid);
            holder.gal_avatar.setMembers(profileMiniEntity.members);
        } else {
            holder.iv_avatar.setVisibility(View.VISIBLE);
            holder.gal_avatar.setVisibility(View.GONE);
            AccountController.setAvatar(context, holder.iv_avatar, entity.avatar);
        }
        holder.tv_name.setText(entity.name);
        holder.tv_name.setTextColor(context.getResources().getColor(R.color.text_common_color));

        // MainConfig.sid must be non-null. The tag shows only when the sid differs and sname is
        // non-empty; for example, sname "X" renders "[X]".
        if (!MainConfig.sid.equals(entity.sid) && !StringUtil.isEmpty(entity.sname)) {
            holder.tv_chat_sname.setText("[" + entity.sname + "]");
            holder.tv_chat_sname.setVisibility(View.VISIBLE);
        } else {
            holder.tv_chat_sname.setVisibility(View.GONE);
        }
        return view;
    }

    /**
     * Holds the row's child views, looked up once at inflation, so that recycled rows skip
     * findViewById.
     */
    class ViewHolder {

        private LinearLayout ll_bg;
        private ImageView iv_block;
        private ImageView iv_arrow;
        private FrameLayout fl_avatar;
        private ImageView iv_avatar;
        private GroupAvatarLayout gal_avatar;
        private TextView tv_name;
        private TextView tv_count;
        private ImageView iv_select;
        private LinearLayout ll_line_l;
        private LinearLayout ll_line_s;
        TextView tv_chat_sname;

        ViewHolder(View contentView) {
            ll_bg = (LinearLayout) contentView.findViewById(R.id.ll_bg);
            iv_block = (ImageView) contentView.findViewById(R.id.iv_block);
            iv_arrow = (ImageView) contentView.findViewById(R.id.iv_arrow);
            fl_avatar = (FrameLayout) contentView.findViewById(R.id.fl_avatar);
            iv_avatar = (ImageView) contentView.findViewById(R.id.iv_avatar);
            gal_avatar = (GroupAvatarLayout) contentView.findViewById(R.id.ll_group_avatar);
            tv_name = (TextView) contentView.findViewById(R.id.tv_name);
            tv_count = (TextView) contentView.findViewById(R.id.tv_count);
            iv_select = (ImageView) contentView.findViewById(R.id.iv_select);
            ll_line_l = (LinearLayout) contentView.findViewById(R.id.ll_line_l);
            ll_line_s = (LinearLayout) contentView.findViewById(R.id.ll_line_s);
            tv_chat_sname = (TextView) contentView.findViewById(R.id.tv_chat_sname);
        }
    }
}
