package com.belsatra.weixiao.model.jentity;

import java.io.Serializable;
import java.util.List;

/**
 * A page of questions put to an education inspector.
 */
public class EduinQuestionListEntity implements Serializable {
	/**
	 * Null, not empty, when never filled; check before iterating.
	 */
	private List<EduinQuestionEntity> list;

	public List<EduinQuestionEntity> getList() {
		return list;
	}
}
