/*
 * Chart title with separate x and y axis ranges.
 */
package com.belsatra.weixiao.model.jentity;

public class ChartOptionEntity {
	public String title;
	public ChartRangeEntity x;

	public ChartRangeEntity y;

}
