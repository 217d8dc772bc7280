/*
 * SD card record index with total and free capacity in MB and an error code.
 */
package com.qihoo.jiasdk.entity;

import android.os.Build;

import java.util.List;

public class SDRecordData extends Head {
	private static final long serialVersionUID = 1L;
	public List<Record> index;
	public long sdTotalMB; // SD卡总容量(MB)
	public long sdFreeMB; // SD卡剩余容量(MB)

	public int sdError; // SD卡错误

	@Override
	public String toString() {
		// When index is present it prints the list, and otherwise it falls back to the inherited
		// errorCode, for example errorCode:5.
		String temp = "";
		if (index != null) {
			String serial = Build.SERIAL;
			temp = index.toString();
		} else {
			temp = "errorCode:" + errorCode;
		}
		return temp;
	}
}
