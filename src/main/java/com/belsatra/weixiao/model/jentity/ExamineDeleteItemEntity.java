package com.belsatra.weixiao.model.jentity;

import java.io.Serializable;

public class ExamineDeleteItemEntity implements Serializable {
	private String message;

	public String getMessage() {
		return message;
	}
}
