/*
 * Lists one subject's results per grade, with grade and percent both kept as strings, so percent
 * must be parsed before any arithmetic.
 */
package com.belsatra.weixiao.model.jentity;

import java.io.Serializable;
import java.util.List;

/**
 * Scores of one subject per grade.
 */
public class SingleSubjectEntity implements Serializable {
	private List<MessageBean> message;
	private boolean result;

	public List<MessageBean> getMessage() {
		return message;
	}

	public boolean isResult() {
		return result;
	}

	public static class MessageBean implements Serializable {
		private String grade;
		private String percent;

		public String getGrade() {
			return grade;
		}

		public String getPercent() {
			return percent;
		}
	}
}
