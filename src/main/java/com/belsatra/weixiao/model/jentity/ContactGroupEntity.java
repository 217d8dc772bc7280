/*
 * Holds gid, name, an int members and the stick value.
 */
package com.belsatra.weixiao.model.jentity;

/**
 * 联系人分组model
 *
 */
public class ContactGroupEntity {
    public long gid;
    public String name;
    public int members;
    /** 置顶,0没置顶 */
    public int stick;
}
