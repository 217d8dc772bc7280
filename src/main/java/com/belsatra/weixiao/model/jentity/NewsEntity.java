package com.belsatra.weixiao.model.jentity;

import java.util.ArrayList;

/**
 * 校讯某一项的实体
 */
public class NewsEntity {


	/**
	 * Fields of one news item.
	 */
	public String name; //贴吧名字
	public int iscomment;// 回复了优化时才需要判断，这里暂时不用
	public ArrayList<String> pics;
	public long newsid;
	public String title;
	public long updatetime;
	public String url;

	public boolean isTop = false;
	/**
	 * The view count is shown in units of 100,000.
	 */
	public int viewnum;  //查看    10w表示
	/**
	 * The reply count is shown in units of 100.
	 */
	public int count;    //回复    100表示
	public boolean isJing = true;
	public long lastTime;//最后回复时间 单位 s不是ms
	public String message;
}
