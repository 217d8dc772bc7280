/*
 * Compares a module's last time with the locally saved localLast to flag new content.
 */
package com.belsatra.weixiao.model.jentity;

public class ModuleNewEntity {
	public long last;
	public int type; // 0:通知 1:闲话 2:作业 3:健康 4:家长 5:考勤 6:老师 7:学生 8:德行
	public long mid;
	public long cid;
	public long student_number_id = 0L;
	public long localLast;  // 本地保存的最后时间

	public int count; // 有新消息时消息的条数

	/**
	 * A localLast of 0 never counts as new; e.g. last 200 is new against localLast 100 but not
	 * against 0.
	 */
	public boolean hasNew() {
		return localLast != 0 && last > localLast;
	}

	/**
	 * Identity is mid, cid and type only; times, count and student_number_id are ignored.
	 */
	@Override
	public boolean equals(Object obj) {
		if (obj == null || !(obj instanceof ModuleNewEntity)) {
			return false;
		}
		ModuleNewEntity m2 = (ModuleNewEntity) obj;
		if (this.mid == m2.mid && this.cid == m2.cid
				&& this.type == m2.type) {
			return true;
		}
		return false;
	}
}
