/*
 * Record with a cid held as a String, a title and an int type.
 */
package com.belsatra.weixiao.model.jentity;

public class ClassHasNewEntity {
    public String cid;
    public String title;
    public int type;
}
