/*
 * Shows a flat list of ContactsPersonEntity search results, highlighting where the search text
 * occurs in each name and toggling isSelected on the entries themselves when a row is tapped.
 * updateList supplies the rows. text must be set to a non-null value before rows are drawn,
 * because getView calls text.equals. After a toggle the adapter refreshes and passes the entry to
 * the SimpleCallback, so a caller that shares these objects with another adapter sees the same
 * flag.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belsatra.weixiao.R;
import com.belsatra.weixiao.controller.custom.AccountController;
import com.belsatra.weixiao.controller.utils.SimpleCallback;
import com.belsatra.weixiao.model.jentity.ContactsPersonEntity;

import java.util.ArrayList;

public class SetupGroupSearchAdapter extends BaseAdapter {
    private Context context;
    /**
     * Held by reference; a null list shows no rows.
     */
    private ArrayList<ContactsPersonEntity> list;

    private LayoutInflater inflater;

    private SimpleCallback callback;
    /**
     * The caller sets the search text directly, and it decides the highlight range.
     */
    public String text;

    public SetupGroupSearchAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public void updateList(ArrayList<ContactsPersonEntity> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        final ContactsPersonEntity classMemberEntity;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_class_group_member, null);
            holder = new ViewHolder(convertView);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        classMemberEntity = list.get(position);
        // Results are flat, so the group title bar is hidden on every row.
        holder.rl_title.setVisibility(View.GONE);
        if (!text.equals("")) {
            SpannableString spannableString =new SpannableString(classMemberEntity.name);
            ForegroundColorSpan span = new ForegroundColorSpan(context.getResources().getColor(R.color.sel_color_contact_add));
            // Both sides are upper-cased so the match ignores case. Example: name "Zhang Wei" and
            // text "wei" give start 6, so characters 6 to 9 get the color.
            int start = classMemberEntity.name.toUpperCase().indexOf(text.toUpperCase());
            // highlight only when the search text occurs in the name
            if (start >= 0) {
                // SPAN_EXCLUSIVE_EXCLUSIVE keeps the color from spreading to text inserted at
                // either edge of the range.
                spannableString.setSpan(span, start, start + text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            holder.tv_name.setText(spannableString);
        }
        AccountController.setAvatar(context, holder.iv_avatar, classMemberEntity.avatar, classMemberEntity.id);
        // Disabled is checked first, so a disabled entry never shows the selected mark.
        if (!classMemberEntity.enable) {
            holder.iv_choose.setBackgroundResource(R.drawable.rb_gander_big_e);
        } else if (classMemberEntity.isSelected) {
            holder.iv_choose.setBackgroundResource(R.drawable.rb_gander_big_p);
        } else {
            holder.iv_choose.setBackgroundResource(R.drawable.rb_gander_big_d);
        }

        // Set on each bind so a recycled row acts on this row's entry. Disabled entries ignore the
        // tap, and the flag changes on the shared object before the refresh and callback.
        holder.rl_member.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (classMemberEntity.enable) {
                    classMemberEntity.isSelected = !classMemberEntity.isSelected;
                    notifyDataSetChanged();
                    if (callback != null) {
                        callback.onCallback(classMemberEntity);
                    }
                }
            }
        });
        return convertView;
    }

    class ViewHolder {
        RelativeLayout rl_title;
        RelativeLayout rl_member;
        TextView tv_all;
        TextView tv_name;
        TextView tv_title;
        ImageView iv_avatar;
        ImageView iv_choose;
        ImageView iv_choose_title;
        ImageView iv_line;

        public ViewHolder(View convertView) {
            rl_title = (RelativeLayout) convertView.findViewById(R.id.rl_title);
            rl_member = (RelativeLayout) convertView.findViewById(R.id.rl_member);
            tv_all = (TextView) convertView.findViewById(R.id.tv_all);
            tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            tv_title = (TextView) convertView.findViewById(R.id.tv_title);
            iv_avatar = (ImageView) convertView.findViewById(R.id.iv_avatar);
            iv_choose = (ImageView) convertView.findViewById(R.id.iv_choose);
            iv_choose_title = (ImageView) convertView.findViewById(R.id.iv_choose_title);
            iv_line = (ImageView) convertView.findViewById(R.id.iv_line);
        }
    }

    public void setCallback(SimpleCallback callback) {
        this.callback = callback;
    }

}
