/*
 * Adds a label position, TOP or BOTTOM, to the shared axis settings; it starts at TOP.
 */
package com.belsatra.weixiao.view.customview.charting.components;

/**
 * x 轴：标签画在图的上方或下方。
 */
public class XAxis extends AxisBase {

	public enum XAxisPosition {
		TOP, BOTTOM
	}

	private XAxisPosition mPosition = XAxisPosition.TOP;

	public void setPosition(XAxisPosition pos) {
		mPosition = pos;
	}

	public XAxisPosition getPosition() {
		return mPosition;
	}
}
