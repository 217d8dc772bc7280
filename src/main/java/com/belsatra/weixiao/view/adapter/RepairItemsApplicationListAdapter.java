/*
 * Shows repair applications in rows of item_repair_items_application_list: the item name, an
 * urgent marker, the applicant, the place, the reason and the submission time. A status icon is
 * picked from the numeric state id. The list comes from the constructor or from setList. Rows
 * reuse their views through a holder stored in the view tag.
 */
package com.belsatra.weixiao.view.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belsatra.weixiao.R;
import com.belsatra.weixiao.controller.utils.DateUtil;
import com.belsatra.weixiao.model.jentity.RepairItemsApplicationSomeListEntity;

import java.util.ArrayList;

public class RepairItemsApplicationListAdapter extends BaseAdapter {

    private LayoutInflater mInflater;
    private ArrayList<RepairItemsApplicationSomeListEntity> list;
    private Context mContext;
    private int type;


    public RepairItemsApplicationListAdapter(Context context, ArrayList<RepairItemsApplicationSomeListEntity> list,int type) {
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
        this.list = list;
        this.type = type;
    }

    /**
     * Replaces the backing list without calling notifyDataSetChanged, so the rows change only when
     * the adapter is next notified.
     */
    public void setList(ArrayList<RepairItemsApplicationSomeListEntity> list){
        this.list = list;
    }

    @Override
    public int getCount() {
        // A null list shows no rows.
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {

        ViewHolder holder = null;
        // Child lookups run once per inflated view and are cached in the holder tag for recycled
        // views.
        if (view == null) {
            view = mInflater.inflate(R.layout.item_repair_items_application_list, null);
            holder = new ViewHolder();
            holder.tv_theme = (TextView) view.findViewById(R.id.tv_theme);
            holder.iv_urgent = (ImageView) view.findViewById(R.id.iv_urgent);
            holder.tv_applicants = (TextView) view.findViewById(R.id.tv_applicants);
            holder.tv_place = (TextView) view.findViewById(R.id.tv_place);
            holder.tv_cause_or_result = (TextView) view.findViewById(R.id.tv_cause_or_result);
            holder.iv_request_status = (ImageView) view.findViewById(R.id.iv_request_status);
            holder.tv_date_of_application = (TextView) view.findViewById(R.id.tv_date_of_application);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        RepairItemsApplicationSomeListEntity item = list.get(i);

        // Visibility is reset on every bind because the final else below hides the icon; without
        // this, a recycled row once hidden for an unmatched state would stay hidden.
        holder.iv_request_status.setVisibility(View.VISIBLE);
        holder.tv_theme.setText("报修物品：" + item.name);
        // The urgent marker shows only when the priority text is exactly "紧急"; otherwise it is
        // hidden, so recycled rows are reset.
        if (item.priority.value.equals("紧急")) {
            holder.iv_urgent.setVisibility(View.VISIBLE);
        } else {
            holder.iv_urgent.setVisibility(View.GONE);
        }
        holder.tv_applicants.setText("申请人: " + item.applicant);
        holder.tv_place.setText("地点: " + item.address);
        // An empty or null note shows "无" in place of the reason.
        if (TextUtils.isEmpty(item.note)) {
            holder.tv_cause_or_result.setText("报修原因: 无");
        } else {
            holder.tv_cause_or_result.setText("报修原因: " + item.note);
        }

        // 状态
        if (item.state.id == 6 || item.state.id == 7) {
            holder.iv_request_status.setImageResource(R.drawable.icon_accepts);
        } else if (item.state.id == 1) {
            holder.iv_request_status.setImageResource(R.drawable.icon_accepts_finish);
        } else if (item.state.id == 2) {
            holder.iv_request_status.setImageResource(R.drawable.icon_leave_turn_down);
        } else if (item.state.id == 3) {
            holder.iv_request_status.setImageResource(R.drawable.icon_leave_recall);
        } else if (item.state.id == 0 || item.state.id == 4) {
            holder.iv_request_status.setImageResource(R.drawable.icon_repair_wait);
        } else {
            holder.iv_request_status.setVisibility(View.GONE);
        }

        // dateline is in seconds; multiplying by 1000L converts it to milliseconds in long
        // arithmetic, so a value such as 1,500,000,000 does not overflow int.
        holder.tv_date_of_application.setText(DateUtil.formatTimeDateAndTime(item.dateline * 1000L));
        return view;
    }


    /**
     * Caches the child views of one row.
     */
    class ViewHolder {
        TextView tv_theme;
        ImageView iv_urgent;
        TextView tv_applicants;
        TextView tv_place;
        TextView tv_cause_or_result;
        ImageView iv_request_status;
        TextView tv_date_of_application;
    }
}
