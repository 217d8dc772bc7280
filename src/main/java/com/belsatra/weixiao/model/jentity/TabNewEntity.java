/*
 * Serializable pair of a tab id and a hasNew flag; the only constructor sets both, so neither has
 * a default.
 */
package com.belsatra.weixiao.model.jentity;

import java.io.Serializable;

/**
 * 功能: 标识某条记录（Tab）是否最新
 */
public class TabNewEntity implements Serializable {

    public int id;
    public boolean hasNew;

    public TabNewEntity(int id, boolean hasNew) {
        this.id = id;
        this.hasNew = hasNew;
    }
}
