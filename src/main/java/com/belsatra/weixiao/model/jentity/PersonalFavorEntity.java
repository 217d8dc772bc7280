/*
 * Holds the teacher's question collections with an int result code and a message. Each collection
 * has an int id, a name and a choosed flag. That flag is the only settable field, so picks can be
 * marked on the entry itself.
 */
package com.belsatra.weixiao.model.jentity;

import java.io.Serializable;
import java.util.List;

/**
 * The teacher's own question collections.
 */
public class PersonalFavorEntity implements Serializable {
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
		private boolean choosed;

		public int getId() {
			return id;
		}

		public String getName() {
			return name;
		}

		public boolean isChoosed() {
			return choosed;
		}

		public void setChoosed(boolean choosed) {
			this.choosed = choosed;
		}
	}
}
