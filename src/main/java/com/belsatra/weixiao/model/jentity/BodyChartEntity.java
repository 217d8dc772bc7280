/*
 * Chart description with a title, a y-axis range and unit, and a list of points.
 */
package com.belsatra.weixiao.model.jentity;

import java.util.List;

public class BodyChartEntity{
	//标题
	public String title;
	//y轴最大值
	public float max;
	public float min;
	//y轴单位
	public String unit;
	//点集合
	public List<ChartPointEntity> data;
}
