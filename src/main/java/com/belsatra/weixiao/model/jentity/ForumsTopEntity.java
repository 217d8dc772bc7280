/*
 * Serializable top forum post with a class name and avatar, timing strings, subject, content,
 * pictures, view and reply counts, and a browse history.
 */
package com.belsatra.weixiao.model.jentity;

import java.io.Serializable;
import java.util.ArrayList;

public class ForumsTopEntity implements Serializable {

	public int uid = 0;
	public long tid = 0;
	public long cid = 0;
	public String name; 	//班级
	public String avatar;	//班级的头像
	public String useTime; 	//发帖用时
	public String time; 		//发帖时间

	public String subject;
	public int count = 0; 				//默认为0 如果有一级则标记一下
	public String content;
	public String url;

	public String pic; 					//大图
	public String viewnum;		//观看人数
	public String replynum;		//评论人数

	public int members = 0;
	public ArrayList<String> pics;
	/**
	 * photoList starts as an empty list, while pics stays null until set, so items can be added to
	 * photoList without a null check.
	 */
	public ArrayList<String> photoList = new ArrayList<String>();

	public BrowseRecordListEntity history;

	public ForumsTopEntity() {
	}
}
