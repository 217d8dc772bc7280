/*
 * Pairs a type string with a special flag. There are no methods.
 */
package com.belsatra.weixiao.model.jentity;

public class SchoolTypeEntity {
    public String type;
    public boolean special;
}
