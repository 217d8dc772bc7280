/*
 * Holds a homework's answer statistics as three separate lists under message. They give accuracy
 * per student name, time spent per student name, and the students who have not answered, by name
 * and number. Accuracy and time values are strings, so any numeric use needs parsing by the
 * reader.
 */
package com.belsatra.weixiao.model.jentity;

import java.io.Serializable;
import java.util.List;

/**
 * Answer situation of one homework: accuracy and time per student, and who has not answered.
 */
public class AnswerSituationEntity implements Serializable {
	private MessageBean message;
	private boolean result;

	public MessageBean getMessage() {
		return message;
	}

	public boolean isResult() {
		return result;
	}

	public static class MessageBean implements Serializable {
		private List<AccuracyBean> accuracy;
		/**
		 * Times are matched to accuracy entries only by name; nothing in these lists links their
		 * order.
		 */
		private List<TimesBean> times;
		private List<UndoneBean> undone;

		public List<AccuracyBean> getAccuracy() {
			return accuracy;
		}

		public List<TimesBean> getTimes() {
			return times;
		}

		public List<UndoneBean> getUndone() {
			return undone;
		}

		public static class AccuracyBean implements Serializable {
			private String accuracy;
			private String name;

			public String getAccuracy() {
				return accuracy;
			}

			public String getName() {
				return name;
			}
		}

		public static class TimesBean implements Serializable {
			private String name;
			private String times;

			public String getName() {
				return name;
			}

			public String getTimes() {
				return times;
			}
		}

		public static class UndoneBean implements Serializable {
			/**
			 * Entries for students who have not answered carry the student number instead of an
			 * accuracy or time value.
			 */
			private String student_name;
			private String student_number_id;

			public String getStudent_name() {
				return student_name;
			}

			public String getStudent_number_id() {
				return student_number_id;
			}
		}
	}
}
