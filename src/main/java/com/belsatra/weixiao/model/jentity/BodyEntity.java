/*
 * User id, school id and the hybrid page address for body data.
 */
package com.belsatra.weixiao.model.jentity;

public class BodyEntity {
	public long uid;
	public String sid;
	public String url; //hybrid地址
}
