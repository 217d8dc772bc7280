/*
 * Holds a class's member counts by role: teachers, parents and students.
 */
package com.belsatra.weixiao.model.jentity;

public class MyClassProfileMembersEntity {
	public int teacher;   //教师个数
	public int parent;    //家长个数
	public int student;   //学生个数
}
