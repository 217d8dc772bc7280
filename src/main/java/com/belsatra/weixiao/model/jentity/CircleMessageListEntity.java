/*
 * One page of CircleMessageEntity records with page, count, size, last and hasNext paging fields
 * and a long module value; toString lists all of them, including every message in list.
 */
package com.belsatra.weixiao.model.jentity;

import java.util.ArrayList;

public class CircleMessageListEntity {

    public int page;
    public int count;
    public int size;
    public long last;
    public boolean hasNext;
    public ArrayList<CircleMessageEntity> list;
    public long module;

    @Override
    public String toString() {
        return "CircleMessageListEntity{" +
                "page=" + page +
                ", count=" + count +
                ", size=" + size +
                ", last=" + last +
                ", hasNext=" + hasNext +
                ", list=" + list +
                ", module=" + module +
                '}';
    }

}
