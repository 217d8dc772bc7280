/*
 * Carries the option lists for assigning question bank homework. Unlike the boolean-flag answers,
 * result here is an int code. Range and version entries have string ids and a settable selected
 * flag, so a screen can mark choices on the entries themselves. Way entries have int ids and no
 * selection state.
 */
package com.belsatra.weixiao.model.jentity;

import java.io.Serializable;
import java.util.List;

/**
 * Question bank homework options: assign ranges, assign ways and textbook versions.
 */
public class OptionInfoEntity implements Serializable {
	private DataBean data;
	private int result;

	public DataBean getData() {
		return data;
	}

	public int getResult() {
		return result;
	}

	public static class DataBean implements Serializable {
		private List<AssignRangeBean> assignRange;
		private List<AssignWayBean> assignWay;
		private List<TeachVersionListBean> teachVersionList;

		public List<AssignRangeBean> getAssignRange() {
			return assignRange;
		}

		public List<AssignWayBean> getAssignWay() {
			return assignWay;
		}

		public List<TeachVersionListBean> getTeachVersionList() {
			return teachVersionList;
		}

		/**
		 * selected is the only field with a setter; toggling it changes the entry held in the
		 * shared list.
		 */
		public static class AssignRangeBean implements Serializable {
			private String id;
			private boolean selected;
			private String name;

			public String getId() {
				return id;
			}

			public boolean isSelected() {
				return selected;
			}

			public void setSelected(boolean selected) {
				this.selected = selected;
			}

			public String getName() {
				return name;
			}
		}

		/**
		 * Read-only with no selection flag, so a chosen way has to be tracked outside this entry.
		 */
		public static class AssignWayBean implements Serializable {
			private int id;
			private String name;

			public int getId() {
				return id;
			}

			public String getName() {
				return name;
			}
		}

		public static class TeachVersionListBean implements Serializable {
			private String id;
			private String name;
			private boolean selected;

			public String getId() {
				return id;
			}

			public String getName() {
				return name;
			}

			public boolean isSelected() {
				return selected;
			}

			public void setSelected(boolean selected) {
				this.selected = selected;
			}
		}
	}
}
