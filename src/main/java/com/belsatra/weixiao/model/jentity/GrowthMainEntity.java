/*
 * Top-level growth result that combines status, delete flag, error, score count, profile, exam,
 * rule and space status.
 */
package com.belsatra.weixiao.model.jentity;

public class GrowthMainEntity{

	public int status;//表示状态
	public int delete;
	public String error;
	public long number;//成绩数量
	public ProfileEntity profile;
	public ExamEntity exam;// 用户成绩
	public GrowthRoleEntity rule;
	public SpaceStatusEntity space;
	public GrowthMainEntity() {
	}
}
