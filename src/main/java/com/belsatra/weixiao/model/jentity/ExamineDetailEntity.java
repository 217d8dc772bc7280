/*
 * Holds one examine record under message: class name and avatar, checker tag and uid, score,
 * status, student, time, note and a list of image urls. Every scalar field is a string, so numbers
 * such as the score need parsing where they are used.
 */
package com.belsatra.weixiao.model.jentity;

import java.io.Serializable;
import java.util.List;

/**
 * Detail of one class examine record.
 */
public class ExamineDetailEntity implements Serializable {
	private MessageBean message;

	public MessageBean getMessage() {
		return message;
	}

	public static class MessageBean implements Serializable {
		private String check_tag;
		private String check_uid;
		private String classAvatar;
		private String className;
		private String id;
		/**
		 * Each image is wrapped in an object with a single img_url, so urls are read as
		 * message.img[i].img_url.
		 */
		private List<ImgBean> img;
		private String note;
		private String score;
		/**
		 * status is a string code that this class does not interpret.
		 */
		private String status;
		private String student;
		private String time;

		public String getCheck_tag() {
			return check_tag;
		}

		public String getCheck_uid() {
			return check_uid;
		}

		public String getClassAvatar() {
			return classAvatar;
		}

		public String getClassName() {
			return className;
		}

		public String getId() {
			return id;
		}

		public List<ImgBean> getImg() {
			return img;
		}

		public String getNote() {
			return note;
		}

		public String getScore() {
			return score;
		}

		public String getStatus() {
			return status;
		}

		public String getStudent() {
			return student;
		}

		public String getTime() {
			return time;
		}

		public static class ImgBean implements Serializable {
			private String img_url;

			public String getImg_url() {
				return img_url;
			}
		}
	}
}
