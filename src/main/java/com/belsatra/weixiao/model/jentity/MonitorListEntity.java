/*
 * Wraps a list of MonitorEntity items; toString prints each item through its own toString.
 */
package com.belsatra.weixiao.model.jentity;

import java.util.ArrayList;

public class MonitorListEntity {


	public ArrayList<MonitorEntity> list;

	@Override
	public String toString() {
		return "MonitorListEntity{" +
				"list=" + list +
				'}';

	}
}
