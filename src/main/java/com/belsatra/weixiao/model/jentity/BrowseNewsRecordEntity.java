/*
 * Page of BrowseRecordEntity entries with paging counters, a last value and a hasNext flag.
 */
package com.belsatra.weixiao.model.jentity;

import java.util.ArrayList;

public class BrowseNewsRecordEntity {
	public boolean hasNext;
	public int size;
    public int count;
    public int page;
	public long last;
	public ArrayList<BrowseRecordEntity> list;
}
