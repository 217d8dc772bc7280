/*
 * Identity entry holding an English name and an integer permission rule.
 */
package com.belsatra.weixiao.model.jentity;

public class GrowthRoleEntity {
	public String name;//  身份英文名称（如mother）
	public int rule;//  身份权限（1：有编辑权限）
}
