/*
 * Groups the current condition, physical score, growth rule and profile into one response.
 */
package com.belsatra.weixiao.model.jentity;

public class BodyMainEntity {
	public BodyDetailEntity condition;
	public PhysicalEntity score;
	public GrowthRoleEntity rule;
	public BodyProfileEntity profile;
}
