/*
 * One page of date-grouped album entries with paging fields; last is an int here.
 */
package com.belsatra.weixiao.model.jentity;

import java.util.ArrayList;

public class ClassAlbumDataEntity {
    public int page;
    public int count;
    public int size;
    public int last;
    public boolean hasNext;
    public ArrayList<ClassAlbumDateListEntity> list;
}
