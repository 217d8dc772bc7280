/*
 * Holds two counters: subscribed courses and the number of people served.
 */
package com.belsatra.weixiao.model.jentity;

public class MyWikiHomeEntity {

	public int subscribedWikiCount;//已订阅知课堂数量
	public int subscriberCount;//为我服务的人数
	public MyWikiHomeEntity() {}
}
