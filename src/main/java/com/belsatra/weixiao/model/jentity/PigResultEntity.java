package com.belsatra.weixiao.model.jentity;

import java.io.Serializable;

/**
 * Plain question bank answer: result code and message.
 */
public class PigResultEntity implements Serializable {
	private String msg;
	/**
	 * An int code, unlike the boolean result of other answers.
	 */
	private int result;

	public String getMsg() {
		return msg;
	}

	public int getResult() {
		return result;
	}
}
