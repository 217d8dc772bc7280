/*
 * Wraps the list of question choosing ways under an int result code, each way being an int id with
 * a name. data stays null unless filled, so check it before reading the list.
 */
package com.belsatra.weixiao.model.jentity;

import java.io.Serializable;
import java.util.List;

/**
 * The ways of choosing questions of the question bank.
 */
public class PigBankTitleEntity implements Serializable {
	private DataBean data;
	private int result;

	public DataBean getData() {
		return data;
	}

	public int getResult() {
		return result;
	}

	public static class DataBean implements Serializable {
		private List<AssignTypeListBean> assignTypeList;

		public List<AssignTypeListBean> getAssignTypeList() {
			return assignTypeList;
		}

		public static class AssignTypeListBean implements Serializable {
			private int id;
			private String name;

			public int getId() {
				return id;
			}

			public String getName() {
				return name;
			}
		}
	}
}
