/*
 * Models a feedback conversation as a flat list of messages, each with its own id, time and the
 * ids of sender and receiver. The side a message belongs to is read from msgfromid and msgtoid.
 * All values are strings and read-only through getters.
 */
package com.belsatra.weixiao.model.jentity;

import java.io.Serializable;
import java.util.List;

/**
 * Feedback conversation with the school service.
 */
public class FeedbackListEntity implements Serializable {
	private List<MessageBean> message;

	public List<MessageBean> getMessage() {
		return message;
	}

	public static class MessageBean implements Serializable {
		private String pmid;
		/**
		 * Kept as a string, so any conversion to a time happens in the caller.
		 */
		private String dateline;
		private String msgfromid;
		private String msgtoid;
		private String message;

		public String getPmid() {
			return pmid;
		}

		public String getDateline() {
			return dateline;
		}

		public String getMsgfromid() {
			return msgfromid;
		}

		public String getMsgtoid() {
			return msgtoid;
		}

		public String getMessage() {
			return message;
		}
	}
}
