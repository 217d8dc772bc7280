/*
 * Serializable pair of BrowseRecordEntity lists, split into viewed and nooop groups.
 */
package com.belsatra.weixiao.model.jentity;

import java.io.Serializable;
import java.util.ArrayList;

public class BrowseRecordAllListEntity implements Serializable {
	public ArrayList<BrowseRecordEntity> viewed;
	public ArrayList<BrowseRecordEntity> nooop;
}
