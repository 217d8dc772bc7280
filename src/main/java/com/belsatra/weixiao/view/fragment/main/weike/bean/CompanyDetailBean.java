package com.belsatra.weixiao.view.fragment.main.weike.bean;

import java.io.Serializable;
import java.util.List;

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
		private List<ClassesBean> classes;
		private String company;
		private String logo;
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
			}
		}
	}
}
