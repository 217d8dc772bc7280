/*
 * A serializable page of replies. Its element type SpaceReplyEntity is also Serializable, so the
 * whole page can go through an object stream.
 */
package com.belsatra.weixiao.model.jentity;

import java.io.Serializable;
import java.util.ArrayList;

public class SpaceReplyListEntity implements Serializable {
    /**
     * 课程ID
     */
    public long   tid;
    public long   last;
    public int    page;
    public int    size;
    public int    count;
    public boolean hasNext;
    public ArrayList<SpaceReplyEntity> list;
}
