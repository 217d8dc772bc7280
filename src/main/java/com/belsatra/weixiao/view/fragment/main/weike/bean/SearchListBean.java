/*
 * Holds search results as a list of videos, each with ids, a name, a cover image, view text and a
 * partner object that carries only a name.
 */
package com.belsatra.weixiao.view.fragment.main.weike.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Weike video search results.
 */
public class SearchListBean implements Serializable {
	private List<MessageBean> message;
	private boolean result;

	public List<MessageBean> getMessage() {
		return message;
	}

	public boolean isResult() {
		return result;
	}

	public static class MessageBean implements Serializable {
		private String id;
		private String mid;
		private String name;
		/**
		 * partner is an object here, unlike the String partner fields elsewhere, so the incoming
		 * data must nest the name inside it.
		 */
		private PartnerBean partner;
		private String video_img;
		private String view;

		public String getId() {
			return id;
		}

		public String getMid() {
			return mid;
		}

		public String getName() {
			return name;
		}

		public PartnerBean getPartner() {
			return partner;
		}

		public String getVideo_img() {
			return video_img;
		}

		public String getView() {
			return view;
		}

		public static class PartnerBean implements Serializable {
			private String name;

			public String getName() {
				return name;
			}
		}
	}
}
