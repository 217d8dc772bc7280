package com.belsatra.weixiao.model.jentity;

import java.io.Serializable;

public class AnswerResultEntity implements Serializable {

	public static class MessageBean implements Serializable {

		public static class ContentBean implements Serializable {

			public static class ImageBean implements Serializable {
			}
		}
	}
}
