// Stand-in for the 360 camera SDK's missing geometry helper (com.qihoo.jiasdk.ptz.GeometryUtil):
// the distance and direction of the joystick thumb from the centre of PTZRockerView.
package com.qihoo.jiasdk.ptz;

import android.graphics.Point;

final class GeometryUtil {
	private GeometryUtil() {
	}

	/** Distance between two points, rounded down to whole pixels. */
	static int distance(float x1, float y1, float x2, float y2) {
		double dx = x2 - x1;
		double dy = y2 - y1;
		return (int) Math.sqrt(dx * dx + dy * dy);
	}

	/** Angle of the line from a to b in radians, -PI..PI, measured from the x axis (y grows downwards). */
	static float getRadian(Point a, Point b) {
		return (float) Math.atan2(b.y - a.y, b.x - a.x);
	}
}
