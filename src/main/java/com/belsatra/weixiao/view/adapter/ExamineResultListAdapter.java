/*
 * Lists examine results as rows that show a class avatar, class name, examiner, type, signed score
 * and time. A date header is shown only where the date changes from the row above. Each row is
 * built from scratch in getView, and setData swaps the whole list and asks the list view to
 * refresh.
 */
package com.belsatra.weixiao.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.belsatra.weixiao.R;
import com.belsatra.weixiao.model.jentity.ExamineListEntity;

import java.util.ArrayList;
import java.util.List;

public class ExamineResultListAdapter extends BaseAdapter {
    private static final String TAG = "ExamineResultListAdapter";
    private Context mContext;
    private List<ExamineListEntity> mEntities;

    public ExamineResultListAdapter(Context context) {
        this.mContext = context;
        // The empty list lets getView and getCount work before setData is called.
        mEntities = new ArrayList<>();
    }

    public ExamineResultListAdapter(Context context, List<ExamineListEntity> entities) {
        this.mContext = context;
        this.mEntities = entities;
    }

    public void setData(List<ExamineListEntity> entities) {
        this.mEntities = entities;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mEntities == null || mEntities.size() == 0 ? 0 : mEntities.size();
    }

    @Override
    public Object getItem(int position) {
        return mEntities == null || mEntities.size() == 0 ? 0 : mEntities.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Every call inflates a new row and ignores convertView, so no visibility or colour set
        // for one row can leak into another.
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_attence_main_normal, null, false);
        LinearLayout layout = (LinearLayout) view.findViewById(R.id.ll_normal_bg);
        ImageView iv_class_icon = (ImageView) view.findViewById(R.id.iv_class_icon);
        TextView tv_class_name = (TextView) view.findViewById(R.id.tv_class_name);
        TextView tv_attence_member_name = (TextView) view.findViewById(R.id.tv_attence_member_name);
        TextView tv_attence_type = (TextView) view.findViewById(R.id.tv_attence_type);

        TextView tv_attence_score = (TextView) view.findViewById(R.id.tv_attence_score);

        TextView tv_time = (TextView) view.findViewById(R.id.tv_time);

        RelativeLayout rl_attence_data_bg = (RelativeLayout) view.findViewById(R.id.rl_attence_data_bg);
        ImageView symbolImg = (ImageView) view.findViewById(R.id.examine_list_symbol_iv);

        TextView tv_date = (TextView) view.findViewById(R.id.tv_date);

        ExamineListEntity entity = mEntities.get(position);
        tv_date.setText(entity.getDate());
        // The header shows on the first row and wherever the date differs from the previous entry.
        // Entries with the same date must therefore be adjacent to share one header: dates A, A, B
        // give headers on rows 0 and 2 only.
        if (position == 0) {
            rl_attence_data_bg.setVisibility(View.VISIBLE);
        } else {
            if (entity.getDate().equals(mEntities.get(position - 1).getDate())) {
                rl_attence_data_bg.setVisibility(View.GONE);
            } else {
                rl_attence_data_bg.setVisibility(View.VISIBLE);

            }

        }
        // Glide loads the avatar asynchronously and center-crops it into the icon view.
        Glide.with(mContext).load(entity.getClassAvatar()).centerCrop().into(iv_class_icon);

        tv_class_name.setText(entity.getClassName());
        tv_attence_member_name.setText(entity.getExaminePerson());
        tv_attence_type.setText(entity.getType());
        String score = entity.getScore();
        // A leading minus is removed and the sign is shown by the icon instead. For example, "-3"
        // is shown as "3" in red with the minus icon, while "5" or "0" is shown unchanged in green
        // with the plus icon. getScore must not return null here.
        if (score.startsWith("-")) {
            String score1 = score.substring(1);
            tv_attence_score.setText(score1);
            tv_attence_score.setTextColor(mContext.getResources().getColor(R.color.color_score_red_v2));
            symbolImg.setImageResource(R.drawable.icon_minus_small_white_bgpng);
        } else {
            symbolImg.setImageResource(R.drawable.icon_plus_small_white_bg);
            tv_attence_score.setText(score);

            tv_attence_score.setTextColor(mContext.getResources().getColor(R.color.text_color_comment_passive_green));
        }

        tv_time.setText(entity.getTime());

        return view;
    }
}
