/*
 * Serializable footprint post holding ids, author name, message, time, a video int, pictures,
 * album previews, tags, share fields, a thread type and a mistakes record that stays null until
 * set.
 */
package com.belsatra.weixiao.model.jentity;

import java.io.Serializable;
import java.util.ArrayList;

public class FootprintsItemEntity implements Serializable {

	public long tid;
	public long id;
	public long uid;
	public String name;
	public String message;
	public long dateline;
	public int video;

	public ArrayList<String> pics;
	public ArrayList<ClassAlbumListEntity> list;// 相册预览的时候使用
	public ArrayList<CircleTagsItemEntity> tags;

	public String shareUrl;
	public String shareContent; //分享展示内容
	public String shareSnapshot; //分享图片
	public int threadtype;
	public Mistakes mistakes;

	/**
	 * Non-static inner class that is itself Serializable, and each instance holds a reference to
	 * its enclosing FootprintsItemEntity.
	 */
	public class Mistakes implements Serializable{
		public String title;
		public String url;
		public String level;
		public String subject;
		public String image;
	}

}
