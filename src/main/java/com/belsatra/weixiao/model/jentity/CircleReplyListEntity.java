/*
 * Serializable page of CircleReplyEntity comments tied to a tid, with page, count, size, hasNext
 * and last paging fields. CircleItemEntity.blockEntity clears list and zeroes the paging fields on
 * its comments instance.
 */
package com.belsatra.weixiao.model.jentity;

import java.io.Serializable;
import java.util.ArrayList;

public class CircleReplyListEntity implements Serializable {
    public long tid;
    public int page;
    public int count;
    public int size;
    public boolean hasNext;
    public long last;
    public ArrayList<CircleReplyEntity> list;

    @Override
    public String toString() {
        return "CircleReplyListEntity{" +
                "tid=" + tid +
                ", page=" + page +
                ", count=" + count +
                ", size=" + size +
                ", hasNext=" + hasNext +
                ", last=" + last +
                ", list=" + list +
                '}';
    }
}
