/*
 * One account linked to a student: the subscriber uid, username, name, avatar, student name and a
 * grade int.
 */
package com.belsatra.weixiao.model.jentity;

import java.io.Serializable;

public class LoginChildrenSameNameListEntity implements Serializable {
	public long subscribe_uid;
	public String username;
	public String name;
	public String avatar;
	public String student_name;
	public int grade; //1-8system_users.user_id当前用户的家长选项
}
