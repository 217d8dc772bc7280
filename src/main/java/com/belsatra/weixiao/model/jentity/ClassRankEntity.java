/*
 * Holds the class ranking as a list of entries, each with class name, avatar and total score.
 */
package com.belsatra.weixiao.model.jentity;

import java.io.Serializable;
import java.util.List;

/**
 * Class ranking of the examine module, best class first.
 */
public class ClassRankEntity implements Serializable {
	private List<MessageBean> message;

	public List<MessageBean> getMessage() {
		return message;
	}

	public static class MessageBean implements Serializable {
		/**
		 * The total score is a string, so ordering by it needs parsing; the list keeps the order
		 * it arrives in.
		 */
		private String allscore;
		private String classAvatar;
		private String className;

		public String getAllscore() {
			return allscore;
		}

		public String getClassAvatar() {
			return classAvatar;
		}

		public String getClassName() {
			return className;
		}
	}
}
