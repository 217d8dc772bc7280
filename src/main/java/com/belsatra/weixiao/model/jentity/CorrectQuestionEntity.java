/*
 * Holds the answers to one question being corrected: a result flag and one message entry per
 * student with name, student number and a list of answer image paths.
 */
package com.belsatra.weixiao.model.jentity;

import java.io.Serializable;
import java.util.List;

/**
 * Answers of one question to correct, one entry per student with the answer images.
 */
public class CorrectQuestionEntity implements Serializable {
	private List<MessageBean> message;
	private boolean result;

	public List<MessageBean> getMessage() {
		return message;
	}

	public boolean isResult() {
		return result;
	}

	public static class MessageBean implements Serializable {
		/**
		 * Each student's images sit in their own list, so one student's answer is read through
		 * message[i].imglist.
		 */
		private List<ImglistBean> imglist;
		private String student_name;
		private String student_number_id;

		public List<ImglistBean> getImglist() {
			return imglist;
		}

		public String getStudent_name() {
			return student_name;
		}

		public String getStudent_number_id() {
			return student_number_id;
		}

		public static class ImglistBean implements Serializable {
			private String img;

			public String getImg() {
				return img;
			}
		}
	}
}
