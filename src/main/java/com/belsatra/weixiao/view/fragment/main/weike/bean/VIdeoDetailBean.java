/*
 * Holds one video's id, name and video_url under message. Unlike the other beans, it has no result
 * flag.
 */
package com.belsatra.weixiao.view.fragment.main.weike.bean;

import java.io.Serializable;

/**
 * Weike video detail: id, name and video url.
 */
public class VIdeoDetailBean implements Serializable {
	private MessageBean message;

	public MessageBean getMessage() {
		return message;
	}

	public static class MessageBean implements Serializable {
		private String id;
		private String name;
		private String video_url;

		public String getId() {
			return id;
		}

		public String getName() {
			return name;
		}

		public String getVideo_url() {
			return video_url;
		}
	}
}
