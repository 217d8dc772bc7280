/*
 * One chart point. All three values arrive as strings.
 */
package com.belsatra.weixiao.model.jentity;

public class ChartPointEntity {
	// x轴标签
	public String x;

	// y轴数值
	public String y;

	// 数值标签，为空时显示y
	public String level;
}
