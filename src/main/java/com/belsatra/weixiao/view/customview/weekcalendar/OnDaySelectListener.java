/*
 * Callback that receives the selected day's text form and its Date.
 */
package com.belsatra.weixiao.view.customview.weekcalendar;

import java.util.Date;

public interface OnDaySelectListener {
    void OnDaySelect(String time, Date date);
}
