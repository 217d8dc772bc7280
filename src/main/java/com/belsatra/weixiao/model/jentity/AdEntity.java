/*
 * Holds the start-up advert answer: a result flag and one message with the advert's id, title,
 * type, link, start and end times, and a list of content entries that each carry a url. There are
 * no setters, so the fields are filled reflectively, e.g. by deserialization.
 */
package com.belsatra.weixiao.model.jentity;

import java.io.Serializable;
import java.util.List;

/**
 * Start-up advert: message holds its id, show period, type and the image/video content.
 */
public class AdEntity implements Serializable {
	private MessageBean message;
	private boolean result;

	public MessageBean getMessage() {
		return message;
	}

	public boolean isResult() {
		return result;
	}

	public static class MessageBean implements Serializable {
		private List<ContentBean> content;
		private String endtime;
		/**
		 * The id is a long, while the start and end times stay unparsed strings.
		 */
		private long id;
		private String starttime;
		private String title;
		private String type;
		private String url;

		public List<ContentBean> getContent() {
			return content;
		}

		public String getEndtime() {
			return endtime;
		}

		public long getId() {
			return id;
		}

		public String getStarttime() {
			return starttime;
		}

		public String getTitle() {
			return title;
		}

		public String getType() {
			return type;
		}

		public String getUrl() {
			return url;
		}

		/**
		 * Each content entry holds only a url, so one advert can list several media items.
		 */
		public static class ContentBean implements Serializable {
			private String url;

			public String getUrl() {
				return url;
			}
		}
	}
}
