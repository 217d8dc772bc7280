/*
 * Holds class homework statistics: ability count and question number as strings, a subject, a url,
 * and a list of content entries that each hold a subjects text. Field names such as qestionNumber
 * keep their spelling, and the getters follow it.
 */
package com.belsatra.weixiao.model.jentity;

import java.io.Serializable;
import java.util.List;

/**
 * Homework statistics of a class.
 */
public class StatisticsEntity implements Serializable {
	private MessageBean message;
	private boolean result;

	public MessageBean getMessage() {
		return message;
	}

	public boolean isResult() {
		return result;
	}

	public static class MessageBean implements Serializable {
		private String abilityCount;
		private List<ContentBean> content;
		/**
		 * Like abilityCount, this is a string, so parse it before using it as a number.
		 */
		private String qestionNumber;
		private String subject;
		private String url;

		public String getAbilityCount() {
			return abilityCount;
		}

		public List<ContentBean> getContent() {
			return content;
		}

		public String getQestionNumber() {
			return qestionNumber;
		}

		public String getSubject() {
			return subject;
		}

		public String getUrl() {
			return url;
		}

		public static class ContentBean implements Serializable {
			private String subjects;

			public String getSubjects() {
				return subjects;
			}
		}
	}
}
