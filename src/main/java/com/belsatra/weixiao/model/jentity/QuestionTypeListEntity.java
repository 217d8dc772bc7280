package com.belsatra.weixiao.model.jentity;

import java.io.Serializable;
import java.util.List;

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
		private String id;
		private String name;

		public String getId() {
			return id;
		}

		public String getName() {
			return name;
		}
	}
}
