package com.belsatra.weixiao.model.jentity;

import java.io.Serializable;

/**
 * A lesson on the listen-class schedule.
 */
public class ListenClassEntity implements Serializable {
	public String classname;
	public String subject;
	public String teacher;
	/**
	 * Free text; no format is checked here.
	 */
	public String time;
}
