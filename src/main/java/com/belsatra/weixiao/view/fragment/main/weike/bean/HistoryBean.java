/*
 * Holds watch history entries. Unlike most of these beans, message here is a list of entries
 * rather than a single object.
 */
package com.belsatra.weixiao.view.fragment.main.weike.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Weike watch history.
 */
public class HistoryBean implements Serializable {
	private List<MessageBean> message;
	private boolean result;

	public List<MessageBean> getMessage() {
		return message;
	}

	public boolean isResult() {
		return result;
	}

	public static class MessageBean implements Serializable {
		/**
		 * dateline, like every other field in an entry, is a String, so any date handling needs
		 * parsing first.
		 */
		private String dateline;
		private String mid;
		private String partner_name;
		private String vid;
		private String video_img;
		private String video_name;
		private String view;

		public String getDateline() {
			return dateline;
		}

		public String getMid() {
			return mid;
		}

		public String getPartner_name() {
			return partner_name;
		}

		public String getVid() {
			return vid;
		}

		public String getVideo_img() {
			return video_img;
		}

		public String getVideo_name() {
			return video_name;
		}

		public String getView() {
			return view;
		}
	}
}
