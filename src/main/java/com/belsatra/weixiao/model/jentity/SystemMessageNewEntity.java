/*
 * A count and a last value, both plain fields.
 */
package com.belsatra.weixiao.model.jentity;

public class SystemMessageNewEntity {
    public int count;
    public long last;
}
