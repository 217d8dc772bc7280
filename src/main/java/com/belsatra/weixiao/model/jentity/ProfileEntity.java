/*
 * Stores the personal profile as flat fields read through getters. Only part of it has setters:
 * birth and residence place, name, QQ, sex, space note and student id. Authority, avatar, birth
 * date, contact fields, school course and job, and the student details are read-only. The birth
 * date is split into three ints, so a part that was never set reads as 0; check each part before
 * building a date.
 */
package com.belsatra.weixiao.model.jentity;

import java.io.Serializable;

/**
 * Personal profile of the signed-in user.
 */
public class ProfileEntity implements Serializable {
	private String birthcity;
	private String birthprovince;
	private String name;
	private String qq;
	private String residecity;
	private String resideprovince;
	/**
	 * An int code for the user; studentSex is a separate int for the student, and the two are
	 * independent.
	 */
	private int sex;
	private String spacenote;
	private String studentid;
	/**
	 * Read-only here, with no setter beside it.
	 */
	private int authority;
	private String avatar;
	/**
	 * Each of birthyear, birthmonth and birthday defaults to 0 when never set.
	 */
	private int birthday;
	private int birthmonth;
	private int birthyear;
	private String blood;
	private String email;
	private String mobile;
	private String msn;
	private String school_course;
	private String school_job;
	private String studentName;
	/**
	 * studentNumber is text while studentNumberId is a long, so the two are not interchangeable.
	 */
	private String studentNumber;
	private long studentNumberId;
	private int studentSex;
	private long uid;
	private String username;

	public String getBirthcity() {
		return birthcity;
	}

	public void setBirthcity(String birthcity) {
		this.birthcity = birthcity;
	}

	public String getBirthprovince() {
		return birthprovince;
	}

	public void setBirthprovince(String birthprovince) {
		this.birthprovince = birthprovince;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getQq() {
		return qq;
	}

	public void setQq(String qq) {
		this.qq = qq;
	}

	public String getResidecity() {
		return residecity;
	}

	public void setResidecity(String residecity) {
		this.residecity = residecity;
	}

	public String getResideprovince() {
		return resideprovince;
	}

	public void setResideprovince(String resideprovince) {
		this.resideprovince = resideprovince;
	}

	public int getSex() {
		return sex;
	}

	public void setSex(int sex) {
		this.sex = sex;
	}

	public String getSpacenote() {
		return spacenote;
	}

	public void setSpacenote(String spacenote) {
		this.spacenote = spacenote;
	}

	public String getStudentid() {
		return studentid;
	}

	public void setStudentid(String studentid) {
		this.studentid = studentid;
	}

	public int getAuthority() {
		return authority;
	}

	public String getAvatar() {
		return avatar;
	}

	public int getBirthday() {
		return birthday;
	}

	public int getBirthmonth() {
		return birthmonth;
	}

	public int getBirthyear() {
		return birthyear;
	}

	public String getBlood() {
		return blood;
	}

	public String getEmail() {
		return email;
	}

	public String getMobile() {
		return mobile;
	}

	public String getMsn() {
		return msn;
	}

	public String getSchool_course() {
		return school_course;
	}

	public String getSchool_job() {
		return school_job;
	}

	public String getStudentName() {
		return studentName;
	}

	public String getStudentNumber() {
		return studentNumber;
	}

	public long getStudentNumberId() {
		return studentNumberId;
	}

	public int getStudentSex() {
		return studentSex;
	}

	public long getUid() {
		return uid;
	}

	public String getUsername() {
		return username;
	}
}
