/*
 * Holds the people related to an examine as a list of name and avatar pairs under message.
 */
package com.belsatra.weixiao.model.jentity;

import java.io.Serializable;
import java.util.List;

/**
 * People related to a class examine.
 */
public class ExamineRelatedPersonEntity implements Serializable {
	private List<MessageBean> message;

	public List<MessageBean> getMessage() {
		return message;
	}

	public static class MessageBean implements Serializable {
		private String avatar;
		private String name;

		public String getAvatar() {
			return avatar;
		}

		public String getName() {
			return name;
		}
	}
}
