/*
 * Plain record of one like, with its dateline held as a String.
 */
package com.belsatra.weixiao.model.jentity;

public class CircleLoveEntity {
    public long uid;
    public String name;
    public String avatar;
    public int line;
    public String dateline;
}
