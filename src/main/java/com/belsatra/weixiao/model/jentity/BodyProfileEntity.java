/*
 * Numeric ids linking a body profile to a user, number, cid and sid.
 */
package com.belsatra.weixiao.model.jentity;

public class BodyProfileEntity {
	public long uid;
	public long number;
	public long cid;
	public long sid;
}
