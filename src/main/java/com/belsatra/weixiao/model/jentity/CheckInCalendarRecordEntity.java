/*
 * One calendar day: a date string, a day status code and that day's check-in entries.
 */
package com.belsatra.weixiao.model.jentity;

import java.util.ArrayList;

public class CheckInCalendarRecordEntity {

    public String date;
    public int status;//4时，表示当天是周末,5时，表示节假日，0，表示没有签到记录，1表示有
    public ArrayList<CheckInCalendarRecordListEntity> list;
}
