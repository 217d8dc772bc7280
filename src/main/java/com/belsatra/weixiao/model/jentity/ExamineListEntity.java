/*
 * Mutable row for the examine list: class avatar and name, date, examiner, id, score, time and
 * type, each with a getter and setter. Its id, class name, avatar, score and time fields match
 * those of ExamineResultEntity's content entries, so a row can be built by copying those values
 * through the setters.
 */
package com.belsatra.weixiao.model.jentity;

import java.io.Serializable;

/**
 * One row of the examine result list (one class of a record).
 */
public class ExamineListEntity implements Serializable {
	private String classAvatar;
	private String className;
	/**
	 * date and time are separate strings; nothing here combines or checks them.
	 */
	private String date;
	private String examinePerson;
	private String id;
	/**
	 * The score is a string, as in the detail and result entities.
	 */
	private String score;
	private String time;
	private String type;

	public String getClassAvatar() {
		return classAvatar;
	}

	public void setClassAvatar(String classAvatar) {
		this.classAvatar = classAvatar;
	}

	public String getClassName() {
		return className;
	}

	public void setClassName(String className) {
		this.className = className;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getExaminePerson() {
		return examinePerson;
	}

	public void setExaminePerson(String examinePerson) {
		this.examinePerson = examinePerson;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getScore() {
		return score;
	}

	public void setScore(String score) {
		this.score = score;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}
}
