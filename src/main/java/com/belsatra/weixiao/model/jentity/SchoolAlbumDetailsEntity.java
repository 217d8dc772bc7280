/*
 * One page of date-grouped album pictures, with paging counts and a hasNext flag.
 */
package com.belsatra.weixiao.model.jentity;

import java.util.ArrayList;

public class SchoolAlbumDetailsEntity {
    public int size;
    public int count;
    public int page;
    public int last;
    public boolean hasNext;
    public ArrayList<SchoolAlbumDetailsDateEntity> list;
}
