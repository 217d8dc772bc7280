/*
 * Holds a homework report under a result flag: overall accuracy as a double, difficulty, done
 * count, and start and end times as strings. It also holds one detail per question giving that
 * question's id and accuracy. All fields are read-only through getters.
 */
package com.belsatra.weixiao.model.jentity;

import java.io.Serializable;
import java.util.List;

/**
 * Report of one homework: times, difficulty, overall and per question accuracy.
 */
public class HomeworkReportEntity implements Serializable {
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
		 * The overall figure; per-question values are in detail, and nothing here derives one from
		 * the other.
		 */
		private double alltrue;
		private String degree;
		private List<DetailBean> detail;
		/**
		 * A string, not a number, so parse it before any arithmetic.
		 */
		private String done;
		private String endtime;
		private String starttime;
		private String subject;

		public double getAlltrue() {
			return alltrue;
		}

		public String getDegree() {
			return degree;
		}

		public List<DetailBean> getDetail() {
			return detail;
		}

		public String getDone() {
			return done;
		}

		public String getEndtime() {
			return endtime;
		}

		public String getStarttime() {
			return starttime;
		}

		public String getSubject() {
			return subject;
		}

		public static class DetailBean implements Serializable {
			private String questionId;
			private double singleTrue;

			public String getQuestionId() {
				return questionId;
			}

			public double getSingleTrue() {
				return singleTrue;
			}
		}
	}
}
