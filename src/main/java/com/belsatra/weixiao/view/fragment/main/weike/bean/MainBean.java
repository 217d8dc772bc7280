/*
 * Holds the Weike home page data: search and status text, an advert list for the carousel, partner
 * links, and content groups that each hold a list of videos. All nested types are Serializable, so
 * the whole tree can be serialized as one object.
 */
package com.belsatra.weixiao.view.fragment.main.weike.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Weike home page: search hint, adverts, partners and video groups.
 */
public class MainBean implements Serializable {
	private MessageBean message;
	private boolean result;

	public MessageBean getMessage() {
		return message;
	}

	public boolean isResult() {
		return result;
	}

	public static class MessageBean implements Serializable {
		private String icon;
		private String search;
		private String status;
		/**
		 * ShareCardView copies this list and hides itself when the list is null or empty.
		 */
		private List<AdvertBean> advert;
		private List<ContentBean> content;
		private List<PartnersBean> partners;

		public String getIcon() {
			return icon;
		}

		public String getSearch() {
			return search;
		}

		public String getStatus() {
			return status;
		}

		public List<AdvertBean> getAdvert() {
			return advert;
		}

		public List<ContentBean> getContent() {
			return content;
		}

		public List<PartnersBean> getPartners() {
			return partners;
		}

		public static class AdvertBean implements Serializable {
			private String title;
			private String img;
			/**
			 * ShareCardView loads img with Glide and opens url in LoopWebViewActivity on tap, and
			 * a null or empty url makes the tap do nothing.
			 */
			private String url;

			public String getTitle() {
				return title;
			}

			public String getImg() {
				return img;
			}

			public String getUrl() {
				return url;
			}
		}

		public static class ContentBean implements Serializable {
			/**
			 * Holds the videos of one group, while the group's name and ids sit on ContentBean
			 * itself.
			 */
			private List<ListBean> list;
			private String name;
			private String partnerId;
			private String pid_id;

			public List<ListBean> getList() {
				return list;
			}

			public String getName() {
				return name;
			}

			public String getPartnerId() {
				return partnerId;
			}

			public String getPid_id() {
				return pid_id;
			}

			public static class ListBean implements Serializable {
				private String name;
				private String partner;
				private String video_img;
				private String view;
				private String id;
				private String mid;

				public String getName() {
					return name;
				}

				public String getPartner() {
					return partner;
				}

				public String getVideo_img() {
					return video_img;
				}

				public String getView() {
					return view;
				}

				public String getId() {
					return id;
				}

				public String getMid() {
					return mid;
				}
			}
		}

		public static class PartnersBean implements Serializable {
			private String title;
			/**
			 * type is the only int field among these beans, and every other value, view counts
			 * included, is a String.
			 */
			private int type;
			private String url;

			public String getTitle() {
				return title;
			}

			public int getType() {
				return type;
			}

			public String getUrl() {
				return url;
			}
		}
	}
}
