/*
 * Serializable single check-in time entry: id, school, flag, timestamp, status, date string and
 * ccid.
 */
package com.belsatra.weixiao.model.jentity;

import java.io.Serializable;

public class CheckInTeachersTimeEntity implements Serializable {
    // ID
    public long id;
    public long sid;
    public int flag;
    // 具体时间
    public long dateline;
    // 状态
    public int status;
    public String date;
    public long ccid;
}
