/*
 * Serializable summary of a forum thread: author, ids, subject, message, time, counts held as
 * strings, picture fields and flag strings, with a toString that covers every field.
 */
package com.belsatra.weixiao.model.jentity;

import java.io.Serializable;
import java.util.ArrayList;

public class ForumsListEntity implements Serializable{

	public int uid;
	public long tid;
	/**
	 * stick, digest and isMove are strings rather than booleans, so their meaning depends on the
	 * text they hold.
	 */
	public String stick;
	public String digest;
	public String subject;
	public String message;
	public long dateline;
	public String name;

	public String username;
	public String avatar;
	/**
	 * viewnum and replynum are strings, while count is an int.
	 */
	public String viewnum;
	public String replynum;
	public String content;
	public String pic;
	public String url;
	public String isMove;
	public String expectedtime;
	public int count;
	public ArrayList<String> pics;

	public ForumsListEntity() {
	}

	/**
	 * Prints fields in a different order from their declarations: pics comes right after pic, and
	 * url comes last.
	 */
	@Override
	public String toString() {
		return "ForumsListEntity{" +
				"uid=" + uid +
				", tid=" + tid +
				", stick='" + stick + '\'' +
				", digest='" + digest + '\'' +
				", subject='" + subject + '\'' +
				", message='" + message + '\'' +
				", dateline=" + dateline +
				", name='" + name + '\'' +
				", username='" + username + '\'' +
				", avatar='" + avatar + '\'' +
				", viewnum='" + viewnum + '\'' +
				", replynum='" + replynum + '\'' +
				", content='" + content + '\'' +
				", pic='" + pic + '\'' +
				", pics=" + pics +
				", isMove='" + isMove + '\'' +
				", expectedtime='" + expectedtime + '\'' +
				", count=" + count +
				", url='" + url + '\'' +
				'}';
	}
}
