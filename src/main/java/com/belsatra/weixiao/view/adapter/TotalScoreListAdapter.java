/*
 * Lists exam score summaries: each row shows the exam name, update date, total score, and class
 * and school ranks with an arrow for the rank's direction. Titles of exams already read are drawn
 * in the read colour. Rows come from the ExamScoreListEntity passed to setData, whose rule field
 * chooses between the numeric rank and the grade text. Read state comes from the ReadController,
 * loaded once in the constructor for the given number and reloaded by loadReadIds, and isRead
 * scans it by exam profile id.
 */
package com.belsatra.weixiao.view.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belsatra.weixiao.R;
import com.belsatra.weixiao.controller.custom.ReadController;
import com.belsatra.weixiao.controller.utils.StringUtil;
import com.belsatra.weixiao.model.jentity.ExamEntity;
import com.belsatra.weixiao.model.jentity.ExamScoreListEntity;
import com.belsatra.weixiao.model.jentity.ReadEntity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class TotalScoreListAdapter extends BaseAdapter {
    private Context context;
    /**
     * Formats update times as year-month-day in the device's default time zone and locale.
     */
    private SimpleDateFormat format;
    private ExamScoreListEntity newEntity;
    private ReadController controller;
    /**
     * Key passed to the controller whenever read ids are fetched.
     */
    private long number;
    private ArrayList<ReadEntity> readEntities;

    public TotalScoreListAdapter(Context context, ReadController controller,
                                 long number) {
        this.context = context;
        format = new SimpleDateFormat("yyyy-MM-dd");
        this.controller = controller;
        this.number = number;
        readEntities = controller.getReadIds(number);
    }

    /**
     * Refills the existing list in place rather than replacing it. It does not call
     * notifyDataSetChanged, so rows already on screen keep their colours until the caller asks the
     * list to redraw.
     */
    public void loadReadIds() {
        readEntities.clear();
        readEntities.addAll(controller.getReadIds(number));
    }

    @Override
    public int getCount() {
        // Only newEntity.list drives the row count; a null entity gives zero rows.
        return newEntity == null ? 0 : newEntity.list.size();
    }

    /**
     * Returns no item; callers that need a row's exam must read it from the entity they passed to
     * setData.
     */
    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public void setData(ExamScoreListEntity listEntity) {
        this.newEntity = listEntity;
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(
                    R.layout.item_total_score_list, null);
            viewHolder = new ViewHolder(view);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        ExamEntity entity = newEntity.list.get(position);

        viewHolder.tv_exam_title.setText(entity.profile.name);
        // Read items get the read colour. Other items get back the colours the row was inflated
        // with, so a recycled row does not keep the read colour from an earlier item.
        if (isRead(entity.profile.id)) {
            viewHolder.tv_exam_title.setTextColor(context.getResources().getColor(R.color.text_read));
            viewHolder.tv_date.setTextColor(context.getResources().getColor(R.color.text_read));
            viewHolder.tv_class_rank_title.setTextColor(context.getResources().getColor(R.color.text_read));
            viewHolder.tv_school_rank_title.setTextColor(context.getResources().getColor(R.color.text_read));
        } else {
            viewHolder.tv_exam_title.setTextColor(viewHolder.titleColors);
            viewHolder.tv_date.setTextColor(viewHolder.dateColors);
            viewHolder.tv_class_rank_title.setTextColor(viewHolder.classRankTitleColors);
            viewHolder.tv_school_rank_title.setTextColor(viewHolder.schoolRankTitleColors);
        }
        // dateline is treated as seconds and scaled to milliseconds. The long literal keeps the
        // multiplication in 64 bits, so a value such as 2,000,000,000 gives 2,000,000,000,000 ms
        // instead of overflowing int.
        String date = format.format(new Date(entity.profile.dateline * 1000L));

        viewHolder.tv_date.setText("更新时间:" + date);
        viewHolder.tv_total_score.setText(entity.profile.score);

        // Class rank is shown only when both val and grd are non-empty; otherwise it reads "--"
        // with the arrow hidden. Rule 1 shows val if it is numeric and not zero, rule 2 shows grd,
        // and any other rule shows "--". Example: under rule 1, val "0" shows "--" and hides the
        // arrow, while val "12" shows 12 with the arrow.
        if (!StringUtil.isEmpty(entity.clazz.rank.val) && !StringUtil.isEmpty(entity.clazz.rank.grd)) {
            if (newEntity.rule.rule == 1) {
                if (!StringUtil.isNum(entity.clazz.rank.val) || Integer.valueOf(entity.clazz.rank.val) == 0) {
                    viewHolder.tv_class_rank.setText("--");
                    viewHolder.iv_class_rank.setVisibility(View.INVISIBLE);
                } else {
                    viewHolder.tv_class_rank.setText(entity.clazz.rank.val);
                    viewHolder.iv_class_rank.setVisibility(View.VISIBLE);
                }
            } else if (newEntity.rule.rule == 2) {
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
            // The arrow image is chosen from ord even when the arrow is hidden: "gt" rises, "lt"
            // declines, and anything else, null included, shows the equal icon.
            if ("gt".equals(entity.clazz.rank.ord)) {
                viewHolder.iv_class_rank.setBackgroundResource(R.drawable.icon_rise);
            } else if ("lt".equals(entity.clazz.rank.ord)) {
                viewHolder.iv_class_rank.setBackgroundResource(R.drawable.icon_decline);
            } else {
                viewHolder.iv_class_rank.setBackgroundResource(R.drawable.icon_equal);
            }
        } else {
            viewHolder.tv_class_rank.setText("--");
            viewHolder.iv_class_rank.setVisibility(View.INVISIBLE);
        }

        // Same rules as the class rank, applied to the school rank fields and views.
        if (!StringUtil.isEmpty(entity.school.rank.val) && !StringUtil.isEmpty(entity.school.rank.grd)) {
            if (newEntity.rule.rule == 1) {
                if (!StringUtil.isNum(entity.school.rank.val) || Integer.valueOf(entity.school.rank.val) == 0) {
                    viewHolder.tv_school_rank.setText("--");
                    viewHolder.iv_school_rank.setVisibility(View.INVISIBLE);
                } else {
                    viewHolder.tv_school_rank.setText(entity.school.rank.val);
                    viewHolder.iv_school_rank.setVisibility(View.VISIBLE);
                }
            } else if (newEntity.rule.rule == 2) {
                if (StringUtil.isEmpty(entity.school.rank.grd)) {
                    viewHolder.tv_school_rank.setText("--");
                    viewHolder.iv_school_rank.setVisibility(View.INVISIBLE);
                } else {
                    viewHolder.tv_school_rank.setText(entity.school.rank.grd);
                    viewHolder.iv_school_rank.setVisibility(View.VISIBLE);
                }
            } else {
                viewHolder.tv_school_rank.setText("--");
                viewHolder.iv_school_rank.setVisibility(View.INVISIBLE);
            }
            if ("gt".equals(entity.school.rank.ord)) {
                viewHolder.iv_school_rank.setBackgroundResource(R.drawable.icon_rise);
            } else if ("lt".equals(entity.school.rank.ord)) {
                viewHolder.iv_school_rank.setBackgroundResource(R.drawable.icon_decline);
            } else {
                viewHolder.iv_school_rank.setBackgroundResource(R.drawable.icon_equal);
            }
        } else {
            viewHolder.tv_school_rank.setText("--");
            viewHolder.iv_school_rank.setVisibility(View.INVISIBLE);
        }

        return view;
    }

    /**
     * Looks up a row's views once per inflation; the holder is stored as the row's tag.
     */
    private class ViewHolder {
        private TextView tv_exam_title;
        private TextView tv_date;
        private TextView tv_class_rank;
        private TextView tv_school_rank;
        private TextView tv_total_score;
        private ImageView iv_class_rank;
        private ImageView iv_school_rank;
        private TextView tv_class_rank_title;
        private TextView tv_school_rank_title;
        private ColorStateList titleColors;
        private ColorStateList dateColors;
        private ColorStateList classRankTitleColors;
        private ColorStateList schoolRankTitleColors;

        ViewHolder(View view) {
            tv_exam_title = (TextView) view.findViewById(R.id.tv_exam_title);
            tv_date = (TextView) view.findViewById(R.id.tv_date);
            tv_class_rank = (TextView) view.findViewById(R.id.tv_class_rank);
            tv_school_rank = (TextView) view.findViewById(R.id.tv_school_rank);
            tv_total_score = (TextView) view.findViewById(R.id.tv_total_score);
            iv_class_rank = (ImageView) view.findViewById(R.id.iv_class_rank);
            iv_school_rank = (ImageView) view.findViewById(R.id.iv_school_rank);
            tv_class_rank_title = (TextView) view
                    .findViewById(R.id.tv_class_rank_title);
            tv_school_rank_title = (TextView) view
                    .findViewById(R.id.tv_school_rank_title);
            // Captured here, right after inflation and before any binding, so they always hold the
            // layout's own colours for the unread branch in getView.
            titleColors = tv_exam_title.getTextColors();
            dateColors = tv_date.getTextColors();
            classRankTitleColors = tv_class_rank_title.getTextColors();
            schoolRankTitleColors = tv_school_rank_title.getTextColors();
        }
    }

    /**
     * Linear scan over the loaded read entries that stops at the first matching id; a null or
     * empty list means nothing counts as read. Each bound row pays one scan, so cost grows with
     * the number of read entries.
     */
    private boolean isRead(long id) {
        boolean result = false;
        if (readEntities == null || readEntities.isEmpty()) {
            return false;
        }
        for (ReadEntity readEntity : readEntities) {
            if (id == readEntity.id) {
                result = true;
                break;
            }
        }
        return result;
    }
}
