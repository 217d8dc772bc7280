/*
 * Holds a flat class list with grade, application count, last application, module name and the
 * applies list.
 */
package com.belsatra.weixiao.model.jentity;

import java.util.ArrayList;
import java.util.List;

public class MyClassListEntity {
	public int grade;
	public List<MyClassEntity> list;
	public String count;
	public String lastApply;
	public String module;
	public ArrayList<ApplyEntity> applies;

	/**
	 * Prints every field; list and applies print through their elements' toString.
	 */
	@Override
	public String toString() {
		return "MyClassListEntity{" +
				"grade=" + grade +
				", list=" + list +
				", count='" + count + '\'' +
				", lastApply='" + lastApply + '\'' +
				", module='" + module + '\'' +
				", applies=" + applies +
				'}';
	}
}
