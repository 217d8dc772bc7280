/*
 * Shows each chart entity as a titled line chart in a list row. getView reuses row views through a
 * holder that keeps the chart and its X and left Y axes. setChart sizes the chart, configures the
 * axes from the entity's y range and loads the entity's line data. The first two rows draw the
 * left axis inverted. The top block appears only on the first row, and only while inLayout is
 * false.
 */
package com.belsatra.weixiao.view.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belsatra.weixiao.R;
import com.belsatra.weixiao.model.dao.ConfigDao;
import com.belsatra.weixiao.model.jentity.ChartEntity;
import com.belsatra.weixiao.view.customview.charting.charts.LineChart;
import com.belsatra.weixiao.view.customview.charting.components.XAxis;
import com.belsatra.weixiao.view.customview.charting.components.YAxis;

import java.util.List;

public class ScoreChartAdapter extends BaseAdapter {

    private List<ChartEntity> list;
    private Context context;

    /**
     * When true, ll_top stays hidden even on the first row.
     */
    private boolean inLayout = false;
    /**
     * Screen width less 60 px. Chart height is half of it: a 1080 px screen gives 1020 and a 510
     * px chart.
     */
    private int screenWidth;

    public ScoreChartAdapter(Context context, List<ChartEntity> list) {
        this.context = context;
        this.list = list;
        screenWidth = ConfigDao.getInstance().getScreenWidth() - 60;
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
        // Every row reports id 0.
        return 0;
    }

    /**
     * Takes the given list as it is and redraws all rows.
     */
    public void setDataList(List<ChartEntity> dataList) {
        list = dataList;
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_score_chart, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        ChartEntity entity = list.get(position);
        viewHolder.tv_title.setText(entity.options.title);
        boolean invert = false;
        // Positions 0 and 1 get an inverted left axis. Every other row is drawn upright.
        if (position == 0 || position == 1) {
            invert = true;
        }
        setChart(entity, viewHolder, invert);
        // ll_top is set on every bind, so a recycled view from row 0 loses it elsewhere.
        if (position == 0 && !inLayout) {
            viewHolder.ll_top.setVisibility(View.VISIBLE);
        } else {
            viewHolder.ll_top.setVisibility(View.GONE);
        }
        return convertView;
    }

    private void setChart(ChartEntity entity, ViewHolder viewHolder, boolean invert) {

        // A chart with data gets a bottom margin of -24 px, which pulls the next view up into the
        // chart's bottom space. An empty or null data list gets no margin.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, screenWidth/2);
        if (entity != null && entity.data != null && entity.data.size() > 0) {
            layoutParams.setMargins(0, 0, 0, -24);
        } else {
            layoutParams.setMargins(0, 0, 0, 0);
        }
        viewHolder.lc_chart.setLayoutParams(layoutParams);
        viewHolder.lc_chart.setDrawGridBackground(false);
        // The axes are configured before data is set, so the left axis min and max are in place
        // when the data loads.
        setConfigure(entity, viewHolder.xAxis, viewHolder.leftAxis, invert);
        viewHolder.lc_chart.setData(entity.getLineData());
        viewHolder.lc_chart.setData(entity.getLineData());
        viewHolder.lc_chart.invalidate();
        // Plays a 750 ms animation along the X axis each time the row is bound.
        viewHolder.lc_chart.animateX(750);
        viewHolder.lc_chart.setDescription("");
    }

    /**
     * Affects only rows bound after this call. It does not call notifyDataSetChanged.
     */
    public void setInLayout(boolean isIn) {
        this.inLayout = isIn;
    }

    class ViewHolder {
        private TextView tv_title;
        private LineChart lc_chart;
        private LinearLayout ll_top;
        // 左面的坐标轴
        private YAxis leftAxis;
        // X坐标轴
        private XAxis xAxis;

        /**
         * The axis objects are fetched from the chart once here and reused on every bind of this
         * holder.
         */
        private ViewHolder(View view) {
            tv_title = (TextView) view.findViewById(R.id.tv_title);
            lc_chart = (LineChart) view.findViewById(R.id.lc_chart);
            ll_top = (LinearLayout) view.findViewById(R.id.ll_top);

            xAxis = lc_chart.getXAxis();
            leftAxis = lc_chart.getAxisLeft();
        }
    }

    /**
     * @param inverted 左边Y轴是否反转
     */
    public void setConfigure(ChartEntity entity, XAxis xAxis, YAxis leftAxis, boolean inverted) {
        // 设置坐标轴的位置
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        // 不绘制X轴方向的网格线
        xAxis.setDrawGridLines(false);
        // 设置X轴线
        xAxis.setDrawAxisLine(true);
        // 设X轴坐标线的颜色
        xAxis.setAxisLineColor(Color.rgb(157, 232, 255));
        // 设置Y轴最大坐标线
        leftAxis.setAxisMaxValue(entity.options.y.max);
        // 设置Y轴最小坐标线
        leftAxis.setAxisMinValue(entity.options.y.min);
        // 设置居左边Y坐标轴是否反转
        leftAxis.setInverted(inverted);
        // 设置是否显示左边Y轴顶部描述
        leftAxis.setDrawTopYLabelEntry(true);
    }
}
