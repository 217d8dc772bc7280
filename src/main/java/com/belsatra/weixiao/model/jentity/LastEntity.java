/*
 * Just an id and a last value, both long.
 */
package com.belsatra.weixiao.model.jentity;

public class LastEntity {
	public long id;
	public long last;
}
