package com.belsatra.weixiao.model.jentity;

import java.io.Serializable;

public class JFeedback implements Serializable {
	private String description;
	private long id;

	public String getDescription() {
		return description;
	}

	public long getId() {
		return id;
	}
}
