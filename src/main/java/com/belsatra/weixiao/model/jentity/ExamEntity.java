/*
 * Serializable exam result that ties together a profile, per-course scores, class and school
 * statistics, and comments.
 */
package com.belsatra.weixiao.model.jentity;

import java.io.Serializable;
import java.util.ArrayList;

public class ExamEntity implements Serializable{

	public ExamProfileEntity profile;
	public ArrayList<ScoreEntity> courses;
	public ExamDataEntity clazz;
	public ExamDataEntity school;
	public SpaceReplyListEntity comments;

	public ExamEntity() {
	}
}
