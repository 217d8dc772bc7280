/*
 * Full detail of one leave request: applicant, start, end and actual end times, type and status as
 * id/value options, copied contacts, notes, a duration split into day, hour and minute, and the
 * approval steps with the current audit step. Being Serializable, serialization succeeds only if
 * every non-null referenced object is serializable too.
 */
package com.belsatra.weixiao.model.jentity;

import java.io.Serializable;
import java.util.ArrayList;

public class LeaveDetailEntity implements Serializable {
    public long lid;
    public long sid;
    public long uid;
    public String apply_name;
    public long dateline;
    public long start;
    public long end;
    public long real_end_time;
    public long rid;

    public LeaveOptionsEntity type;
    public LeaveOptionsEntity status;
    public ArrayList<ContactsPersonEntity> carbon;//抄送列表

    public String note;
    public String comment;

    public int day;
    public int hour;
    public int minute;
    public ArrayList<LeaveDetailProcessEntity> process;
    public LeaveDetailProcessEntity audit;
    public boolean is_my_audit;// true表示可操作 或已操作， false表示不可操作
    
    public int other_status;// 0 :未抄送  1:已读  2:未读 （status  0:还没有一个人审批   1：已同意   2：不同意）
}
