/*
 * Lists people who can be notified, each with avatar, name, uid and two flags. enable is
 * read-only, while selected and uid have setters, so a list can mark choices and adjust ids in
 * place.
 */
package com.belsatra.weixiao.model.jentity;

import java.io.Serializable;
import java.util.List;

/**
 * People who can be notified of a class examine.
 */
public class RelatedPersonEntity implements Serializable {
	private List<MessageBean> message;

	public List<MessageBean> getMessage() {
		return message;
	}

	public static class MessageBean implements Serializable {
		private String avatar;
		private String name;
		private long uid;
		/**
		 * No setter, so a screen can only read it, for example to skip entries that are not
		 * enabled.
		 */
		private boolean enable;
		private boolean selected;

		public String getAvatar() {
			return avatar;
		}

		public String getName() {
			return name;
		}

		public long getUid() {
			return uid;
		}

		public void setUid(long uid) {
			this.uid = uid;
		}

		public boolean isEnable() {
			return enable;
		}

		public boolean isSelected() {
			return selected;
		}

		public void setSelected(boolean selected) {
			this.selected = selected;
		}
	}
}
