/*
 * Serializable page of ClassPhotosItemEntity entries with page, count, size, last and hasNext
 * fields.
 */
package com.belsatra.weixiao.model.jentity;

import java.io.Serializable;
import java.util.ArrayList;

public class ClassPhotosListEntity implements Serializable{
    public int page;
    public int count;
    public int size;
    public long last;
    public boolean hasNext;
    public ArrayList<ClassPhotosItemEntity> list;
}
