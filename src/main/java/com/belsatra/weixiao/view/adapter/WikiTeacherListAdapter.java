/*
 * Lists teachers from a WikiTeacherListEntity, each row with avatar, name, school and an optional
 * specialty line. Tapping a row opens WikiTeacherSpaceActivity with the teacher's uid. When
 * setShowPay(true) is set, rows also show subscription state. Subscribed teachers show their
 * expiry time, and the others show a subscribe area that opens WikiShopTeacherActivity for a
 * result. Rows are recycled, so every branch sets the visibility of both subscription views.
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
import com.belsatra.weixiao.controller.utils.DateUtil;
import com.belsatra.weixiao.controller.utils.StringUtil;
import com.belsatra.weixiao.model.jentity.WikiTeacherItemEntity;
import com.belsatra.weixiao.model.jentity.WikiTeacherListEntity;
import com.belsatra.weixiao.view.activity.wiki.WikiShopTeacherActivity;
import com.belsatra.weixiao.view.activity.wiki.WikiTeacherSpaceActivity;

public class WikiTeacherListAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private Context context;
    private WikiTeacherListEntity entity;
    /**
     * Defaults to false, which hides both subscription views on every row.
     */
    private boolean showPay;

    public WikiTeacherListAdapter(Context context, WikiTeacherListEntity entity){
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        this.entity = entity;
    }

    public void setEntity(WikiTeacherListEntity entity){
        // Only replaces the reference; rows show the new data once the list is redrawn, for
        // example through notifyDataSetChanged.
        this.entity = entity;
    }

    public int getCount() {
        return entity == null || entity.list == null ? 0 : entity.list.size();
    }

    public Object getItem(int i) {
        return entity == null || entity.list == null ? null : entity.list.get(i);
    }

    public long getItemId(int i) {
        return i;
    }

    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder h;
        if (view == null) {
            view = LayoutInflater.from(this.context).inflate(R.layout.item_wiki_teacher_list, null);
            h = new ViewHolder(view);
            view.setTag(h);
        } else {
            h = (ViewHolder)view.getTag();
        }

        final WikiTeacherItemEntity item = entity.list.get(i);
        h.name.setText(item.name);
        h.school.setText(item.school);

        // An empty specialty hides the line with GONE, so it takes no space. The text is cleared
        // as well, so a recycled row never keeps the previous teacher's specialty.
        if(!StringUtil.isEmpty(item.special)){
            // The fixed label prefix is joined in front of the subject text.
            String str = "擅长科目："+item.special;
            h.special.setText(str);
            h.special.setVisibility(View.VISIBLE);
        }else{
            h.special.setText("");
            h.special.setVisibility(View.GONE);
        }

        AccountController.setAvatar(context, h.avatar, item.avatar);
        // The teacher's uid is passed under "tid", the same key the subscribe screen below
        // receives.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, WikiTeacherSpaceActivity.class);
                intent.putExtra("tid", item.uid);
                context.startActivity(intent);
            }
        });
        if(showPay){
            // Only the subscribed state shows the expiry time, and only the unsubscribed state
            // shows the subscribe area; the two are never visible together.
            if(item.subscribed){//已订阅
                h.ll_result.setVisibility(View.GONE);
                h.time.setVisibility(View.VISIBLE);
                // end_time is in seconds. Multiplying by 1000L makes the product a long, so
                // 2000000000 seconds becomes 2000000000000 ms without int overflow. The literal
                // suffix marks the text as the expiry.
                h.time.setText(DateUtil.formatTimeDate(item.end_time * 1000L) + "到期");
            }else{
                h.ll_result.setVisibility(View.VISIBLE);
                h.time.setVisibility(View.GONE);
                // The click listener is set only in this branch. In every other branch ll_result
                // is GONE, so a listener left on a recycled view cannot be tapped.
                h.ll_result.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // startActivityForResult needs an Activity, so the cast requires the
                        // adapter to be built with an Activity context; any other Context throws
                        // ClassCastException here. The result returns to that Activity with
                        // request code 0.
                        Intent intent = new Intent(context, WikiShopTeacherActivity.class);
                        intent.putExtra("tid", item.uid);
                        ((Activity)context).startActivityForResult(intent, 0);
                    }
                });
            }
        }else{
            // With payment display off, both subscription views are hidden whatever the teacher's
            // state.
            h.ll_result.setVisibility(View.GONE);
            h.time.setVisibility(View.GONE);
        }


        return view;
    }



    static final class ViewHolder {
        LinearLayout ll_result;
        ImageView avatar;
        ImageView iv_line;
        TextView school;
        TextView special;
        TextView name;
        TextView time;
        public ViewHolder(View view) {
            ll_result = (LinearLayout) view.findViewById(R.id.ll_result);
            avatar = (ImageView) view.findViewById(R.id.iv_avatar);
            iv_line = (ImageView) view.findViewById(R.id.iv_line);
            school = (TextView) view.findViewById(R.id.tv_school);
            special = (TextView) view.findViewById(R.id.tv_special);
            name = (TextView) view.findViewById(R.id.tv_name);
            time = (TextView) view.findViewById(R.id.tv_time);
        }

    }

    /**
     * Takes effect for rows bound after the change; rows already on screen update only when they
     * are redrawn.
     */
    public void setShowPay(boolean showPay){
        this.showPay = showPay;
    }
}
