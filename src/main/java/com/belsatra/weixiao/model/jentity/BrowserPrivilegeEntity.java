/*
 * Bit-flag constants for a privilege value, with a helper that picks one type from them.
 */
package com.belsatra.weixiao.model.jentity;

public class BrowserPrivilegeEntity {

	public static final int CLOSE = 0x1;

	public static final int OPEN = 0x20;
	
	public static final int CLASSES = 0x10;

	public int privilege;

	/** 按 OPEN、CLOSE、CLASSES 的优先级取权限类型，默认 OPEN */
	public static int getType(int privilege) {
		int type = OPEN;
		// OPEN is tested first, so 0x21 gives OPEN and 0x11 gives CLOSE. A value with none of the
		// bits, such as 0, falls back to OPEN.
		if ((privilege & OPEN) == OPEN) {
			type = OPEN;
		} else if ((privilege & CLOSE) == CLOSE) {
			type = CLOSE;
		} else if ((privilege & CLASSES) == CLASSES) {
			type = CLASSES;
		}
		return type;
	}

}
