/*
 * Serializable max and average values, both strings, with a rank entry.
 */
package com.belsatra.weixiao.model.jentity;

import java.io.Serializable;

public class ExamDataEntity implements Serializable {

	public String max;
	public String avg;
	public ExamRankEntity rank;

	public ExamDataEntity() {
	}
}
