/*
 * Lists tuition items; each item's id is private with a getter, while dateline, price, project and
 * status are public fields read directly.
 */
package com.belsatra.weixiao.model.jentity;

import java.io.Serializable;
import java.util.List;

/**
 * Tuition items to pay.
 */
public class PayEntityList implements Serializable {
	private List<MessageBean> message;

	public List<MessageBean> getMessage() {
		return message;
	}

	public static class MessageBean implements Serializable {
		public String dateline;
		private String id;
		/**
		 * Price and dateline are strings, so any sum or date formatting must parse them first.
		 */
		public String price;
		public String project;
		public int status;

		public String getId() {
			return id;
		}
	}
}
