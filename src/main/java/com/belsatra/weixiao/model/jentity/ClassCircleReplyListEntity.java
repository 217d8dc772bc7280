/*
 * Serializable page of ClassCircleReplyEntity comments for a tid;
 * ClassCircleItemEntity.blockEntity clears list and resets its paging fields.
 */
package com.belsatra.weixiao.model.jentity;

import java.io.Serializable;
import java.util.ArrayList;

public class ClassCircleReplyListEntity implements Serializable {
    public long tid;
    public int page;
    public int count;
    public int size;
    public boolean hasNext;
    public long last;
    public ArrayList<ClassCircleReplyEntity> list;
}
