/*
 * Pairs a success flag with the server's text; both are read-only through getters.
 */
package com.belsatra.weixiao.model.jentity;

import java.io.Serializable;

/**
 * Answer to publishing a homework.
 */
public class PostResultEntity implements Serializable {
	private String message;
	private boolean result;

	public String getMessage() {
		return message;
	}

	public boolean isResult() {
		return result;
	}
}
