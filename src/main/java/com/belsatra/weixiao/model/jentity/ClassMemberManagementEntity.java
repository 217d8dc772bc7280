/*
 * Serializable record for managing class members: identity, role and tag fields, plus grade and
 * school_grade.
 */
package com.belsatra.weixiao.model.jentity;

import java.io.Serializable;

public class ClassMemberManagementEntity implements Serializable {

	public String name;
	public String avatar;
	public String mtagtype;
	public String role;
//	0 => 老师和群主（自己为禁言对象）
//	1 => 管理员
	public int grade;//( 管理员 = 1, 老师和群主= 0
	public String username;
	public long tagid;
	public int school_grade;// 该用户是否对输班级有管理权限 0/1
	public long uid;
}
