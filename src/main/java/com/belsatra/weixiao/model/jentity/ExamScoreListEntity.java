/*
 * One page of exam entries with a growth rule and the paging fields last, count, page, hasNext and
 * size.
 */
package com.belsatra.weixiao.model.jentity;

import java.util.ArrayList;

public class ExamScoreListEntity {

	public GrowthRoleEntity rule;
	public ArrayList<ExamEntity> list;
	public int last;
	public int count;
	public int page;
	public boolean hasNext;
	public int size;

	public ExamScoreListEntity() {
	}
}
