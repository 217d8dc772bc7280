/*
 * Serializable list of BrowseRecordEntity items. count is a String while total is an int.
 */
package com.belsatra.weixiao.model.jentity;

import java.io.Serializable;
import java.util.ArrayList;

public class BrowseRecordListEntity implements Serializable {
    public String count;
    public int total;
    public ArrayList<BrowseRecordEntity> list;
}
