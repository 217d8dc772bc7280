/*
 * One page of radio entries, using the same paging fields seen in the other list entities.
 */
package com.belsatra.weixiao.model.jentity;

import java.util.ArrayList;

public class SchoolRadioHistoryEntity {
    public int page;
    public int size;
    public int count;
    public boolean hasNext;
    public int last;
    public ArrayList<SchoolRadioEntity> list;
}
