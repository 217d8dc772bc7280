/*
 * Plain record of a name, two ids, a timestamp and a number.
 */
package com.belsatra.weixiao.model.jentity;

public class HomeworkCompletionEntity {
	public String name;
	public long tid;
	public long pid;
	public long dateline;
	public long number;
}
