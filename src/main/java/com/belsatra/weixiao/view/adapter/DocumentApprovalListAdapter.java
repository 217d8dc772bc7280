/*
 * Binds a flat list of approval entries to list rows, showing each entry's title, optional note,
 * formatted time and a status icon chosen from state.id. The list is held by reference; setData
 * swaps it and redraws. Rows are recycled through a holder stored in the view tag, so getView
 * resets every visibility it may have changed while showing an earlier entry.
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
import com.belsatra.weixiao.model.jentity.CarPoolingApplicationSomeListEntity;

import java.util.ArrayList;

/**
 * 审批列表
 */
public class DocumentApprovalListAdapter extends BaseAdapter {
    private Context context;
    /**
     * This field shares its name with the framework class, which is why the constructor must spell
     * out android.view.LayoutInflater to reach the static factory.
     */
    private LayoutInflater LayoutInflater;
    private ArrayList<CarPoolingApplicationSomeListEntity> documentList;

    public DocumentApprovalListAdapter(Context context, ArrayList<CarPoolingApplicationSomeListEntity> list) {
        super();
        this.context = context;
        LayoutInflater= android.view.LayoutInflater.from(context);
        this.documentList = list;
    }

    public void setData(ArrayList<CarPoolingApplicationSomeListEntity> list) {
        this.documentList = list;
        notifyDataSetChanged();

    }

    @Override
    public int getCount() {
        // A null list shows as an empty view instead of failing.
        return documentList == null ? 0:documentList.size();
    }

    @Override
    public Object getItem(int position) {
        return documentList == null ? null : documentList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Uses the entity's own id rather than the position.
        return documentList.get(position).id;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (null == convertView) {
            holder = new ViewHolder();
            convertView = LayoutInflater.inflate(R.layout.item_document_approval_list, null);
            holder.initView(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        CarPoolingApplicationSomeListEntity doocumetEntity = documentList.get(position);
        //标题
        holder.tv_title.setText(doocumetEntity.title);
        //内容
        if(doocumetEntity.note!=null){
            holder.tv_expert.setVisibility(View.VISIBLE);
            holder.tv_expert.setText(doocumetEntity.note);
        }else{
            holder.tv_expert.setVisibility(View.GONE);
        }
        //图片
        holder.iv_status.setVisibility(View.VISIBLE);
        //时间
        holder.tv_time.setText(DateUtil.formatTimeDateAndTime(doocumetEntity.dateline*1000L));
        // States 0 and 4 share the pending icon; any id outside 0 to 4 hides the icon entirely.
        if(doocumetEntity.state.id == 0 || doocumetEntity.state.id == 4) { //未审批
            holder.iv_status.setImageResource(R.drawable.icon_leave_loading);
        } else if(doocumetEntity.state.id == 1){ //通过
            holder.iv_status.setImageResource(R.drawable.icon_leave_passed);
        } else if(doocumetEntity.state.id == 2){ //拒绝
            holder.iv_status.setImageResource(R.drawable.icon_leave_turn_down);
        } else if(doocumetEntity.state.id == 3){ //撤回
            holder.iv_status.setImageResource(R.drawable.icon_leave_recall);
        }else{
            holder.iv_status.setVisibility(View.GONE);

        }
        return convertView;
    }

    /**
     * Holds the four views found once in initView and reused for every entry bound to that row.
     */
    class ViewHolder {
        //标题
        TextView tv_title;
        //内容
        TextView tv_expert;
        //状态图标
        ImageView iv_status;
        //时间
        TextView tv_time;


        public void initView(View view) {
            tv_title = (TextView) view.findViewById(R.id.tv_title);
            tv_expert = (TextView) view.findViewById(R.id.tv_expert);
            iv_status = (ImageView) view.findViewById(R.id.iv_status);
            tv_time = (TextView) view.findViewById(R.id.tv_time);


        }
    }
}
