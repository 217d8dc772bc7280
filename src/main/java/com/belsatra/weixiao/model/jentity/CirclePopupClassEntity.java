package com.belsatra.weixiao.model.jentity;

import java.io.Serializable;

/**
 * One class in the circle class-picker popup, with its selected state.
 */
public class CirclePopupClassEntity implements Serializable {
	private String name;
	/**
	 * Unlike the answer entities this has setters, because the popup sets the selected state.
	 */
	private boolean selected;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}
}
