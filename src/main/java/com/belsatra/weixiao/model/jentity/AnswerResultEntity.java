/*
 * Holds the answer to a submitted question: a result flag and a message whose content list
 * carries, per entry, a list of images with id and image path.
 */
package com.belsatra.weixiao.model.jentity;

import java.io.Serializable;
import java.util.List;

/**
 * Answer of a submitted question; only the image list of an answer is read (QuestionsByIdsEntity).
 */
public class AnswerResultEntity implements Serializable {
	private boolean result;
	private MessageBean message;

	public boolean isResult() {
		return result;
	}

	public MessageBean getMessage() {
		return message;
	}

	public static class MessageBean implements Serializable {
		private List<ContentBean> content;

		public List<ContentBean> getContent() {
			return content;
		}

		public static class ContentBean implements Serializable {
			/**
			 * Each content entry has its own image list, so every image of an answer is reached
			 * through message.content[i].imageList.
			 */
			private List<ImageBean> imageList;

			public List<ImageBean> getImageList() {
				return imageList;
			}

			public static class ImageBean implements Serializable {
				/**
				 * The image id is a string here, unlike the long ids of some other entities.
				 */
				private String id;
				private String img;

				public String getId() {
					return id;
				}

				public String getImg() {
					return img;
				}
			}
		}
	}
}
