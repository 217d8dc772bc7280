/*
 * One page of record list entries with the paging fields last, count, hasNext, page and size.
 */
package com.belsatra.weixiao.model.jentity;

import java.util.ArrayList;

public class EduinRecordEntity {

    public ArrayList<RecordListEntity> list;

    public int last;

    public int count;

    public boolean hasNext;

    public int page;

    public int size;
}
