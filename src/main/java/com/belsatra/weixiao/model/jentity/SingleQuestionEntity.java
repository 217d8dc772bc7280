/*
 * Holds one question's correction statistics: overall accuracy as a float, the counts done,
 * doneTrue and num, and detail entries. Each detail entry has a number, an accuracy and a status
 * code. All values are read-only, and accuracy is stored as sent, not computed from the counts
 * here.
 */
package com.belsatra.weixiao.model.jentity;

import java.io.Serializable;
import java.util.List;

/**
 * Correction statistics of one question.
 */
public class SingleQuestionEntity implements Serializable {
	private MessageBean message;
	private boolean result;

	public MessageBean getMessage() {
		return message;
	}

	public boolean isResult() {
		return result;
	}

	public static class MessageBean implements Serializable {
		private float accuracy;
		private List<DetailBean> detail;
		private int done;
		private int doneTrue;
		private int num;

		public float getAccuracy() {
			return accuracy;
		}

		public List<DetailBean> getDetail() {
			return detail;
		}

		public int getDone() {
			return done;
		}

		public int getDoneTrue() {
			return doneTrue;
		}

		public int getNum() {
			return num;
		}

		public static class DetailBean implements Serializable {
			private int number;
			/**
			 * Per-entry accuracy, a float like the overall one; status beside it is an int code
			 * not interpreted here.
			 */
			private float accuracies;
			private int status;

			public int getNumber() {
				return number;
			}

			public float getAccuracies() {
				return accuracies;
			}

			public int getStatus() {
				return status;
			}
		}
	}
}
