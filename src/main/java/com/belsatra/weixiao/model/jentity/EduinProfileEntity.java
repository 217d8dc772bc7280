/*
 * Holds an inspector's profile: name, photo, company, job, duty, email and telephone, all as
 * strings with getters only.
 */
package com.belsatra.weixiao.model.jentity;

import java.io.Serializable;

/**
 * Profile of an education inspector.
 */
public class EduinProfileEntity implements Serializable {
	private String company;
	private String duty;
	private String email;
	private String job;
	private String name;
	private String photo;
	private String tel;

	public String getCompany() {
		return company;
	}

	public String getDuty() {
		return duty;
	}

	public String getEmail() {
		return email;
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

	public String getTel() {
		return tel;
	}
}
