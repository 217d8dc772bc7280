/*
 * Splits a user's classes into those they administer and those they joined. It also carries an
 * application count, the last application, a module name and the applies list.
 */
package com.belsatra.weixiao.model.jentity;

import java.util.ArrayList;
import java.util.List;

public class MyClassListBureauEntity {
	public int grade;  // 如果有班级为 0  否则  1 or 2 直接可以领取徽章的徽章
	public List<MyClassEntity> administratorList;
	public List<MyClassEntity> joinList;
	public String count;
	public String lastApply;
	public String module;
	public ArrayList<ApplyEntity> applies;
}
