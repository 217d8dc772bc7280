/*
 * Groups contacts into four lists, namely parents, teachers, classmates and friends, behind plain
 * getters and setters. Each setter stores the reference it is given, so later changes through that
 * reference show here. Each list is null until it is set.
 */
package com.belsatra.weixiao.model.jentity;

import java.util.List;

public class MultiEntity {

	private List<ContactEntity> parents;
	private List<ContactEntity> teachers;
	private List<ContactEntity> classmates;
	private List<ContactEntity> friends;

	public List<ContactEntity> getParents() {
		return parents;
	}

	public void setParents(List<ContactEntity> parents) {
		this.parents = parents;
	}

	public List<ContactEntity> getTeachers() {
		return teachers;
	}

	public void setTeachers(List<ContactEntity> teachers) {
		this.teachers = teachers;
	}

	public List<ContactEntity> getClassmates() {
		return classmates;
	}

	public void setClassmates(List<ContactEntity> classmates) {
		this.classmates = classmates;
	}

	public List<ContactEntity> getFriends() {
		return friends;
	}

	public void setFriends(List<ContactEntity> friends) {
		this.friends = friends;
	}
}
