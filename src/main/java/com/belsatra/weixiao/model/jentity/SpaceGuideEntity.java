/*
 * Holds a single note string.
 */
package com.belsatra.weixiao.model.jentity;

public class SpaceGuideEntity {
    public String note;
}
