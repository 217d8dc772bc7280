/*
 * Holds one person of a personnel list: uid, name, avatar, authority and friend codes, and the
 * schools attached to that person.
 */
package com.belsatra.weixiao.model.jentity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One person of the education-bureau personnel list.
 */
public class ContactPersonEntity implements Serializable {
	private int authority;
	private String avatar;
	private int friend;
	private String name;
	private long uid;
	/**
	 * Public and without a getter, unlike the other fields, so outside code can set it after the
	 * entity is filled.
	 */
	public String sortLetters;
	/**
	 * Declared as ArrayList rather than List, matching the getter's return type.
	 */
	private ArrayList<EduinSchoolEntity> schools;

	public int getAuthority() {
		return authority;
	}

	public String getAvatar() {
		return avatar;
	}

	public int getFriend() {
		return friend;
	}

	public String getName() {
		return name;
	}

	public long getUid() {
		return uid;
	}

	public ArrayList<EduinSchoolEntity> getSchools() {
		return schools;
	}
}
