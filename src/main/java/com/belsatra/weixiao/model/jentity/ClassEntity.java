/*
 * Serializable class reference holding a long cid and a name.
 */
package com.belsatra.weixiao.model.jentity;

import java.io.Serializable;

public class ClassEntity implements Serializable {
    public long cid;
    public String name;

    /**
     * The only constructor, so every instance is built with both values and no no-argument form
     * exists.
     */
    public ClassEntity(long cid, String name) {
        this.cid = cid;
        this.name = name;
    }

    @Override
    public String toString() {
        return "ClassEntity{" +
                "cid=" + cid +
                ", name='" + name + '\'' +
                '}';
    }
}
