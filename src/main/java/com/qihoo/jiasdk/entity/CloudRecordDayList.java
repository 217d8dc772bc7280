/*
 * Event list response holding a total count and a list of CloudRecord entries.
 */
package com.qihoo.jiasdk.entity;

import java.util.List;

/**
 *  历史录像事件列表
 */
public class CloudRecordDayList extends Head{

	public long total;
	public List<CloudRecord> data;
}
