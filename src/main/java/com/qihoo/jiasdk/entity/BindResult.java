/*
 * Bind response extending Head that exposes only the read-only serial number sn.
 */
package com.qihoo.jiasdk.entity;

/**
 *  绑定结果
 */
public class BindResult extends Head{

	private String sn;

	public String getSN() {
		return sn;
	}
}
