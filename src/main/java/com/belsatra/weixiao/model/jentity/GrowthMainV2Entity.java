/*
 * Holds the growth main page payload as plain public fields: a body, lists of teacher evaluations,
 * score records and footprint entries, plus permission flags and a vip level. toString prints
 * every field and nests each list through its elements' own toString, so an absent list prints as
 * null.
 */
package com.belsatra.weixiao.model.jentity;

import java.util.ArrayList;

public class GrowthMainV2Entity {
	public GrowthMainV2BodyEntity condition;
	public ArrayList<GrowthMainV2EvalutionEntity> evaluation;  // 老师评价数据
	public ArrayList<GrowthMainV2ScoreEntity> grading; //成绩数据
	public ArrayList<GrowthMainV2FootEntity> growting;//足迹
	public String tip ;
	public boolean teacher_status ; // 家长是否有评论权限
	public boolean student_status ; // 孩子是否有发表权限
	public int vip ;                //0.老师关闭vip， 1.老师开启vip，家长还没有开通， 2. 全部开启vip
	public boolean now_evaluation ; // 是否有老师正在点评孩子
	public int isShowKnowledge; 

	@Override
	public String toString() {
		return "GrowthMainV2Entity{" +
				"condition=" + condition +
				", evaluation=" + evaluation +
				", grading=" + grading +
				", growting=" + growting +
				", tip='" + tip + '\'' +
				", teacher_status=" + teacher_status +
				", student_status=" + student_status +
				", vip=" + vip +
				", now_evaluation=" + now_evaluation +
				", isShowKnowledge=" + isShowKnowledge +
				'}';
	}
}
