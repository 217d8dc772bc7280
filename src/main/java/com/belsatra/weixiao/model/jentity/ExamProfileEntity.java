/*
 * Serializable exam header: number, id, name, score string, dateline and course.
 */
package com.belsatra.weixiao.model.jentity;

import java.io.Serializable;

public class ExamProfileEntity implements Serializable {

	public long number;
	public long id;
	public String name;
	public String score;
	public long dateline;
	public String course;

	public ExamProfileEntity() {
	}
}
