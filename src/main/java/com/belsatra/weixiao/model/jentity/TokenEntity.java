/*
 * Holds a parsed token reply: an int result code plus a nested data object whose only field is the
 * token string.
 */
package com.belsatra.weixiao.model.jentity;

import java.io.Serializable;

/**
 * Question bank token answer.
 */
public class TokenEntity implements Serializable {
	private DataBean data;
	private int result;

	public DataBean getData() {
		return data;
	}

	public int getResult() {
		return result;
	}

	public static class DataBean implements Serializable {
		private String token;

		public String getToken() {
			return token;
		}
	}
}
