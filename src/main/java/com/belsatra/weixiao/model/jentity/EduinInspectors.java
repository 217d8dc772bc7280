/*
 * Holds one inspector's uid, name, photo, company and job for display.
 */
package com.belsatra.weixiao.model.jentity;

import java.io.Serializable;

/**
 * One education inspector shown on the inspection home page.
 */
public class EduinInspectors implements Serializable {
	private String company;
	private String job;
	private String name;
	private String photo;
	/**
	 * uid is a long, the same type as ContactPersonEntity's uid.
	 */
	private long uid;

	public String getCompany() {
		return company;
	}

	public String getJob() {
		return job;
	}

	public String getName() {
		return name;
	}

	public String getPhoto() {
		return photo;
	}

	public long getUid() {
		return uid;
	}
}
