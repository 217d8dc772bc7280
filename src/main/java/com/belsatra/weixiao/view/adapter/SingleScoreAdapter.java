/*
 * Shows one row per exam from an ExamScoreListEntity: title, total score, update date, and class
 * and school rank cells with averages and maxima. The entity's shared rule value decides what a
 * rank cell shows: 1 shows the numeric position, 2 shows the grade, and any other value shows
 * "--". The ord value picks the rise, decline or equal icon. Rows appear only after setData, and
 * until then getCount returns 0.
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
import com.belsatra.weixiao.controller.utils.StringUtil;
import com.belsatra.weixiao.model.jentity.ExamEntity;
import com.belsatra.weixiao.model.jentity.ExamScoreListEntity;

import java.text.SimpleDateFormat;
import java.util.Date;

public class SingleScoreAdapter extends BaseAdapter {
    
    private Context context;
    /**
     * Holds both the row list and the display rule that every row uses.
     */
    private ExamScoreListEntity newEntity;

    public SingleScoreAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        return newEntity == null ? 0 : newEntity.list.size();
    }

    @Override
    public Object getItem(int position) {
        // getItem returns null and getItemId returns 0 for every position, so rows cannot be
        // looked up through the adapter; getView reads newEntity.list directly.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    public void setData(ExamScoreListEntity listEntity) {
        newEntity = listEntity;
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;

        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_single_score_list, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        ExamEntity entity = newEntity.list.get(position);
        setUI(viewHolder, entity);

        return convertView;
    }

    /**
     * Fills every view on each bind, so a recycled row keeps nothing from the exam it showed
     * before.
     */
    private void setUI(ViewHolder viewHolder, ExamEntity entity) {
        //考试名称
        viewHolder.tv_total_score.setText(entity.profile.score);
        viewHolder.tv_exam_title.setText(entity.profile.name);
        //考试日期
        SimpleDateFormat s = new SimpleDateFormat("yyyy-MM-dd");
        // dateline is in seconds; multiplying by 1000L turns it into milliseconds in long
        // arithmetic, so a large second count cannot overflow int.
        String date_time = s.format(new Date(entity.profile.dateline * 1000L));
        viewHolder.tv_date.setText("更新时间:" + date_time);

        // Both the rank value and the grade must be non-empty before the class rank is shown at
        // all; otherwise the cell shows "--" and the icon is hidden.
        if(StringUtil.isEmpty(entity.clazz.rank.val) || TextUtils.isEmpty(entity.clazz.rank.grd)){
            viewHolder.tv_class_rank.setText("--");
            viewHolder.iv_class_rank.setVisibility(View.INVISIBLE);
        } else {
            if (newEntity.rule.rule == 1) {// 1为显示名次
                // The short-circuit || reaches Integer.valueOf only when isNum has passed, so a
                // non-numeric value shows "--" instead of throwing.
                if (!StringUtil.isNum(entity.clazz.rank.val) || Integer.valueOf(entity.clazz.rank.val) == 0) { //为0也显示为--
                    viewHolder.tv_class_rank.setText("--");
                    viewHolder.iv_class_rank.setVisibility(View.INVISIBLE);
                } else {
                    viewHolder.tv_class_rank.setText(entity.clazz.rank.val);
                    viewHolder.iv_class_rank.setVisibility(View.VISIBLE);
                }
            } else if (newEntity.rule.rule == 2) {// 2为显示等第
                if (StringUtil.isEmpty(entity.clazz.rank.grd)) {
                    viewHolder.tv_class_rank.setText("--");
                    viewHolder.iv_class_rank.setVisibility(View.INVISIBLE);
                } else {
                    viewHolder.tv_class_rank.setText(entity.clazz.rank.grd);
                    viewHolder.iv_class_rank.setVisibility(View.VISIBLE);
                }
            } else {
                viewHolder.tv_class_rank.setText("--");
                viewHolder.iv_class_rank.setVisibility(View.INVISIBLE);
            }
            // The icon is chosen even when the rank cell is hidden; "gt" shows rise, "lt" shows
            // decline, and any other value, null included, shows equal, because equals is called
            // on the literal.
            if ("gt".equals(entity.clazz.rank.ord)) {
                viewHolder.iv_class_rank.setBackgroundResource(R.drawable.icon_rise);
            } else if ("lt".equals(entity.clazz.rank.ord)) {
                viewHolder.iv_class_rank.setBackgroundResource(R.drawable.icon_decline);
            } else {
                viewHolder.iv_class_rank.setBackgroundResource(R.drawable.icon_equal);
            }
            // Under rule 2 a grade can show while a non-numeric rank value still hides the icon;
            // for example, val "x" with grade "B" shows "B" with no icon.
            if(!StringUtil.isNum(entity.clazz.rank.val)){
                viewHolder.iv_class_rank.setVisibility(View.INVISIBLE);
            }
        }

        // The class average and maximum are always shown, while the school ones set just below may
        // be overwritten with "--".
        viewHolder.tv_class_avg.setText(entity.clazz.avg);
        viewHolder.tv_class_highest.setText(entity.clazz.max);

        viewHolder.tv_school_avg.setText(entity.school.avg);
        viewHolder.tv_school_highest.setText(entity.school.max);

        // Follows the class logic but also blanks the school average and maximum whenever the
        // school rank cannot be shown.
        if(StringUtil.isEmpty(entity.school.rank.val) || StringUtil.isEmpty(entity.school.rank.grd)){
            viewHolder.tv_school_avg.setText("--");
            viewHolder.tv_school_highest.setText("--");
            viewHolder.tv_school_rank.setText("--");
            viewHolder.iv_school_rank.setVisibility(View.INVISIBLE);
        } else {
            if (newEntity.rule.rule == 1) {// 1为显示名次
                if (!StringUtil.isNum(entity.school.rank.val) || Integer.valueOf(entity.school.rank.val) == 0) { //为0也显示为--
                    viewHolder.tv_school_avg.setText("--");
                    viewHolder.tv_school_highest.setText("--");
                    viewHolder.tv_school_rank.setText("--");
                    viewHolder.iv_school_rank.setVisibility(View.INVISIBLE);
                } else {
                    viewHolder.tv_school_rank.setText(entity.school.rank.val);
                    viewHolder.iv_school_rank.setVisibility(View.VISIBLE);
                }
            } else if (newEntity.rule.rule == 2) {// 2为显示等第
                if (StringUtil.isEmpty(entity.school.rank.grd)) {
                    viewHolder.tv_school_avg.setText("--");
                    viewHolder.tv_school_highest.setText("--");
                    viewHolder.tv_school_rank.setText("--");
                    viewHolder.iv_school_rank.setVisibility(View.INVISIBLE);
                } else {
                    viewHolder.tv_school_rank.setText(entity.school.rank.grd);
                    viewHolder.iv_school_rank.setVisibility(View.VISIBLE);
                }
            } else {
                viewHolder.tv_school_avg.setText("--");
                viewHolder.tv_school_highest.setText("--");
                viewHolder.tv_school_rank.setText("--");
                viewHolder.iv_school_rank.setVisibility(View.INVISIBLE);
            }
            // Same icon choice as for the class rank, again made whatever the visibility.
            if("gt".equals(entity.school.rank.ord)) {
                viewHolder.iv_school_rank.setBackgroundResource(R.drawable.icon_rise);
            } else if("lt".equals(entity.school.rank.ord)) {
                viewHolder.iv_school_rank.setBackgroundResource(R.drawable.icon_decline);
            } else {
                viewHolder.iv_school_rank.setBackgroundResource(R.drawable.icon_equal);
            }
        }
    }

    private class ViewHolder {
        private TextView tv_exam_title;//考试名称
        private TextView tv_date;//日期
        private TextView tv_total_score;//总成绩
        private TextView tv_class_rank;//班级排名
        private TextView tv_class_avg;//班级平均
        private TextView tv_class_highest;//班级最高
        private TextView tv_school_rank;//年级排名
        private TextView tv_school_avg;//年级平均
        private TextView tv_school_highest;//年级最高

        private ImageView iv_class_rank;
        private ImageView iv_school_rank;

        private ViewHolder(View itemView) {
            tv_exam_title = (TextView) itemView.findViewById(R.id.tv_exam_title);
            tv_date = (TextView) itemView.findViewById(R.id.tv_date);
            tv_total_score = (TextView) itemView.findViewById(R.id.tv_total_score);
            tv_class_rank = (TextView) itemView.findViewById(R.id.tv_class_rank);
            tv_class_avg = (TextView) itemView.findViewById(R.id.tv_class_avg);
            tv_class_highest = (TextView) itemView.findViewById(R.id.tv_class_highest);
            tv_school_rank = (TextView) itemView.findViewById(R.id.tv_school_rank);
            tv_school_avg = (TextView) itemView.findViewById(R.id.tv_school_avg);
            tv_school_highest = (TextView) itemView.findViewById(R.id.tv_school_highest);

            iv_class_rank = (ImageView) itemView.findViewById(R.id.iv_class_rank);
            iv_school_rank = (ImageView) itemView.findViewById(R.id.iv_school_rank);
        }
    }
}
