/*
 * One page of vehicle applications with size, count, page, an int last value and a hasNext flag.
 */
package com.belsatra.weixiao.model.jentity;

import java.util.ArrayList;

public class CarPoolingApplicationListEntity {
	public int size;
	public int count;
	public int page;
	public int last;
	public boolean hasNext;
	public ArrayList<CarPoolingApplicationSomeListEntity> list;
}
