// Stand-in for the 360 camera SDK's missing log line header (com.qihoo.jiasdk.json.LogHeader): the
// prefix WriteMessageTask puts before each message in log.txt.
package com.qihoo.jiasdk.json;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class LogHeader {
	private LogHeader() {
	}

	/** The time in the same form as the device header of log.txt (yyyyMMddHHmmss), then the thread. */
	public static String build() {
		String time = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date());
		return time + "\tthread=" + Thread.currentThread().getName();
	}
}
