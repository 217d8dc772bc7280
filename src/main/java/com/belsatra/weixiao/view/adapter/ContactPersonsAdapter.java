/*
 * Shows contacts as list rows, highlighting the first case-insensitive match of the public nowText
 * in each name. When a click listener has been supplied, each row also shows an add-friend control
 * whose label and clickability depend on the contact's friend and authority values. The add-friend
 * area's tag holds the row's ContactPersonEntity, so the shared listener can tell which contact
 * was tapped. nowText is read on each getView, so it must be set before the refresh that should
 * show the highlight.
 */
package com.belsatra.weixiao.view.adapter;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belsatra.weixiao.R;
import com.belsatra.weixiao.controller.custom.AccountController;
import com.belsatra.weixiao.model.jentity.ContactPersonEntity;

import java.util.List;

public class ContactPersonsAdapter extends BaseAdapter {

    private List<ContactPersonEntity> list = null;
    private Context mContext;
    private View.OnClickListener onClickListener;

    /**
     * Text to highlight in names. Null shows plain names.
     */
    public String nowText = null;

    public ContactPersonsAdapter(Context mContext, List<ContactPersonEntity> list) {
        this.mContext = mContext;
        this.list = list;
    }

    /**
     * 当ListView数据发生变化时,调用此方法来更新ListView
     */
    public void updateListView(List<ContactPersonEntity> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    public int getCount() {
        return this.list.size();
    }

    public Object getItem(int position) {
        return list.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public void setOnClickListener(View.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    public View getView(int position, View view, ViewGroup arg2) {
        ViewHolder viewHolder = null;

        if (view == null) {
            viewHolder = new ViewHolder();
            view = LayoutInflater.from(mContext).inflate(R.layout.item_contact_person, null);
            viewHolder.icon = (ImageView) view.findViewById(R.id.contact_icon);
            viewHolder.iv_add = (ImageView) view.findViewById(R.id.iv_add);
            viewHolder.name = (TextView) view.findViewById(R.id.contact_name);
            viewHolder.tv_add = (TextView) view.findViewById(R.id.tv_add);
            viewHolder.tvLetter = (TextView) view.findViewById(R.id.catalog);
            viewHolder.ll_add_friend = (LinearLayout) view.findViewById(R.id.ll_add_friend);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        /** 隐藏分类 */
        viewHolder.tvLetter.setVisibility(View.GONE);

        ContactPersonEntity mContent = list.get(position);

        if (nowText == null) {
            viewHolder.name.setText(mContent.getName());
        } else {
            SpannableString msp = new SpannableString(mContent.getName());
            // Both strings are upper-cased, so the match ignores case, and only the first
            // occurrence is coloured. For example, name "abcDef" with nowText "def" gives i = 3
            // and a span from 3 to 6.
            int i = mContent.getName().toUpperCase().indexOf(nowText.toUpperCase());
            if (i >= 0) {
                msp.setSpan(new ForegroundColorSpan(R.color.sel_color_contact_add), i, i + nowText.length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            viewHolder.name.setText(msp);
        }

        AccountController.setAvatar(mContext, viewHolder.icon, mContent.getAvatar(), mContent.getUid());

        // The tag is set before the listener check, so the area always carries the row's current
        // contact even when it is recycled.
        viewHolder.ll_add_friend.setTag(mContent);
        // Without a listener the whole add-friend area is hidden and cannot be clicked.
        if (onClickListener != null) {
            viewHolder.ll_add_friend.setVisibility(View.VISIBLE);
            // friend 0 can be added unless authority is 3, friend 1 shows as already added, and
            // any other value shows as refused. Every disabled state also clears the click
            // listener, because a recycled row would otherwise keep the listener set for a
            // previous contact.
            int friend = mContent.getFriend();

            if (friend == 0) {
                //联系人设置中设置拒绝任何人加入为好友
                if (mContent.getAuthority() == 3) {
                    viewHolder.tv_add.setText("拒绝添加");
                    viewHolder.iv_add.setVisibility(View.GONE);
                    viewHolder.tv_add.setSelected(false);
                    viewHolder.tv_add.setEnabled(false);
                    viewHolder.ll_add_friend.setEnabled(false);
                    viewHolder.ll_add_friend.setOnClickListener(null);
                } else {
                    viewHolder.iv_add.setVisibility(View.VISIBLE);
                    viewHolder.tv_add.setText("加好友");
                    viewHolder.tv_add.setEnabled(true);
                    viewHolder.ll_add_friend.setEnabled(true);
                    viewHolder.ll_add_friend.setOnClickListener(onClickListener);
                }
            } else if (friend == 1) {
                viewHolder.iv_add.setVisibility(View.GONE);
                viewHolder.tv_add.setText("已添加");
                viewHolder.tv_add.setEnabled(false);
                viewHolder.ll_add_friend.setEnabled(false);
                viewHolder.ll_add_friend.setOnClickListener(null);
            } else {
                viewHolder.tv_add.setText("拒绝添加");
                viewHolder.iv_add.setVisibility(View.GONE);
                viewHolder.tv_add.setSelected(false);
                viewHolder.tv_add.setEnabled(false);
                viewHolder.ll_add_friend.setEnabled(false);
                viewHolder.ll_add_friend.setOnClickListener(null);
            }

        } else {
            viewHolder.tv_add.setText("拒绝添加");
            viewHolder.ll_add_friend.setVisibility(View.GONE);
            viewHolder.ll_add_friend.setOnClickListener(null);
        }

        return view;
    }

    static final class ViewHolder {
        ImageView icon;
        ImageView iv_add;
        TextView tvLetter;
        TextView name;
        TextView tv_add;
        LinearLayout ll_add_friend;
    }
}
