/*
 * Holds the detail of one playing video: its title, text fields, partner and category names and
 * view text, plus a list of further videos. The nested ListBean is Serializable too, which Java
 * serialization needs for every object in the tree.
 */
package com.belsatra.weixiao.view.fragment.main.weike.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Weike video detail with recommended videos.
 */
public class PlayVideoDetailBean implements Serializable {
	private MessageBean message;
	private boolean result;

	public MessageBean getMessage() {
		return message;
	}

	public boolean isResult() {
		return result;
	}

	public static class MessageBean implements Serializable {
		private String childName;
		private String company;
		private String content;
		/**
		 * Each ListBean carries its own video_url and video_img alongside name and view.
		 */
		private List<ListBean> list;
		private String logo;
		private String parentName;
		private String partner;
		private String partnerId;
		private String title;
		private String tro;
		private String type;
		/**
		 * view is text, not a number, like the count fields in the other beans.
		 */
		private String view;

		public String getChildName() {
			return childName;
		}

		public String getCompany() {
			return company;
		}

		public String getContent() {
			return content;
		}

		public List<ListBean> getList() {
			return list;
		}

		public String getLogo() {
			return logo;
		}

		public String getParentName() {
			return parentName;
		}

		public String getPartner() {
			return partner;
		}

		public String getPartnerId() {
			return partnerId;
		}

		public String getTitle() {
			return title;
		}

		public String getTro() {
			return tro;
		}

		public String getType() {
			return type;
		}

		public String getView() {
			return view;
		}

		public static class ListBean implements Serializable {
			private String content;
			private String id;
			private String name;
			/**
			 * partner here is a plain String, whereas SearchListBean wraps the partner name in an
			 * object.
			 */
			private String partner;
			private String video_img;
			private String video_url;
			private String view;

			public String getContent() {
				return content;
			}

			public String getId() {
				return id;
			}

			public String getName() {
				return name;
			}

			public String getPartner() {
				return partner;
			}

			public String getVideo_img() {
				return video_img;
			}

			public String getVideo_url() {
				return video_url;
			}

			public String getView() {
				return view;
			}
		}
	}
}
