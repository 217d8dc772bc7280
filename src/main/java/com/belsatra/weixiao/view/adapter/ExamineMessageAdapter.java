/*
 * Shows approval messages as rows with a type name and title, a type icon chosen by the numeric
 * apply code, a status icon matched from a fixed set of status strings, up to three detail lines
 * taken from data, and a formatted time. Unlike the other adapters, setData calls
 * notifyDataSetChanged itself, and a null list counts as empty. On every bind the row's optional
 * views are first reset and then shown or hidden according to the entity, because recycled rows
 * carry the state of an earlier item.
 */
package com.belsatra.weixiao.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belsatra.weixiao.R;
import com.belsatra.weixiao.controller.utils.DateUtil;
import com.belsatra.weixiao.model.jentity.ExaminMessageItemEntity;

import java.util.ArrayList;

public class ExamineMessageAdapter extends BaseAdapter {

    private Context            context;
    private ArrayList<ExaminMessageItemEntity> listEntity;
    private LayoutInflater     inflater;

    public ExamineMessageAdapter(Context context, ArrayList<ExaminMessageItemEntity> list) {
        this.context = context;
        this.listEntity = list;
        inflater = LayoutInflater.from(context);
    }

    /**
     * It notifies straight away, so callers do not have to refresh the list themselves.
     */
    public void setData(ArrayList<ExaminMessageItemEntity> list) {
        listEntity = list;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list gives zero rows, so getView is never asked for a row.
        return listEntity == null ? 0 : listEntity.size();
    }

    @Override
    public Object getItem(int position) {
        // If the list is null this returns the boxed Integer 0 rather than an entity; otherwise
        // get throws for any position out of range.
        return listEntity == null ? 0 : listEntity.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_examine_message_layout, null);
            holder.initView(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // This sets a known baseline. Both icons start visible and the three detail lines start
        // hidden, and the branches below only hide or show from there.
        holder.iv_apply_type.setVisibility(View.VISIBLE);
        holder.iv_apply_status.setVisibility(View.VISIBLE);
        holder.tv_first.setVisibility(View.GONE);
        holder.tv_second.setVisibility(View.GONE);
        holder.tv_third.setVisibility(View.GONE);
        ExaminMessageItemEntity entity = listEntity.get(position);
        holder.tv_apply_type.setText(entity.name);
        holder.tv_main_title.setText(entity.title);
        // Codes 0 to 3 each pick an icon, and any other code hides the type icon for this row.
        if (entity.apply == 0) {
            holder.iv_apply_type.setBackgroundResource(R.drawable.icon_examin_leave);
        }
        else if (entity.apply == 1) {
            holder.iv_apply_type.setBackgroundResource(R.drawable.icon_examin_car_pooling);
        }
        else if (entity.apply == 2) {
            holder.iv_apply_type.setBackgroundResource(R.drawable.icon_examin_repair);
        }
        else if (entity.apply == 3) {
            holder.iv_apply_type.setBackgroundResource(R.drawable.icon_examin_document);
        }
        else {
            holder.iv_apply_type.setVisibility(View.GONE);
        }
        // The status is compared with eight fixed strings, each tied to its own icon. An unmatched
        // or null status hides the status icon. setImageResource is used here, while the type icon
        // uses a background.
        if (("审批中").equals(entity.status)) {
            holder.iv_apply_status.setImageResource(R.drawable.icon_leave_loading);
        }
        else if (("已通过").equals(entity.status)) {
            holder.iv_apply_status.setImageResource(R.drawable.icon_leave_passed);
        }
        else if (("已完成").equals(entity.status)) {
            holder.iv_apply_status.setImageResource(R.drawable.icon_accepts_finish);
        }
        else if (("已驳回").equals(entity.status)) {
            holder.iv_apply_status.setImageResource(R.drawable.icon_leave_turn_down);
        }
        else if (("已撤销").equals(entity.status)) {
            holder.iv_apply_status.setImageResource(R.drawable.icon_leave_recall);
        }
        else if (("已作废").equals(entity.status)) {
            holder.iv_apply_status.setImageResource(R.drawable.icon_leave_cancel);
        }
        else if (("受理中").equals(entity.status)) {
            holder.iv_apply_status.setImageResource(R.drawable.icon_accepts);
        }
        else if (("待受理").equals(entity.status)) {
            holder.iv_apply_status.setImageResource(R.drawable.icon_repair_wait);
        }
        else {
            holder.iv_apply_status.setVisibility(View.GONE);
        }
        // Each detail line is shown only if data has enough entries. For example, with two entries
        // the first and second lines appear and the third stays hidden from the reset above.
        if (entity.data != null && entity.data.size() > 0) {
            String tipFirst = entity.data.get(0);
            // The line limit is set on every bind because a recycled view keeps the limit from its
            // last item. Apply code 3 allows three lines, and every other code allows one.
            if (entity.apply == 3) {
                holder.tv_first.setMaxLines(3);
            }
            else {
                holder.tv_first.setMaxLines(1);
            }
            holder.tv_first.setText(tipFirst);
            holder.tv_first.setVisibility(View.VISIBLE);
        }
        if (entity.data != null && entity.data.size() > 1) {
            String tipSecond = entity.data.get(1);
            holder.tv_second.setText(tipSecond);
            holder.tv_second.setVisibility(View.VISIBLE);
        }
        if (entity.data != null && entity.data.size() > 2) {
            String tipThird = entity.data.get(2);
            holder.tv_third.setText(tipThird);
            holder.tv_third.setVisibility(View.VISIBLE);
        }
        // dateline is multiplied by 1000 in long arithmetic before it is formatted.
        holder.tv_apply_time.setText(DateUtil.formatTimeBureauExamin(entity.dateline * 1000L));
        return convertView;
    }

    /**
     * initView must run once on a newly inflated row before any field is used; getView does this
     * before it stores the holder as the tag.
     */
    class ViewHolder {

        ImageView iv_apply_type, iv_apply_status;
        TextView  tv_apply_type, tv_main_title, tv_first, tv_second, tv_third, tv_apply_time;

        public void initView(View v) {
            iv_apply_type = (ImageView) v.findViewById(R.id.iv_apply_type);
            tv_apply_type = (TextView) v.findViewById(R.id.tv_apply_type);
            tv_main_title = (TextView) v.findViewById(R.id.tv_main_title);
            tv_first = (TextView) v.findViewById(R.id.tv_first);
            tv_second = (TextView) v.findViewById(R.id.tv_second);
            tv_third = (TextView) v.findViewById(R.id.tv_third);
            tv_apply_time = (TextView) v.findViewById(R.id.tv_apply_time);
            iv_apply_status = (ImageView) v.findViewById(R.id.iv_apply_status);
        }
    }

}
