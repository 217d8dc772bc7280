package com.belsatra.weixiao.model.jentity;

import java.io.Serializable;

public class EduinWebViewEntity implements Serializable {
	private String message;
	private String title;
	public String pics;

	public String getMessage() {
		return message;
	}

	public String getTitle() {
		return title;
	}
}
