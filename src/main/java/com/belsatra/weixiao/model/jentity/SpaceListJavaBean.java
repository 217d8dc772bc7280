/*
 * Holds the growth space list: a result flag and a message with student info and evaluation tags.
 * Each student carries an avatar, a name, a long number and an int type. Each tag carries an id, a
 * parent id and a name.
 */
package com.belsatra.weixiao.model.jentity;

import java.io.Serializable;
import java.util.List;

/**
 * Growth space list: students (info) and evaluation tags.
 */
public class SpaceListJavaBean implements Serializable {
	private boolean result;
	private MessageBean message;

	public boolean isResult() {
		return result;
	}

	public MessageBean getMessage() {
		return message;
	}

	public static class MessageBean implements Serializable {
		private InfoBean info;
		private List<EvaluateBean> evaluate;

		public InfoBean getInfo() {
			return info;
		}

		public List<EvaluateBean> getEvaluate() {
			return evaluate;
		}

		public static class EvaluateBean implements Serializable {
			/**
			 * Read-only; nothing here checks that the parent id matches a tag in the same list.
			 */
			private int parent_tag_id;
			private int tag_id;
			private String tag_name;

			public int getParent_tag_id() {
				return parent_tag_id;
			}

			public int getTag_id() {
				return tag_id;
			}

			public String getTag_name() {
				return tag_name;
			}
		}

		public static class InfoBean implements Serializable {
			private List<ListBean> list;

			public List<ListBean> getList() {
				return list;
			}

			public static class ListBean implements Serializable {
				private String avatar;
				private String name;
				/**
				 * Stored as a long, so leading zeros in a number do not survive.
				 */
				private long number;
				private int type;

				public String getAvatar() {
					return avatar;
				}

				public String getName() {
					return name;
				}

				public long getNumber() {
					return number;
				}

				public int getType() {
					return type;
				}
			}
		}
	}
}
