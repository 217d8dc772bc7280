package com.belsatra.weixiao.model.jentity;

import java.io.Serializable;

public class CollectResultEntity implements Serializable {
	private int result;

	public int getResult() {
		return result;
	}
}
