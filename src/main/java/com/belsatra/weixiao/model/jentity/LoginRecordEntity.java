package com.belsatra.weixiao.model.jentity;

/**
 * One school/student identity available to log in with.
 */
public class LoginRecordEntity extends BaseModel {
	public long sid;
	public String school_name;
	public String student_name;
	public String class_name;
	public String student_number;
	public long student_number_id;
	public boolean subscribe;
	/**
	 * 1 = parent, 2 = teacher.
	 */
	public int role;   //身份     1 家长   2 老师 
	public int sex;   //性别  0保密  1男   2女

}
