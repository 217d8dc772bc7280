package com.belsatra.weixiao.model.jentity;

import java.io.Serializable;

public class ResultEntity implements Serializable {
	private String message;
	private boolean result;

	public String getMessage() {
		return message;
	}

	public boolean isResult() {
		return result;
	}
}
