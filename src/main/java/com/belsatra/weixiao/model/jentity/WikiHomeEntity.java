/*
 * Holds one wiki entry's author, school, subject, message, date and id fields as strings read
 * through getters. likes and subuid are the only fields with setters, so they are the only ones
 * that can change once the object is filled.
 */
package com.belsatra.weixiao.model.jentity;

import java.io.Serializable;

/**
 * One wiki entry on the wiki home lists.
 */
public class WikiHomeEntity implements Serializable {
	private String avatar;
	private String dateline;
	/**
	 * Kept as a string, so any count arithmetic must parse it first.
	 */
	private String likes;
	private String message;
	private String name;
	private String school;
	private String subject;
	private String tid;
	private String uid;
	private boolean subuid;

	public String getAvatar() {
		return avatar;
	}

	public String getDateline() {
		return dateline;
	}

	public String getLikes() {
		return likes;
	}

	public void setLikes(String likes) {
		this.likes = likes;
	}

	public String getMessage() {
		return message;
	}

	public String getName() {
		return name;
	}

	public String getSchool() {
		return school;
	}

	public String getSubject() {
		return subject;
	}

	public String getTid() {
		return tid;
	}

	public String getUid() {
		return uid;
	}

	public boolean isSubuid() {
		return subuid;
	}

	public void setSubuid(boolean subuid) {
		this.subuid = subuid;
	}
}
