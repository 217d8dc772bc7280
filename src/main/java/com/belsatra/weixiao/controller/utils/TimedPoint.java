/*
 * A touch point stamped with the wall-clock time at the moment it is created, and velocityFrom
 * divides straight-line distance by elapsed milliseconds.
 */
package com.belsatra.weixiao.controller.utils;

/**
 * 签名时记录的一个触点及其时间，用来算笔画速度（速度越快线越细）
 */
public class TimedPoint {

	public final float x;
	public final float y;
	public final long timestamp;

	public TimedPoint(float x, float y) {
		this.x = x;
		this.y = y;
		// The timestamp is taken at construction, so create the point while the touch event is
		// being handled.
		this.timestamp = System.currentTimeMillis();
	}

	/**
	 * 从 start 到这一点的速度（像素/毫秒）；两点时间相同时为 0
	 */
	public float velocityFrom(TimedPoint start) {
		long elapsed = this.timestamp - start.timestamp;
		// This guards against division by zero when both points share a millisecond, and against a
		// clock that moved backwards.
		if (elapsed <= 0) {
			return 0;
		}
		return distanceTo(start) / elapsed;
	}

	public float distanceTo(TimedPoint point) {
		float dx = point.x - this.x;
		float dy = point.y - this.y;
		return (float) Math.sqrt(dx * dx + dy * dy);
	}
}
