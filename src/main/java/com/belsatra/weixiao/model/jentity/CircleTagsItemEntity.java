/*
 * Serializable tag with an int id, name and pic; CircleItemEntity keeps a list of these, and
 * toString prints all three.
 */
package com.belsatra.weixiao.model.jentity;

import java.io.Serializable;

public class CircleTagsItemEntity implements Serializable {
    public int id;
    public String name;
    public String pic;

    @Override
    public String toString() {
        return "CircleTagsItemEntity{" +
                "id=" + id +
                ", name='" + name + '\'' +
                ", pic='" + pic + '\'' +
                '}';
    }
}
