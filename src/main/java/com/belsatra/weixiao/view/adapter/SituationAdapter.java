/*
 * Shows a ranked list from a MessageBean in one of two modes set by addData: accuracy entries or
 * answer-time entries. getCount reloads the list for the current mode from mBean into rateList or
 * timeList, and getItem and getView then read that cached list. getCount must therefore run before
 * them, which the ListView's own refresh cycle does. The first column is the 1-based position.
 */
package com.belsatra.weixiao.view.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belsatra.weixiao.R;
import com.belsatra.weixiao.model.jentity.AnswerSituationEntity;

import java.util.List;

public class SituationAdapter extends BaseAdapter {
    private static final String TAG = "SituationAdapter";

    private Context mContext;
    /**
     * Defaults to false, so before addData is called the adapter reads the times list.
     */
    private boolean isCorrectRate;
    private AnswerSituationEntity.MessageBean mBean;

    /**
     * These cached lists are refreshed on every getCount call, not when data is set.
     */
    private List<AnswerSituationEntity.MessageBean.AccuracyBean> rateList;
    private List<AnswerSituationEntity.MessageBean.TimesBean> timeList;

    public SituationAdapter(Context context, AnswerSituationEntity.MessageBean messageBean) {
        mContext = context;
        mBean = messageBean;
    }

    public void addData(AnswerSituationEntity.MessageBean messageBean, boolean isCorrectRate) {
        mBean = messageBean;
        this.isCorrectRate = isCorrectRate;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        int count = 0;
        if (isCorrectRate) {
            // mBean is dereferenced here, so getCount needs a non-null bean from the constructor
            // or from addData.
            rateList = mBean.getAccuracy();
            count = rateList != null ? rateList.size() : 0;
        } else {
            timeList = mBean.getTimes();
            count = timeList != null ? timeList.size() : 0;
        }
        return count;
    }

    @Override
    public Object getItem(int position) {
        return isCorrectRate ? rateList.get(position) : timeList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_answer_situation, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Shows the rank as position plus one, so the first row shows 1.
        holder.rankTv.setText((position + 1) + "");
        if (isCorrectRate) {
            AnswerSituationEntity.MessageBean.AccuracyBean accuracyBean = rateList.get(position);
            holder.nameTv.setText(accuracyBean.getName());
            holder.rightTv.setText(accuracyBean.getAccuracy());
        } else {
            AnswerSituationEntity.MessageBean.TimesBean timesBean = timeList.get(position);
            holder.nameTv.setText(timesBean.getName());

            String timeStr = timesBean.getTimes();
            if (!TextUtils.isEmpty(timeStr)) {
                // The text is read as whole seconds, and a non-numeric value throws
                // NumberFormatException; 125 gives minute 2 by integer division and second 5,
                // shown as 2'5''.
                int time = Integer.valueOf(timesBean.getTimes());
                int minute = (int) Math.floor(time / 60);
                int second = time % 60;
                holder.rightTv.setText(minute + "'" + second + "''");
            } else {
                // An empty time shows a zero-second mark instead of parsing.
                holder.rightTv.setText("0\"");
            }
        }

        return convertView;
    }

    class ViewHolder {
        TextView rankTv;
        TextView nameTv;
        TextView rightTv;

        public ViewHolder(View itemView) {
            rankTv = (TextView) itemView.findViewById(R.id.tv_ranking);
            nameTv = (TextView) itemView.findViewById(R.id.tv_name);
            rightTv = (TextView) itemView.findViewById(R.id.tv_right);
        }
    }
}
