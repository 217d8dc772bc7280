package com.belsatra.weixiao.model.jentity;

import java.io.Serializable;

/**
 * Answer to deleting an examine record.
 */
public class ExamineDeleteItemEntity implements Serializable {
	/**
	 * The only field; null unless filled, so guard before showing it.
	 */
	private String message;

	public String getMessage() {
		return message;
	}
}
