package com.belsatra.weixiao.model.jentity;

import java.io.Serializable;

public class SpaceListJavaBean implements Serializable {

	public static class MessageBean implements Serializable {

		public static class EvaluateBean implements Serializable {
			private int parent_tag_id;
			private int tag_id;
			private String tag_name;

			public int getParent_tag_id() {
				return parent_tag_id;
			}

			public int getTag_id() {
				return tag_id;
			}

			public String getTag_name() {
				return tag_name;
			}
		}

		public static class InfoBean implements Serializable {

			public static class ListBean implements Serializable {
				private String avatar;
				private String name;
				private String number;
				private int type;

				public String getAvatar() {
					return avatar;
				}

				public String getName() {
					return name;
				}

				public String getNumber() {
					return number;
				}

				public int getType() {
					return type;
				}
			}
		}
	}
}
