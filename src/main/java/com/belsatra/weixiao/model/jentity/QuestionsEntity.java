/*
 * Holds one page of question bank questions under an int result code and a message. Each question
 * has an int id, a type name, a difficulty, HTML text and a settable selected flag for marking
 * picks.
 */
package com.belsatra.weixiao.model.jentity;

import java.io.Serializable;
import java.util.List;

/**
 * A page of question bank questions.
 */
public class QuestionsEntity implements Serializable {
	private DataBean data;
	private String msg;
	private int result;

	public DataBean getData() {
		return data;
	}

	public String getMsg() {
		return msg;
	}

	public int getResult() {
		return result;
	}

	public static class DataBean implements Serializable {
		private List<ListBean> list;
		/**
		 * Tells whether another page exists; a pager stops requesting pages once it reads false.
		 */
		private boolean hasNextPage;

		public List<ListBean> getList() {
			return list;
		}

		public boolean isHasNextPage() {
			return hasNextPage;
		}

		public static class ListBean implements Serializable {
			private String degree;
			private int id;
			private String questionHtml;
			private String typeName;
			private boolean selected;

			public String getDegree() {
				return degree;
			}

			public int getId() {
				return id;
			}

			public String getQuestionHtml() {
				return questionHtml;
			}

			public String getTypeName() {
				return typeName;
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
