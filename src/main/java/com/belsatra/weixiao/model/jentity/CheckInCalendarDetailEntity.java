/*
 * Record count with the list of daily check-in calendar records.
 */
package com.belsatra.weixiao.model.jentity;

import java.util.ArrayList;

public class CheckInCalendarDetailEntity {

    public int count;
    public ArrayList<CheckInCalendarRecordEntity> records;

}
