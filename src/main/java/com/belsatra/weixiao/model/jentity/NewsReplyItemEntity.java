/*
 * Holds one reply: author uid, cid and tid ids (all 0 by default), two times, avatar, name and
 * text.
 */
package com.belsatra.weixiao.model.jentity;

import java.io.Serializable;

public class NewsReplyItemEntity implements Serializable {
    public long uid = 0;
    public long cid = 0;
    public long tid = 0;
    public long dateline;
    public String avatar;
    public String name;
    public String message;
    public long updatetime;
}
