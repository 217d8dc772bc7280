/*
 * Entry in a contacts tree whose node string sets its kind, and the three has* checks compare that
 * string with fixed literals to decide what a row shows. data is a list of nested entries of the
 * same type.
 */
package com.belsatra.weixiao.model.jentity;

import com.belsatra.weixiao.MainConfig;

import java.util.ArrayList;

public class ContactsPersonEntity extends BaseTreeEntity {

	public ArrayList<ContactsPersonEntity> data = new ArrayList<ContactsPersonEntity>();
	public String node;
	public String title;
	public String avatar;

	public long uid = 0L;//人的情况下才有uid
	public long id;
	/**
	 * sid takes the value of MainConfig.sid when each instance is created, so a later reassignment
	 * of MainConfig.sid does not reach entries that already exist.
	 */
	public String sid = MainConfig.sid;//该条信息所属的sid，大概去User表中的缓存表的sid，而非该人所属于的sid
	public String name;
	public String sname;
	public int count;
	public boolean isSelected;
	public boolean enable = true;	//用于点击时能否可用

	public String school_job;
	public int grade;



	public ContactsPersonEntity() {
		super();
	}

	/**
	 * Returns true only for node "leaf" or "root". A null or any other node gives false, because
	 * the literal is the receiver of equals.
	 */
	public boolean hasChild(){
		if ("leaf".equals(node) || "root".equals(node)) {
			return true;
		}
		return false;
	}

	/**
	 * The exact opposite of hasAvatar: "person" and "group" give false, and every other value,
	 * null included, gives true.
	 */
	public boolean hasCount(){
		if ("person".equals(node) || "group".equals(node)) {
			return false;
		}
		return true;
	}

	public boolean hasAvatar(){
		if ("person".equals(node) || "group".equals(node)) {
			return true;
		}
		return false;
	}



	@Override
	public String toString() {
		return "ContactsPersonEntity{" +
				"data=" + data +
				", node='" + node + '\'' +
				", title='" + title + '\'' +
				", avatar='" + avatar + '\'' +
				", uid=" + uid +
				", id=" + id +
				", sid='" + sid + '\'' +
				", name='" + name + '\'' +
				", sname='" + sname + '\'' +
				", count=" + count +
				", isSelected=" + isSelected +
				", enable=" + enable +
				", school_job='" + school_job + '\'' +
				", grade=" + grade +
				'}';
	}
}
