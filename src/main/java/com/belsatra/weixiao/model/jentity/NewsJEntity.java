/*
 * Holds one news post, with private fields behind getters and setters. It turns raw flags into
 * booleans: stick into isTop, iscomment into isReply and digest into isJing. getTime formats
 * updatetime, which is in seconds, as text.
 */
package com.belsatra.weixiao.model.jentity;

import com.belsatra.weixiao.controller.utils.DateUtil;
import com.belsatra.weixiao.controller.utils.StringUtil;

/**
 * 校讯某一项的实体
 */
public class NewsJEntity {
	private long newsid;
	private int stick;   //0 不是置顶 1是置顶
	private String digest;    // null不是精华贴，非空是精华贴
	private String title;
	private String smessage;
	private String pic;
	private long updatetime;
	private String viewnum;
	private int count;    //回复条数
	private int iscomment;// 回复了，就有小红点

	public int isMySchool; //1 是我们自己的学校，0 不是
	public String name; //贴吧名字
	public String schoolName; //学校名字
	public int schoolCount;

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public int getIscomment() {
		return iscomment;
	}

	public void setIscomment(int iscomment) {
		this.iscomment = iscomment;
	}

	public String getViewnum() {
		return viewnum;
	}

	public void setViewnum(String viewnum) {
		this.viewnum = viewnum;
	}

	public long getNewsid() {
		return newsid;
	}

	public void setNewsid(long newsid) {
		this.newsid = newsid;
	}

	public int getStick() {
		return stick;
	}

	public void setStick(int stick) {
		this.stick = stick;
	}

	public String getDigest() {
		return digest;
	}

	public void setDigest(String digest) {
		this.digest = digest;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getSmessage() {
		return smessage;
	}

	public void setSmessage(String smessage) {
		this.smessage = smessage;
	}

	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	public long getUpdatetime() {
		return updatetime;
	}

	public void setUpdatetime(long updatetime) {
		this.updatetime = updatetime;
	}



	/**
	 * Any non-zero stick counts as pinned, not only 1.
	 */
	public boolean isTop() {
		return stick == 0 ? false : true;
	}

	/**
	 * Any non-zero iscomment counts as replied.
	 */
	public boolean isReply() {
		return iscomment == 0 ? false : true;
	}

	/**
	 * A featured post needs a digest that is non-empty and not the literal text "null", so both a
	 * missing value and the string "null" count as not featured.
	 */
	public boolean isJing() {
		return StringUtil.isEmpty(digest) || "null".equals(digest) ? false : true;
	}

	/**
	 * updatetime is in seconds; multiplying by 1000 gives milliseconds for formatTimeHour, e.g.
	 * 1500000000 becomes 1500000000000.
	 */
	public String getTime() {
		return DateUtil.formatTimeHour(updatetime * 1000);
	}
}
