/*
 * Serializable message record with display data (picture, title, text, link, sender avatar and
 * name, time), several numeric ids, and a list of ActionEntity actions. It also has number,
 * applicant, subject, reason, auditor and result fields. toString lists every field and prints the
 * actions list through each ActionEntity's own toString.
 */
package com.belsatra.weixiao.model.jentity;

import java.io.Serializable;
import java.util.ArrayList;

public class ActionMessageEntity implements Serializable {
	public String pic;

	public String action;
	public String title;
	public String message;

	public String url;

	public String avatar;
	public String username;
	public long dateline;
	public long tid;
	public long rid;
	public long cid;

	public boolean space;

	public ArrayList<ActionEntity> actions;

	public long number;
	public String applicant;
	public String subject;
	public String reason;
	public String auditor;
	public String result;

	@Override
	public String toString() {
		return "ActionMessageEntity{" + "pic='" + pic + '\'' + ", action='" + action + '\'' + ", title='" + title + '\'' + ", message='" + message + '\'' + ", url='" + url + '\'' + ", avatar='" + avatar + '\'' + ", username='" + username + '\'' + ", dateline=" + dateline + ", tid=" + tid + ", rid=" + rid + ", cid=" + cid + ", space=" + space + ", actions="
				+ actions + ", number=" + number + ", applicant='" + applicant + '\'' + ", subject='" + subject + '\'' + ", reason='" + reason + '\'' + ", auditor='" + auditor + '\'' + ", result='" + result + '\'' + '}';
	}
}
