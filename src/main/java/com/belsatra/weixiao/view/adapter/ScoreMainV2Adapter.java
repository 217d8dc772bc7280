/*
 * Shows each score entity as a list row with its score, name and an icon chosen from the name.
 * getView reuses row views through a holder, shows a score of "-1" or "-1.0" as "--", and shows
 * the left block only on the first row and the right block only on the last. The data arrives
 * through setDataList, and until then the list has no rows.
 */
package com.belsatra.weixiao.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belsatra.weixiao.R;
import com.belsatra.weixiao.controller.utils.StringUtil;
import com.belsatra.weixiao.model.jentity.ScoreEntity;

import java.util.ArrayList;

public class ScoreMainV2Adapter extends BaseAdapter {

    /**
     * Null until setDataList is called, and getCount returns 0 while it is null.
     */
    private ArrayList<ScoreEntity> list;
    private Context context;

    public ScoreMainV2Adapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * Takes the given list as it is and redraws all rows.
     */
    public void setDataList(ArrayList<ScoreEntity> dataList) {
        list = dataList;
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_score_main_v2, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        ScoreEntity entity = list.get(position);
        // Only the exact strings "-1" and "-1.0" are shown as "--". Any other score text is shown
        // unchanged.
        if ("-1".equals(entity.score) || "-1.0".equals(entity.score)) {
            viewHolder.tv_score.setText("--");
        } else {
            viewHolder.tv_score.setText(entity.score);
        }
        viewHolder.tv_subject.setText(entity.name);

        // ll_left shows only on the first row. With a single row, both ll_left and ll_right show.
        if (position == 0) {
            viewHolder.ll_left.setVisibility(View.VISIBLE);
        } else {
            viewHolder.ll_left.setVisibility(View.GONE);
        }
        // getCount() - 1 is the last position, so ll_right shows only on the final row.
        if (position == getCount() - 1) {
            viewHolder.ll_right.setVisibility(View.VISIBLE);
        } else {
            viewHolder.ll_right.setVisibility(View.GONE);
        }

        // The icon comes from the first keyword in this chain that the name contains, so a name
        // holding two keywords gets the earlier one's icon. An empty name, or a name matching no
        // keyword, gets the same default icon.
        if (StringUtil.isEmpty(entity.name)) {
            viewHolder.iv_subject.setImageResource(R.drawable.icon_score_zhonghe);
        } else if (entity.name.contains("语文")) {
            viewHolder.iv_subject.setImageResource(R.drawable.icon_score_yuwen);
        } else if (entity.name.contains("数学")) {
            viewHolder.iv_subject.setImageResource(R.drawable.icon_score_shuxue);
        } else if (entity.name.contains("英语")) {
            viewHolder.iv_subject.setImageResource(R.drawable.icon_score_yingyu);
        } else if (entity.name.contains("物理")) {
            viewHolder.iv_subject.setImageResource(R.drawable.icon_score_wuli);
        } else if (entity.name.contains("化学")) {
            viewHolder.iv_subject.setImageResource(R.drawable.icon_score_huaxue);
        } else if (entity.name.contains("生物")) {
            viewHolder.iv_subject.setImageResource(R.drawable.icon_score_shengwu);
        } else if (entity.name.contains("历史")) {
            viewHolder.iv_subject.setImageResource(R.drawable.icon_score_lishi);
        } else if (entity.name.contains("地理")) {
            viewHolder.iv_subject.setImageResource(R.drawable.icon_score_dili);
        } else if (entity.name.contains("政治")) {
            viewHolder.iv_subject.setImageResource(R.drawable.icon_score_zhengzhi);
        } else {
            viewHolder.iv_subject.setImageResource(R.drawable.icon_score_zhonghe);
        }

        return convertView;
    }

    class ViewHolder {
        TextView tv_score;
        TextView tv_subject;
        ImageView iv_subject;

        LinearLayout ll_left;
        LinearLayout ll_right;

        LinearLayout ll_bg;

        /**
         * Each child view is looked up once per inflated row and kept for recycled binds.
         */
        public ViewHolder(View view) {
            ll_bg = (LinearLayout) view.findViewById(R.id.ll_bg);
            ll_left = (LinearLayout) view.findViewById(R.id.ll_left);
            ll_right = (LinearLayout) view.findViewById(R.id.ll_right);
            tv_score = (TextView) view.findViewById(R.id.tv_score);
            tv_subject = (TextView) view.findViewById(R.id.tv_subject);
            iv_subject = (ImageView) view.findViewById(R.id.iv_subject);
        }
    }
}
