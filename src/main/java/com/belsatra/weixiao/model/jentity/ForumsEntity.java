/*
 * List of forum threads with mythreads and myposts counters that start at zero.
 */
package com.belsatra.weixiao.model.jentity;

import java.util.ArrayList;

public class ForumsEntity {

	public ArrayList<ForumsListEntity> list;
	public int mythreads = 0;
	public int myposts = 0;

	public ForumsEntity() {
	}
}
