/*
 * One student record with school, class, student numbers, status, sex and timestamps, plus a list
 * of linked accounts. It is Serializable, as is the list's element type.
 */
package com.belsatra.weixiao.model.jentity;

import java.io.Serializable;
import java.util.ArrayList;

public class LoginChildrenSameNameEntity implements Serializable {

	public long id;
	public long sid; 		//学校id
	public String student_name;
	public String student_number;//学号
	public String student_exam_number;
	public long create_date;
	public long update_date;
	public int status; 		//状态  0删除 1正常
	public long class_id;   //班级id
	public int sex;   		//学生性别  1男 2女
   
	public ArrayList<LoginChildrenSameNameListEntity> list;

}
