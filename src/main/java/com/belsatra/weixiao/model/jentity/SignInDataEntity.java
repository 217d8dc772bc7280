/*
 * One calendar day cell for sign-in. It is serializable with a fixed serialVersionUID, so stored
 * instances stay readable as long as the fields remain compatible.
 */
package com.belsatra.weixiao.model.jentity;

import java.io.Serializable;
import java.util.ArrayList;

public class SignInDataEntity implements Serializable {
    private static final long serialVersionUID = -6053739977785155088L;
    public String date;//"2017-08-11"当前日期
    public boolean isNowDate;//是否是当前自然天
    public boolean isSelfMonthDate;//是否是自然月
    public int day;//10 当前天数
    public String weekDay;//"周三"
    /**
     * Defaults to -1, so a day with no record differs from one that was set to 0.
     */
    public int status = -1;//记录星期几的状态,无或者异常
    /**
     * Set to 0 explicitly, which is the same as Java's default for an int.
     */
    public int isMark = 0;
    public int month;
    public int year;//2017 当前日期年份
    public ArrayList<CheckInCalendarRecordListEntity> list;
}
