/*
 * Lists the students in an answer-situation record who have not finished, each with a one-based
 * rank and their name. The undone list is read from the bean once, in the constructor. A null list
 * yields no rows.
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
import com.belsatra.weixiao.model.jentity.AnswerSituationEntity;

import java.util.List;

public class UndoneStudentAdapter extends BaseAdapter {

    private static final String TAG = "SituationAdapter";

    private Context mContext;

    private List<AnswerSituationEntity.MessageBean.UndoneBean> undoneList;
    private AnswerSituationEntity.MessageBean mBean;


    public UndoneStudentAdapter(Context context, AnswerSituationEntity.MessageBean bean) {
        mContext = context;
        mBean = bean;
        // The bean is read only here; later binds use this list reference.
        undoneList = bean.getUndone();
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list view shows no rows instead of failing.
        return undoneList != null ? undoneList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Expects a position below getCount; it has no null check of its own.
        return undoneList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_undone_student, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Rank is position plus one, so the first row shows "1". The empty-string prefix makes it
        // text, because setText with a bare int would be taken as a string resource id.
        holder.rankTv.setText("" + (position + 1));

        AnswerSituationEntity.MessageBean.UndoneBean bean = undoneList.get(position);

        holder.nameTv.setText(bean.getStudent_name());

        return convertView;
    }


    class ViewHolder {
        TextView rankTv;
        TextView nameTv;
        ImageView rightTv;

        /**
         * Looks up the row's views once per inflation; the holder is then kept in the view's tag
         * for reuse.
         */
        public ViewHolder(View view) {
            rankTv = (TextView) view.findViewById(R.id.tv_ranking);
            nameTv = (TextView) view.findViewById(R.id.tv_name);
            rightTv = (ImageView) view.findViewById(R.id.iv_right);

        }
    }
}
