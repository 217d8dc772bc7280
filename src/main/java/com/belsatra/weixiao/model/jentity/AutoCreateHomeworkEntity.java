package com.belsatra.weixiao.model.jentity;

import java.io.Serializable;
import java.util.List;

/**
 * Question bank answer to "create homework automatically": data holds the chosen question ids.
 */
public class AutoCreateHomeworkEntity implements Serializable {
	/**
	 * Question ids are boxed Integers, so an entry may be null.
	 */
	private List<Integer> data;
	private String msg;
	/**
	 * result is an int here, unlike the boolean result of most answers.
	 */
	private int result;

	public List<Integer> getData() {
		return data;
	}

	public String getMsg() {
		return msg;
	}

	public int getResult() {
		return result;
	}
}
