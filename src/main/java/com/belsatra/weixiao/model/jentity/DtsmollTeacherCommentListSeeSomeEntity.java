/*
 * Groups a time, a teacher name and an avatar with the list of single comment items under them.
 */
package com.belsatra.weixiao.model.jentity;

import java.util.ArrayList;

public class DtsmollTeacherCommentListSeeSomeEntity {

	public String time;

	public String teacher_name;

	public String avatar;

	public ArrayList<DtsmollTeacherCommentListSeeTipEntity> contents;

	public DtsmollTeacherCommentListSeeSomeEntity() {
		super();
	}

}
