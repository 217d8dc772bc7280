package com.belsatra.weixiao.model.jentity;

import java.io.Serializable;

/**
 * Answer to leaving a class: message tells whether it failed and the text to show.
 */
public class ParentQuitClassEntity implements Serializable {
	private MessageBean message;
	/**
	 * result alone does not show failure; also read message.error, guarding a null message.
	 */
	private boolean result;

	public MessageBean getMessage() {
		return message;
	}

	public boolean isResult() {
		return result;
	}

	public static class MessageBean implements Serializable {
		private String alert;
		private boolean error;

		public String getAlert() {
			return alert;
		}

		public boolean isError() {
			return error;
		}
	}
}
