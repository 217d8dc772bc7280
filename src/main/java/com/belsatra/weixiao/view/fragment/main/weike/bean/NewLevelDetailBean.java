/*
 * Holds the lesson list for one Weike level. content feeds LevelDetailAdapter, conv feeds
 * FenleiAdapter and state feeds FenleiTwoAdapter.
 */
package com.belsatra.weixiao.view.fragment.main.weike.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Weike lesson list with its filter options.
 */
public class NewLevelDetailBean implements Serializable {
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
		private List<ConvBean> conv;
		private List<StateBean> state;

		public List<ContentBean> getContent() {
			return content;
		}

		public List<ConvBean> getConv() {
			return conv;
		}

		public List<StateBean> getState() {
			return state;
		}

		public static class ContentBean implements Serializable {
			private String id;
			private String name;
			/**
			 * LevelDetailAdapter shows only name, so id and video_url are read from the list
			 * itself by position.
			 */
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

		public static class ConvBean implements Serializable {
			private String pid_id;
			private String name;

			public String getPid_id() {
				return pid_id;
			}

			public String getName() {
				return name;
			}
		}

		public static class StateBean implements Serializable {
			/**
			 * FenleiTwoAdapter shows only name, so the val of the chosen option has to be taken
			 * from this list at the selected position.
			 */
			private String val;
			private String name;

			public String getVal() {
				return val;
			}

			public String getName() {
				return name;
			}
		}
	}
}
