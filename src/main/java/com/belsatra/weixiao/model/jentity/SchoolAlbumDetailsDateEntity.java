/*
 * Album pictures grouped under one date string.
 */
package com.belsatra.weixiao.model.jentity;

import java.util.ArrayList;

public class SchoolAlbumDetailsDateEntity {
    public String dateline; // 2016-09-12
    public ArrayList<SchoolAlbumDetailsListEntity> list;
}
