/*
 * Minimum and maximum bound of one chart axis.
 */
package com.belsatra.weixiao.model.jentity;

public class ChartRangeEntity {
	public float min;
	public float max;
}
