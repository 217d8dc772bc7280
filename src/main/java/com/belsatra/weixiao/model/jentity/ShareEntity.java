/*
 * A serializable share target with a cid, logo, name and a selected flag that defaults to false.
 */
package com.belsatra.weixiao.model.jentity;

import java.io.Serializable;

public class ShareEntity implements Serializable {
    public long cid;
    public boolean selected;
    public String logo;
    public String name;
}
