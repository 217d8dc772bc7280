/*
 * Pairs a class type's numeric key with its text value.
 */
package com.belsatra.weixiao.model.jentity;

public class MyClassProfileTypeEntity {
	public int key;
	public String value;
}
