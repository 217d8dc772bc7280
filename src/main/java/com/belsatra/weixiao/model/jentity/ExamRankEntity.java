/*
 * Serializable rank with three string fields. The constants hold "eq", "gt" and "lt" under the
 * names equal, rise and decline.
 */
package com.belsatra.weixiao.model.jentity;

import java.io.Serializable;

public class ExamRankEntity implements Serializable {

	public static final String equal = "eq";
	public static final String rise = "gt";
	public static final String decline = "lt";

	public String val;
	public String ord;
	public String grd;

	public ExamRankEntity() {
	}
}
