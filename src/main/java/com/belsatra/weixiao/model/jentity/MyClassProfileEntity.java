/*
 * Holds a class profile: member counts, class number, space flag and address, intro, tag, join
 * permission, class type, logo and year.
 */
package com.belsatra.weixiao.model.jentity;

public class MyClassProfileEntity {
	public MyClassProfileMembersEntity members;
	public long number;  //班级号
	public boolean space;  //班级空间
	public String space_url;    //班级空间地址

	public String intro;        //描述
	public String tagname;      //标签
	public int joinperm;
	public MyClassProfileTypeEntity class_type;
	public String pic;          //LOGO路径
	public String class_year;   //标签
}
