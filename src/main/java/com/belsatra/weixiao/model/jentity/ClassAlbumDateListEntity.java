/*
 * Groups ClassAlbumListEntity items under one dateline string.
 */
package com.belsatra.weixiao.model.jentity;

import java.util.ArrayList;

public class ClassAlbumDateListEntity {
    public String dateline;
    public ArrayList<ClassAlbumListEntity> list;
}
