/*
 * Bundles the user's profile and role; both start as empty objects, so the getters return non-null
 * until null is stored in them.
 */
package com.belsatra.weixiao.model.jentity;

import java.io.Serializable;

/**
 * The signed-in user's profile and role.
 */
public class FullProfileEntity implements Serializable {
	private ProfileEntity profile = new ProfileEntity();
	private RoleEntity role = new RoleEntity();

	public ProfileEntity getProfile() {
		return profile;
	}

	public void setProfile(ProfileEntity profile) {
		this.profile = profile;
	}

	public RoleEntity getRole() {
		return role;
	}

	public void setRole(RoleEntity role) {
		this.role = role;
	}
}
