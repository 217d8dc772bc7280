/*
 * Backs a list of growth-space modules whose titles come from the growth_space string array, one
 * row per title. getView reuses rows through a ViewHolder, resets shared row state, then styles
 * each of the first five positions differently: position 0 shows the latest exam summary from the
 * entity given to setData, and positions 0 and 1 show a new-item marker when RedDotController
 * reports one for this cid. Rows 0 to 3 are clickable and click() opens the matching activity,
 * passing cid and number along. Row 0 reads the entity, so setData must be called before that row
 * is drawn.
 */
package com.belsatra.weixiao.view.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belsatra.weixiao.R;
import com.belsatra.weixiao.controller.custom.RedDotController;
import com.belsatra.weixiao.controller.utils.StringUtil;
import com.belsatra.weixiao.model.jentity.GrowthMainEntity;
import com.belsatra.weixiao.view.activity.classes.ClassThreadActivity;
import com.belsatra.weixiao.view.activity.growthspace.BodyMainActivity;
import com.belsatra.weixiao.view.activity.growthspace.FootprintsActivity;
import com.belsatra.weixiao.view.activity.growthspace.ScoreMainActivity;

public class GrowthMainAdapter extends BaseAdapter {

    private Context context;
    /**
     * Passed to every opened activity and used as the key for the red-dot lookups.
     */
    private long cid;
    /**
     * Passed through to the opened activities unchanged.
     */
    private long number;
    /**
     * Null until setData; only row 0 reads it.
     */
    private GrowthMainEntity entity;
    /**
     * Cached in the constructor so getView and click index the same titles that getCount counts.
     */
    String[] titles;

    public GrowthMainAdapter(Context context, long cid, long number) {
        this.context = context;
        this.cid = cid;
        this.number = number;
        titles = context.getResources().getStringArray(R.array.growth_space);
    }

    @Override
    public int getCount() {
        // Reads the resource again on each call; it is the same array that titles caches, so the
        // row count and the titles line up.
        return context.getResources().getStringArray(R.array.growth_space).length;
    }

    @Override
    public Object getItem(int position) {
        // Rows carry no item objects; getView builds everything from the position and the entity.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    public void setData(GrowthMainEntity entity) {
        this.entity = entity;
        // notifyDataSetChanged makes the list call getView again so row 0 picks up the new exam
        // data.
        notifyDataSetChanged();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        View view;
        // A fresh row is inflated once and its child lookups cached in a ViewHolder tag; recycled
        // rows reuse that holder instead of calling findViewById again.
        if (convertView == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_growth_main, null);
            viewHolder = new ViewHolder(view);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
            view = convertView;

        }
        //赋值
        viewHolder.ll_title.setBackgroundResource(R.color.white);
        // Every shared piece of row state is reset before the per-position branches, because a
        // recycled convertView may still carry the icon, colours, visibility or marker set for
        // another position.
        viewHolder.tv_title.setText(titles[position]);
        viewHolder.tv_title.setTextColor(context.getResources().getColor(R.color.color_common_title));
        viewHolder.iv_line.setVisibility(View.VISIBLE);
        viewHolder.ll_bottom.setVisibility(View.GONE);
        viewHolder.iv_new.setVisibility(View.INVISIBLE);
        //设置点击事件
        if (position < 4) {
            // Rows 0 to 3 get a listener that forwards the captured final position to click(); it
            // is replaced each time a recycled row is rebound, so it always matches the current
            // position.
            viewHolder.ll_title.setClickable(true);
            viewHolder.ll_title.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    click(position);
                }
            });
        } else {
            // Other rows drop any listener left by an earlier use of a recycled view, so tapping
            // them does nothing.
            viewHolder.ll_title.setOnClickListener(null);
            viewHolder.ll_title.setClickable(false);
        }
        if (position == 0) {
            viewHolder.iv_icon.setImageResource(R.drawable.icon_growth_scores);
            viewHolder.ll_title.setBackgroundResource(R.drawable.sel_bg_white_main);
            viewHolder.ll_top.setVisibility(View.VISIBLE);
            // A null profile hides the score block entirely; otherwise the exam name and score
            // fill it.
            if (entity.exam.profile != null) {
                viewHolder.ll_score.setVisibility(View.VISIBLE);
                viewHolder.tv_exam_title.setText(entity.exam.profile.name);
                viewHolder.tv_score.setText(entity.exam.profile.score);
                // Rank shows only when both val and grd are non-empty: rule 1 shows val, rule 2
                // shows grd, any other rule shows "--" without an arrow; e.g. rule 1 with val "5"
                // shows "5".
                if (!StringUtil.isEmpty(entity.exam.clazz.rank.val) && !StringUtil.isEmpty(entity.exam.clazz.rank.grd)) {
                    if (entity.rule.rule == 1) {
                        viewHolder.tv_rank.setText(entity.exam.clazz.rank.val);
                        viewHolder.iv_rank.setVisibility(View.VISIBLE);
                    } else if (entity.rule.rule == 2) {
                        viewHolder.tv_rank.setText(entity.exam.clazz.rank.grd);
                        viewHolder.iv_rank.setVisibility(View.VISIBLE);
                    } else {
                        viewHolder.tv_rank.setText("--");
                        viewHolder.iv_rank.setVisibility(View.INVISIBLE);
                    }
                    String compare = entity.exam.clazz.rank.ord;
                    // ord picks the arrow: "gt" rise, "lt" decline, anything else the equal icon;
                    // equals is called on ord, so it must be non-null here.
                    if (compare.equals("gt")) {
                        viewHolder.iv_rank.setBackgroundResource(R.drawable.icon_rise);
                    } else if (compare.equals("lt")) {
                        viewHolder.iv_rank.setBackgroundResource(R.drawable.icon_decline);
                    } else {
                        viewHolder.iv_rank.setBackgroundResource(R.drawable.icon_equal);
                    }
                    // A non-numeric val hides the arrow even when the rule shows grd; e.g. rule 2
                    // with val "A" and grd "B" shows "B" with no arrow.
                    if (!StringUtil.isNum(entity.exam.clazz.rank.val)) {
                        viewHolder.iv_rank.setVisibility(View.INVISIBLE);
                    }
                } else {
                    viewHolder.tv_rank.setText("--");
                    viewHolder.iv_rank.setVisibility(View.INVISIBLE);
                }

            } else {
                viewHolder.ll_score.setVisibility(View.GONE);
            }
            // Rows 0 and 3 show the bottom block and hide the divider line, unlike the defaults
            // set above.
            viewHolder.ll_bottom.setVisibility(View.VISIBLE);
            viewHolder.iv_line.setVisibility(View.GONE);
            // The same id checked here is sent as the mid extra in click(), so the marker and the
            // opened screen refer to one module.
            if(RedDotController.getInstance().spaceModuleHasNew(10006L, cid)){
                viewHolder.iv_new.setVisibility(View.VISIBLE);
            }
        } else if (position == 1) {
            viewHolder.ll_top.setVisibility(View.GONE);
            viewHolder.iv_icon.setImageResource(R.drawable.icon_growth_body_d);
            viewHolder.ll_title.setBackgroundResource(R.drawable.sel_bg_white_main);
            if(RedDotController.getInstance().spaceModuleHasNew(10005L, cid)){
                viewHolder.iv_new.setVisibility(View.VISIBLE);
            }
        } else if (position == 2) {
            viewHolder.ll_top.setVisibility(View.GONE);
            // Row 2 gets no red-dot check, so its marker stays invisible from the reset.
            viewHolder.iv_icon.setImageResource(R.drawable.icon_space_footprint_d);
            viewHolder.ll_title.setBackgroundResource(R.drawable.sel_bg_white_main);

        } else if (position == 3) {
            viewHolder.ll_top.setVisibility(View.GONE);
            viewHolder.iv_icon.setImageResource(R.drawable.icon_growth_more);
            viewHolder.tv_title.setTextColor(context.getResources().getColor(R.color.text_third_color));
            viewHolder.ll_bottom.setVisibility(View.VISIBLE);
            viewHolder.iv_line.setVisibility(View.GONE);
        } else if (position == 4) {
            // Row 4 uses the muted title colour and is not clickable; any position beyond 4 keeps
            // only the reset defaults and its title.
            viewHolder.ll_top.setVisibility(View.GONE);
            viewHolder.iv_icon.setImageResource(R.drawable.icon_growth_info);
            viewHolder.tv_title.setTextColor(context.getResources().getColor(R.color.text_third_color));
            viewHolder.iv_line.setVisibility(View.GONE);
        }
        return view;
    }

    private class ViewHolder {
        private LinearLayout ll_title;

        private ImageView iv_icon;
        private TextView tv_title;

        private LinearLayout ll_score;
        private TextView tv_exam_title;
        private TextView tv_score;
        private TextView tv_rank;
        private ImageView iv_rank;

        private LinearLayout ll_bottom;

        private ImageView iv_line;
        private ImageView iv_new;
        private LinearLayout ll_top;

        /**
         * Looks up each child once per inflated row; all ids belong to the item_growth_main
         * layout.
         */
        ViewHolder(View view) {
            ll_title = (LinearLayout) view.findViewById(R.id.ll_title);
            iv_icon = (ImageView) view.findViewById(R.id.iv_icon);
            tv_title = (TextView) view.findViewById(R.id.tv_title);

            ll_score = (LinearLayout) view.findViewById(R.id.ll_score);
            tv_exam_title = (TextView) view.findViewById(R.id.tv_exam_title);
            tv_score = (TextView) view.findViewById(R.id.tv_score);
            tv_rank = (TextView) view.findViewById(R.id.tv_rank);
            iv_rank = (ImageView) view.findViewById(R.id.iv_rank);

            ll_bottom = (LinearLayout) view.findViewById(R.id.ll_bottom);

            iv_line = (ImageView) view.findViewById(R.id.iv_line);
            iv_new = (ImageView) view.findViewById(R.id.iv_new);
            ll_top = (LinearLayout) view.findViewById(R.id.ll_top);
        }
    }

    private void click(int position) {
        // Only called for positions 0 to 3, each of which assigns intent, so the common extras
        // below always have an intent to attach to.
        Intent intent = null;
        if (position == 0) {
            intent = new Intent(context, ScoreMainActivity.class);
            // Rows 0 and 1 identify their module by mid; rows 2 and 3 pass their title instead.
            intent.putExtra("mid", 10006L);
        } else if (position == 1) {
            intent = new Intent(context, BodyMainActivity.class);
            intent.putExtra("mid", 10005L);
        } else if (position == 2) {
            intent = new Intent(context, FootprintsActivity.class);
            intent.putExtra("title", titles[position]);
        } else if (position == 3) {
            intent = new Intent(context, ClassThreadActivity.class);
            intent.putExtra("title", titles[position]);
        }
        // Every opened screen receives cid and number.
        intent.putExtra("cid", cid);
        intent.putExtra("number", number);
        context.startActivity(intent);
    }

}
