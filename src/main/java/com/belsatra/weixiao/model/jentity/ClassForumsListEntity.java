/*
 * One page of ForumsListEntity records with last, count, page, hasNext and size paging fields;
 * toString prints them all, including each record in list.
 */
package com.belsatra.weixiao.model.jentity;

import java.util.ArrayList;

public class ClassForumsListEntity {

    public ArrayList<ForumsListEntity> list;
    public long last;
    public int count;
    public int page;
    public boolean hasNext;
    public int size;

    @Override
    public String toString() {
        return "ClassForumsListEntity{" +
                "list=" + list +
                ", last=" + last +
                ", count=" + count +
                ", page=" + page +
                ", hasNext=" + hasNext +
                ", size=" + size +
                '}';
    }
}
