/*
 * Wraps a single int count of unread items, which starts at zero.
 */
package com.belsatra.weixiao.model.jentity;

/**
 * 功能:未读数量
 */
public class UnReadCountEntity {

	public int count;

}
