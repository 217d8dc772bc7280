/*
 * Pairs an enabled flag with a classname string.
 */
package com.belsatra.weixiao.model.jentity;

public class CircleModuleEntity {
    public boolean enabled;
    public String classname;
}
