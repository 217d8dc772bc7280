/*
 * One day's per-device index list together with its timestamp.
 */
package com.qihoo.jiasdk.entity;

import java.util.ArrayList;

public class SafeEventOneDaySnsIndex  {
	
	public ArrayList<SafeEventOneDayOneSnIndex> dayIndex;
	public long timeStamp;
}
