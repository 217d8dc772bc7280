/*
 * Generic list of CameraType items that is itself a CameraType, so one group can hold other
 * groups.
 */
package com.qihoo.jiasdk.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;

/**
 * 分组信息类
 */
public class Group<T extends CameraType> extends ArrayList<T> implements CameraType, Serializable {
	
	private static final long serialVersionUID = 5595829955115868700L;

	/**
	 * add and addAll only delegate to ArrayList and change nothing.
	 */
	@Override
	public boolean add(T object) {
			return super.add(object);
	}
	
	@Override
	public boolean addAll(Collection<? extends T> collection) {
		
		return super.addAll(collection);
	}
	
}
