/*
 * Holds the answer that fills the teacher tools page: a result flag and a message carrying groups
 * of module entries plus a profile of camera, check-in and vip settings. Each group pairs a title
 * with its entries. Each entry carries display data (icon, name), two link targets (url, newUrl),
 * a numeric type, an extra string and a check-in state object.
 */
package com.belsatra.weixiao.model.jentity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Teacher tools page: module groups and the user's camera, check-in and vip profile.
 */
public class ExploreNewModuleEntity implements Serializable {
	/**
	 * Read only through isResult; no setter exists, so the value comes from whatever fills the
	 * object.
	 */
	private boolean result;
	private MessageBean message;

	public boolean isResult() {
		return result;
	}

	public MessageBean getMessage() {
		return message;
	}

	/**
	 * Modules and profile both have setters, so the page's groups and profile can be replaced
	 * after loading.
	 */
	public static class MessageBean implements Serializable {
		private ArrayList<ModulesBean> modules;
		private ProfileBean profile;

		public ArrayList<ModulesBean> getModules() {
			return modules;
		}

		public void setModules(ArrayList<ModulesBean> modules) {
			this.modules = modules;
		}

		public ProfileBean getProfile() {
			return profile;
		}

		public void setProfile(ProfileBean profile) {
			this.profile = profile;
		}

		public static class ModulesBean implements Serializable {
			private List<ListBean> list;
			private String title;

			public List<ListBean> getList() {
				return list;
			}

			public void setList(List<ListBean> list) {
				this.list = list;
			}

			public String getTitle() {
				return title;
			}

			public void setTitle(String title) {
				this.title = title;
			}

			/**
			 * Fields are public and only id has a getter, so callers read the rest directly.
			 */
			public static class ListBean implements Serializable {
				public String extra;
				public String id;
				public String icon;
				public String name;
				public String newUrl;
				public CheckInStatusEntity state;
				public int type;
				public String url;

				public String getId() {
					return id;
				}
			}
		}

		/**
		 * The camera, check-in and vip parts are public references and stay null unless filled.
		 */
		public static class ProfileBean implements Serializable {
			public CameraBean camera;
			public CheckinBean checkin;
			public VipBean vip;

			public static class CameraBean implements Serializable {
				public boolean open;
				public String url;
			}

			public static class CheckinBean implements Serializable {
				public String school;
			}

			public static class VipBean implements Serializable {
				/**
				 * A plain int code that is not interpreted here.
				 */
				public int status;
			}
		}
	}
}
