package com.belsatra.weixiao.model.jentity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One entry of the inspection "more" modules: a titled page with its pictures.
 */
public class EduinWebViewEntity implements Serializable {
	private String message;
	private String title;
	/**
	 * Public with no getter, unlike the other fields; may be null.
	 */
	public ArrayList<String> pics;

	public String getMessage() {
		return message;
	}

	public String getTitle() {
		return title;
	}
}
