/*
 * An id and display value pair, used for both leave type and leave status.
 */
package com.belsatra.weixiao.model.jentity;

import java.io.Serializable;

public class LeaveOptionsEntity implements Serializable {
    public long id;
    public String value;
}
