package com.belsatra.weixiao.model.jentity;

import java.io.Serializable;
import java.util.List;

public class EduinQuestionListEntity implements Serializable {
	private List<EduinQuestionEntity> list;

	public List<EduinQuestionEntity> getList() {
		return list;
	}
}
