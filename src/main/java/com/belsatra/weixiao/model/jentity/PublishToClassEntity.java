/*
 * Lists the classes a homework can be published to, each with a tag id, a tag name and a select
 * flag. select is the only settable field, so a picker can mark classes on the entries and later
 * collect those whose isSelect is true.
 */
package com.belsatra.weixiao.model.jentity;

import java.io.Serializable;
import java.util.List;

/**
 * Classes a homework can be published to.
 */
public class PublishToClassEntity implements Serializable {
	private List<MessageBean> message;
	private boolean result;

	public List<MessageBean> getMessage() {
		return message;
	}

	public boolean isResult() {
		return result;
	}

	public static class MessageBean implements Serializable {
		private String tagid;
		private String tagname;
		private boolean select;

		public String getTagid() {
			return tagid;
		}

		public String getTagname() {
			return tagname;
		}

		public boolean isSelect() {
			return select;
		}

		public void setSelect(boolean select) {
			this.select = select;
		}
	}
}
