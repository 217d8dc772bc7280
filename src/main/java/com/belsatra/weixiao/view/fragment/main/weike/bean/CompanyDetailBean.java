/*
 * Holds one partner's detail: its name fields and logo, the class groups that
 * HorListLessonAllAdapter lists, and the newest videos grouped under a times string. Every nested
 * type is Serializable as well, which Java serialization requires for each object in the tree.
 */
package com.belsatra.weixiao.view.fragment.main.weike.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Weike partner detail: its classes and newest videos.
 */
public class CompanyDetailBean implements Serializable {
	private MessageBean message;
	private boolean result;

	public MessageBean getMessage() {
		return message;
	}

	public boolean isResult() {
		return result;
	}

	public static class MessageBean implements Serializable {
		/**
		 * The name of each ClassesBean is the text that HorListLessonAllAdapter shows.
		 */
		private List<ClassesBean> classes;
		private String company;
		private String logo;
		/**
		 * Newest videos come in groups: each NewlistBean carries a times string and its own list
		 * of videos.
		 */
		private List<NewlistBean> newlist;
		private String partnerName;

		public List<ClassesBean> getClasses() {
			return classes;
		}

		public String getCompany() {
			return company;
		}

		public String getLogo() {
			return logo;
		}

		public List<NewlistBean> getNewlist() {
			return newlist;
		}

		public String getPartnerName() {
			return partnerName;
		}

		public static class ClassesBean implements Serializable {
			private String name;
			private String partnerId;
			private String pid_id;

			public String getName() {
				return name;
			}

			public String getPartnerId() {
				return partnerId;
			}

			public String getPid_id() {
				return pid_id;
			}
		}

		public static class NewlistBean implements Serializable {
			private List<ListBean> list;
			private String times;

			public List<ListBean> getList() {
				return list;
			}

			public String getTimes() {
				return times;
			}

			public static class ListBean implements Serializable {
				private String id;
				private String name;
				private String video_url;
				private String video_img;
				/**
				 * view is kept as text like every other field in this tree, so any arithmetic on
				 * it needs parsing first.
				 */
				private String view;
				private String create_time;

				public String getId() {
					return id;
				}

				public String getName() {
					return name;
				}

				public String getVideo_url() {
					return video_url;
				}

				public String getVideo_img() {
					return video_img;
				}

				public String getView() {
					return view;
				}

				public String getCreate_time() {
					return create_time;
				}
			}
		}
	}
}
