/*
 * One page of ClassPhotoItemEntity entries with page, count, size, last and hasNext.
 */
package com.belsatra.weixiao.model.jentity;

import java.util.ArrayList;

public class ClassPhotoListEntity {
    public int page;
    public int count;
    public int size;
    public long last;
    public boolean hasNext;
    public ArrayList<ClassPhotoItemEntity> list;
}
