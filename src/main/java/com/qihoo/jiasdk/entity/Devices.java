/*
 * Device descriptor whose support field holds raw JSON, parsed into CameraSupport only when
 * requested.
 */
package com.qihoo.jiasdk.entity;

import android.text.TextUtils;

import com.qihoo.jiasdk.json.GsonHolder;

public class Devices {

	public String model;

	public String version;

	private String hardware;
	public String fm_status;
	public String upgrade_status;

	private String support;
	public String getHardware() {
		return hardware;
	}

	public CameraSupport getSupport() {
		// Each call parses the string again through GsonHolder.gson, and a null or empty support
		// gives a default CameraSupport instead.
		return !TextUtils.isEmpty(support) ?
				GsonHolder.gson.fromJson(support,CameraSupport.class)
				: new CameraSupport();
	}

	public void setHardware(String hardware) {
		this.hardware = hardware;
	}

	public void setSupport(String support) {
		this.support = support;
	}
}
