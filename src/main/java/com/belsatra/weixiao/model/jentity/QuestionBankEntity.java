/*
 * Holds the question bank's knowledge point tree under an int result code. Each level is a
 * separate nested type, from DataBean to ChildListBeanXX to ChildListBeanX to ChildListBean. Every
 * level has an id, a name and a child list of the next type. ChildListBean's children are
 * ChildListBean again, so from the fourth level down the tree can go as deep as the data does.
 */
package com.belsatra.weixiao.model.jentity;

import java.io.Serializable;
import java.util.List;

/**
 * Knowledge point tree of the question bank (up to four levels).
 */
public class QuestionBankEntity implements Serializable {
	private List<DataBean> data;
	private int result;

	public List<DataBean> getData() {
		return data;
	}

	public int getResult() {
		return result;
	}

	public static class DataBean implements Serializable {
		/**
		 * A child list may be null or empty at a leaf, so a walker should check for both before
		 * descending.
		 */
		private List<ChildListBeanXX> childList;
		private String id;
		private String name;

		public List<ChildListBeanXX> getChildList() {
			return childList;
		}

		public String getId() {
			return id;
		}

		public String getName() {
			return name;
		}

		public static class ChildListBeanXX implements Serializable {
			private List<ChildListBeanX> childList;
			private String id;
			private String name;

			public List<ChildListBeanX> getChildList() {
				return childList;
			}

			public String getId() {
				return id;
			}

			public String getName() {
				return name;
			}

			public static class ChildListBeanX implements Serializable {
				private List<ChildListBean> childList;
				private String id;
				private String name;

				public List<ChildListBean> getChildList() {
					return childList;
				}

				public String getId() {
					return id;
				}

				public String getName() {
					return name;
				}

				public static class ChildListBean implements Serializable {
					/**
					 * Self-referencing: recursion over this list ends only where a list is null or
					 * empty.
					 */
					private List<ChildListBean> childList;
					private String id;
					private String name;

					public List<ChildListBean> getChildList() {
						return childList;
					}

					public String getId() {
						return id;
					}

					public String getName() {
						return name;
					}
				}
			}
		}
	}
}
