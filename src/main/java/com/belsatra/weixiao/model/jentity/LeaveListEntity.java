/*
 * A page of leave list items with page, size, last, count and hasNext.
 */
package com.belsatra.weixiao.model.jentity;

import java.util.ArrayList;

public class LeaveListEntity {
    public int page;
    public int size;
    public int last;
    public int count;
    public boolean hasNext;
    public ArrayList<LeaveSomeListEntity> list;
}
