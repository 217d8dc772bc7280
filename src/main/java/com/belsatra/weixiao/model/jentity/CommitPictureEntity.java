package com.belsatra.weixiao.model.jentity;

import java.io.Serializable;

/**
 * Answer to uploading an answer picture: message holds the picture id and url.
 */
public class CommitPictureEntity implements Serializable {
	private boolean result;
	private MessageBean message;

	public boolean isResult() {
		return result;
	}

	public MessageBean getMessage() {
		return message;
	}

	public static class MessageBean implements Serializable {
		/**
		 * Both are strings as sent, even the id.
		 */
		private String id;
		private String img;

		public String getId() {
			return id;
		}

		public String getImg() {
			return img;
		}
	}
}
