package com.belsatra.weixiao.model.jentity;

import java.io.Serializable;
import java.util.List;

/**
 * The class message list ("message" of the class message answer).
 */
public class ClassMessageListEntity implements Serializable {
	/**
	 * May be null when the answer has no list.
	 */
	private List<ClassMessageEntity> list;

	public List<ClassMessageEntity> getList() {
		return list;
	}
}
