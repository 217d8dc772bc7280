/*
 * One approval step: who audited, their avatar and note, a status option, a time and a label.
 */
package com.belsatra.weixiao.model.jentity;

import java.io.Serializable;

public class LeaveDetailProcessEntity implements Serializable {
    public long audit_id;
    public long audit_sid;
    public String name;
    public String avatar;
    public String note;
    public LeaveOptionsEntity status;
    public long dateline;
    public String label;
}
