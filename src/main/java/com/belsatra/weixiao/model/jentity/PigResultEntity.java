package com.belsatra.weixiao.model.jentity;

import java.io.Serializable;

public class PigResultEntity implements Serializable {
	private String msg;
	private int result;

	public String getMsg() {
		return msg;
	}

	public int getResult() {
		return result;
	}
}
