/*
 * Holds a live stream's description and url, and prints both in toString.
 */
package com.belsatra.weixiao.model.jentity;

public class MonitorEntity {

	public String description;    //直播名称
	public String url;            //live_link


	@Override
	public String toString() {
		return "MonitorEntity{" +
				"description='" + description + '\'' +
				", url='" + url + '\'' +
				'}';
	}
}
