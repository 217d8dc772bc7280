package com.belsatra.weixiao.model.jentity;

import java.io.Serializable;

/**
 * Question bank answer to collecting a question; result 0 means success.
 */
public class CollectResultEntity implements Serializable {
	/**
	 * 0 means success; other values mean failure.
	 */
	private int result;

	public int getResult() {
		return result;
	}
}
