/*
 * Holds the teacher's saved homework drafts, each with id, name, subject, date line and question
 * ids.
 */
package com.belsatra.weixiao.model.jentity;

import java.io.Serializable;
import java.util.List;

/**
 * Saved homework drafts of the teacher.
 */
public class DraftListEntity implements Serializable {
	private List<MessageBean> message;

	public List<MessageBean> getMessage() {
		return message;
	}

	public static class MessageBean implements Serializable {
		private String dateline;
		private String id;
		private String name;
		/**
		 * All question ids of a draft come as one string; splitting it is left to the reader.
		 */
		private String qids;
		private String subject;

		public String getDateline() {
			return dateline;
		}

		public String getId() {
			return id;
		}

		public String getName() {
			return name;
		}

		public String getQids() {
			return qids;
		}

		public String getSubject() {
			return subject;
		}
	}
}
