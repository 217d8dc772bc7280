/*
 * Callback that receives the new Date when the time changes.
 */
package com.belsatra.weixiao.view.customview.weekcalendar;

import java.util.Date;

public interface OnTimeChangeListener {
    void OnTimeChange(Date time);
}
