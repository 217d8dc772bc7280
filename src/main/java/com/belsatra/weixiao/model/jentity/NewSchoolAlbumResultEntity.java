/*
 * Wraps the result of saving a school album: a success flag plus a message object holding the
 * album id and the server's text.
 */
package com.belsatra.weixiao.model.jentity;

import java.io.Serializable;

/**
 * Answer to creating or editing a school album.
 */
public class NewSchoolAlbumResultEntity implements Serializable {
	private MessageBean message;
	private boolean result;

	public MessageBean getMessage() {
		return message;
	}

	public boolean isResult() {
		return result;
	}

	public static class MessageBean implements Serializable {
		/**
		 * Stays 0 unless it is set.
		 */
		public long aid;
		public String message;
	}
}
