/*
 * Callback with no arguments, fired when the selected day changes.
 */
package com.belsatra.weixiao.view.customview.weekcalendar;

public interface OnDaySelectChangeListener {
    void SelectChangeCallBack();
}
