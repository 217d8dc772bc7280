/*
 * Bind response flags and codes. message nests another BindResultEntity of the same shape.
 */
package com.belsatra.weixiao.model.jentity;

public class BindResultEntity {
	public boolean result;
	public boolean joinError;
	
	public boolean selectClass;
	public int status;
	public int trial;
	public BindResultEntity message;
	public String alert;

}
