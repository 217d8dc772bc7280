/*
 * Serializable check-in settings: the school switch state, whether a card board exists, and the
 * user's admin level.
 */
package com.belsatra.weixiao.model.jentity;

import java.io.Serializable;

public class CheckInStatusEntity implements Serializable {
	/**
	 * 返回状态 1为打开，2为只有老师发短信功能，0为关闭
	 */
	public int school;
	/**
	 * 板子状态，1为有板子，0为没有板子
	 */
	public int card;
	/**
	 * 1为管理员，0为普通用户
	 */
	public int authority;
}
