/*
 * Holds one selectable style option with vip flag and int img.
 */
package com.belsatra.weixiao.model.jentity;

public class ChooseChildStyleEntity {
    public long id;
    public String name;
    public boolean selected;
    public boolean vip;
    public int img;
}
