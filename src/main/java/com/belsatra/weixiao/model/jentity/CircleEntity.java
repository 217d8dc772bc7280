/*
 * Serializable page of circle posts: list carries the CircleItemEntity records, with profile and
 * classes beside it and page, count, size, last and hasNext as paging fields. toString renders
 * every field, descending into the nested lists and the profile.
 */
package com.belsatra.weixiao.model.jentity;

import java.io.Serializable;
import java.util.ArrayList;

public class CircleEntity implements Serializable {
    public int page;
    public int count;
    public int size;
    public long last;
    public boolean hasNext;
    public ArrayList<CircleItemEntity> list;
    public CircleProfileEntity profile;
    public ArrayList<ShareEntity> classes;

    @Override
    public String toString() {
        return "CircleEntity{" +
                "page=" + page +
                ", count=" + count +
                ", size=" + size +
                ", last=" + last +
                ", hasNext=" + hasNext +
                ", list=" + list +
                ", profile=" + profile +
                ", classes=" + classes +
                '}';
    }
}
