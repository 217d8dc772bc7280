/*
 * Binds a list of subject messages to rows, showing getGrade as the name and getPercent as the
 * score. The list passed to the constructor is kept as the same object and there is no setter, so
 * the caller must call notifyDataSetChanged after changing it.
 */
package com.belsatra.weixiao.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belsatra.weixiao.R;
import com.belsatra.weixiao.model.jentity.SingleSubjectEntity;

import java.util.List;

public class SingleSubjectAdapter extends BaseAdapter {
    private static final String TAG = "SingleSubjectAdapter";

    private Context context;
    private List<SingleSubjectEntity.MessageBean> list;


    public SingleSubjectAdapter(Context context, List<SingleSubjectEntity.MessageBean> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        // A null list gives zero rows, so no item is requested.
        return list != null ? list.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SingeSubjectViewHolder singeSubjectViewHolder;
        if (convertView == null) {
            // Inflating with the parent and attachToRoot false applies the row's layout parameters
            // from XML while the ListView attaches the row itself.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_single_subject, parent, false);
            singeSubjectViewHolder = new SingeSubjectViewHolder(convertView);
            convertView.setTag(singeSubjectViewHolder);
        } else {
            singeSubjectViewHolder = (SingeSubjectViewHolder) convertView.getTag();
        }
        singeSubjectViewHolder.subjectNameTv.setText(list.get(position).getGrade());
        // Concatenating with "" makes a String whatever type getPercent returns, so setText treats
        // it as text and not as a resource id.
        singeSubjectViewHolder.scoreTv.setText(list.get(position).getPercent() + "");
        return convertView;
    }

    class SingeSubjectViewHolder {
        TextView subjectNameTv;
        TextView scoreTv;

        public SingeSubjectViewHolder(View itemView) {
            subjectNameTv = (TextView) itemView.findViewById(R.id.tv_subject_name);
            scoreTv = (TextView) itemView.findViewById(R.id.tv_subject_score);
        }
    }
}
