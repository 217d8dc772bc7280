/*
 * Lists question types, each an int id and a name, under an int result code and a message. Entries
 * can also be built locally: the two-argument constructor fills id and name, and the no-argument
 * one leaves them at 0 and null.
 */
package com.belsatra.weixiao.model.jentity;

import java.io.Serializable;
import java.util.List;

/**
 * Question types of the question bank.
 */
public class QuestionTypeListEntity implements Serializable {
	private List<DataBean> data;
	private String msg;
	private int result;

	public List<DataBean> getData() {
		return data;
	}

	public String getMsg() {
		return msg;
	}

	public int getResult() {
		return result;
	}

	public static class DataBean implements Serializable {
		private int id;
		private String name;

		public int getId() {
			return id;
		}

		public String getName() {
			return name;
		}

		public DataBean() {
		}

		public DataBean(int id, String name) {
			this.id = id;
			this.name = name;
		}
	}
}
