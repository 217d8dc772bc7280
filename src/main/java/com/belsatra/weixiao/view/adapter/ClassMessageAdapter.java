/*
 * Renders class message rows showing the sender's name, avatar and message text. Each row also
 * shows either an arrow icon for an unprocessed message or a colored status label for a processed
 * one. The list can be swapped with setData, and getCount and getItem read it null-safely.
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
import com.belsatra.weixiao.controller.custom.AccountController;
import com.belsatra.weixiao.model.jentity.ClassMessageEntity;

import java.util.List;

/**
 * 班级消息列表AD
 */
public class ClassMessageAdapter extends BaseAdapter {
    private Context                 context;
    private List<ClassMessageEntity> dataList;
    private LayoutInflater          mInflater;

    public ClassMessageAdapter(List<ClassMessageEntity> list, Context context) {
        super();
        this.mInflater = LayoutInflater.from(context);
        this.dataList = list;
        this.context = context;
    }

    //更新列表数据
    public void setData(List<ClassMessageEntity> dataList) {
        this.dataList = dataList;
    }

    @Override
    public int getCount() {
        // A null list yields zero rows, so getView is never asked for a position.
        return (dataList == null) ? 0 : dataList.size();
    }

    @Override
    public Object getItem(int position) {
        // Null list, negative or past-the-end positions return null instead of throwing.
        return (dataList == null || position < 0 || position >= dataList.size()) ? null : dataList.get(position);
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
            convertView = mInflater.inflate(R.layout.item_class_message, null);
            holder.iv_avatar = (ImageView) convertView.findViewById(R.id.iv_avatar);
            holder.iv_right = (ImageView) convertView.findViewById(R.id.iv_right);
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.tv_message = (TextView) convertView.findViewById(R.id.tv_intro);
            holder.tv_type = (TextView) convertView.findViewById(R.id.tv_apply);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // getView is only called for positions below getCount, so this get stays in range.
        ClassMessageEntity entity = dataList.get(position);
        holder.tv_name.setText(entity.getRealname());
        // Processed 0 shows the arrow and hides the label. Any other value hides the arrow and
        // shows the label: 已通过 in blue when result is 1, otherwise 已拒绝 in red, so every result
        // besides 1 reads as rejected.
        if (entity.getProcessed() == 0) {
            holder.iv_right.setVisibility(View.VISIBLE);
            holder.tv_type.setVisibility(View.GONE);
        } else {
            holder.iv_right.setVisibility(View.GONE);
            holder.tv_type.setVisibility(View.VISIBLE);
            if (entity.getResult() == 1) {
                holder.tv_type.setText("已通过");
                holder.tv_type.setTextColor(context.getResources().getColor(R.color.blue_common));
            } else {
                holder.tv_type.setText("已拒绝");
                holder.tv_type.setTextColor(context.getResources().getColor(R.color.red_3_ff0000));
            }
        }
        holder.tv_message.setText(entity.getMsg());

        //设置头像
        AccountController.setAvatar(context, holder.iv_avatar, entity.getAvatar());

        return convertView;
    }

    class ViewHolder {
        ImageView iv_avatar, iv_right;
        TextView  tv_name, tv_message, tv_type;
    }
}
