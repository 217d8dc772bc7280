/*
 * A page of system messages with page, count, size, hasNext and last. toString prints the list
 * through each SystemMessageEntity's toString.
 */
package com.belsatra.weixiao.model.jentity;

import java.util.ArrayList;

public class SystemMessageListEntity {
    public int page;
    public int count;
    public int size;
    public boolean hasNext;
    /**
     * last is a long, the same type as last in SystemMessageNewEntity.
     */
    public long last;

    public ArrayList<SystemMessageEntity> list;

    @Override
    public String toString() {
        return "SystemMessageListEntity{" +
                "page=" + page +
                ", count=" + count +
                ", size=" + size +
                ", hasNext=" + hasNext +
                ", last=" + last +
                ", list=" + list +
                '}';
    }
}
