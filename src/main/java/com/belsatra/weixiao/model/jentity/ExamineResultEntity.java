/*
 * Holds one page of examine results, three levels deep. message carries a hasNext flag and a
 * wrapper with a status code and a list of records, and each record holds a date line and its
 * class entries. A class entry is read as message.list.list[i].content[j]. Any object or list
 * level that is absent reads as null.
 */
package com.belsatra.weixiao.model.jentity;

import java.io.Serializable;
import java.util.List;

/**
 * Examine results: pages of records, each with a date and its class entries.
 */
public class ExamineResultEntity implements Serializable {
	private MessageBean message;

	public MessageBean getMessage() {
		return message;
	}

	public static class MessageBean implements Serializable {
		private ListBeanX list;
		/**
		 * A primitive boolean, so it reads false when the value is never set.
		 */
		private boolean hasNext;

		public ListBeanX getList() {
			return list;
		}

		public boolean isHasNext() {
			return hasNext;
		}

		public static class ListBeanX implements Serializable {
			private List<ListBean> list;
			/**
			 * An int code for the whole list, separate from the individual records.
			 */
			private int status;

			public List<ListBean> getList() {
				return list;
			}

			public int getStatus() {
				return status;
			}

			public static class ListBean implements Serializable {
				private List<ContentBean> content;
				/**
				 * Every class entry of one record shares this date line.
				 */
				private String dateline;

				public List<ContentBean> getContent() {
					return content;
				}

				public String getDateline() {
					return dateline;
				}

				public static class ContentBean implements Serializable {
					private String id;
					private String classAvatar;
					private String className;
					private String score;
					/**
					 * The checker tag and uid are strings, unlike the long uid fields of other
					 * entities.
					 */
					private String check_tag;
					private String check_uid;
					private String time;

					public String getId() {
						return id;
					}

					public String getClassAvatar() {
						return classAvatar;
					}

					public String getClassName() {
						return className;
					}

					public String getScore() {
						return score;
					}

					public String getCheck_tag() {
						return check_tag;
					}

					public String getCheck_uid() {
						return check_uid;
					}

					public String getTime() {
						return time;
					}
				}
			}
		}
	}
}
