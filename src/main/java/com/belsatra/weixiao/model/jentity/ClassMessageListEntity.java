package com.belsatra.weixiao.model.jentity;

import java.io.Serializable;
import java.util.List;

public class ClassMessageListEntity implements Serializable {
	private List<ClassMessageEntity> list;

	public List<ClassMessageEntity> getList() {
		return list;
	}
}
