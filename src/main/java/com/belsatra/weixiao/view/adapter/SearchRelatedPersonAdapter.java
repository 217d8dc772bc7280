/*
 * Shows related-person search results as rows with an avatar, a name and a selection icon,
 * colouring the part of each name that matches the query in the public text field. updateList
 * swaps in a new result list and redraws. getView binds each row from that list, and the row's
 * click handler flips the selected flag on the entity itself, redraws every row and passes the
 * entity to the callback given to setCallback. Selection is stored on the entities, not on the
 * views, so it survives row recycling.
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

import com.bumptech.glide.Glide;
import com.belsatra.weixiao.R;
import com.belsatra.weixiao.controller.utils.SimpleCallback;
import com.belsatra.weixiao.model.jentity.RelatedPersonEntity;

import java.util.ArrayList;

public class SearchRelatedPersonAdapter extends BaseAdapter {

    /**
     * Current results. This is null until updateList is first called, and getCount then reports
     * zero rows.
     */
    private ArrayList<RelatedPersonEntity.MessageBean> list;
    private LayoutInflater inflater;
    private Context context;
    /**
     * Search query that the owner sets before rows are drawn. getView reads it on every bind to
     * find the range to highlight.
     */
    public String text;
    private SimpleCallback callback;

    public SearchRelatedPersonAdapter(Context context) {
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

    public void updateList(ArrayList<RelatedPersonEntity.MessageBean> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        ViewHolder vh;
        if (view == null){
            // No parent is passed, so the row root is not given layout params from the list while
            // inflating.
            view = inflater.inflate(R.layout.item_class_group_member, null);
            vh = new ViewHolder(view);
            view.setTag(vh);
        } else {
            vh = (ViewHolder) view.getTag();
        }

        final RelatedPersonEntity.MessageBean messageBean = list.get(i);
        // The layout's group title header is hidden because search results form one flat list.
        vh.rl_title.setVisibility(View.GONE);

        if (!text.equals("")){
            SpannableString name = new SpannableString(messageBean.getName());
            // The match ignores case because both sides are uppercased before indexOf. For
            // example, query "li" in name "Lily" gives startIndex 0, and the span covers 0 to 0 +
            // 2, so "Li" is coloured.
            int startIndex = messageBean.getName().toUpperCase().indexOf(text.toUpperCase());
            name.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.sel_color_contact_add)), startIndex, startIndex + text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            vh.tv_name.setText(name);
        }

        Glide.with(context).load(messageBean.getAvatar()).error(R.drawable.img_load_error).centerCrop().into(vh.iv_avatar);

        // Disabled rows get the e icon whatever their selection. Enabled rows get p when selected
        // and d otherwise.
        if (!messageBean.isEnable()){
            vh.iv_choose.setBackgroundResource(R.drawable.rb_gander_big_e);
        }else{
            if (messageBean.isSelected()){
                vh.iv_choose.setBackgroundResource(R.drawable.rb_gander_big_p);
            }else{
                vh.iv_choose.setBackgroundResource(R.drawable.rb_gander_big_d);
            }
        }

        vh.rl_member.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks on disabled rows do nothing. An enabled row flips its flag, and
                // notifyDataSetChanged redraws all rows so the icon follows the new state.
                if (messageBean.isEnable()){
                    boolean selected = !messageBean.isSelected();
                    messageBean.setSelected(selected);
                    notifyDataSetChanged();
                    if (callback != null){
                        callback.onCallback(messageBean);
                    }

                }
            }
        });

        return view;
    }

    public void setCallback(SimpleCallback callback) {
        this.callback = callback;
    }

    /**
     * Child views of one row, looked up once when the row is inflated and reused through the view
     * tag.
     */
    class ViewHolder{

        TextView tv_title;

        TextView tv_all;

        RelativeLayout rl_title;

        TextView tv_name;

        ImageView iv_choose;

        ImageView iv_choose_title;

        ImageView iv_avatar;

        RelativeLayout rl_member;

        ImageView iv_line;

        public ViewHolder(View view){
            rl_title = (RelativeLayout) view.findViewById(R.id.rl_title);
            rl_member = (RelativeLayout) view.findViewById(R.id.rl_member);
            tv_all = (TextView) view.findViewById(R.id.tv_all);
            tv_name = (TextView) view.findViewById(R.id.tv_name);
            tv_title = (TextView) view.findViewById(R.id.tv_title);
            iv_avatar = (ImageView) view.findViewById(R.id.iv_avatar);
            iv_choose = (ImageView) view.findViewById(R.id.iv_choose);
            iv_choose_title = (ImageView) view.findViewById(R.id.iv_choose_title);
            iv_line = (ImageView) view.findViewById(R.id.iv_line);
        }
    }
}
