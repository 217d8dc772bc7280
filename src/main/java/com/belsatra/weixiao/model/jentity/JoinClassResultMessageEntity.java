/*
 * Holds a message string and a long cid from a join result.
 */
package com.belsatra.weixiao.model.jentity;

public class JoinClassResultMessageEntity {
	public long cid;
	public String message;
}
