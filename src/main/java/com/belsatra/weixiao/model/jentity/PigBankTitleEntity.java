package com.belsatra.weixiao.model.jentity;

import java.io.Serializable;
import java.util.List;

public class PigBankTitleEntity implements Serializable {
	private List<DataBean> data;
	private int result;

	public List<DataBean> getData() {
		return data;
	}

	public int getResult() {
		return result;
	}

	public static class DataBean implements Serializable {

		public static class AssignTypeListBean implements Serializable {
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
}
