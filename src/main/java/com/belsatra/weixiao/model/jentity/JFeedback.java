package com.belsatra.weixiao.model.jentity;

import java.io.Serializable;

/**
 * One feedback message as sent by the server.
 */
public class JFeedback implements Serializable {
	private String description;
	/**
	 * Numeric id as a long; reads 0 if not filled.
	 */
	private long id;

	public String getDescription() {
		return description;
	}

	public long getId() {
		return id;
	}
}
