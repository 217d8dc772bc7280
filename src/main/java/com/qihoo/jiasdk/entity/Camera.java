/*
 * Serializable pair of a device serial number and its token, with plain getters and setters and a
 * fixed serialVersionUID.
 */
package com.qihoo.jiasdk.entity;

import java.io.Serializable;

public class Camera implements Serializable{
	
	private static final long serialVersionUID = 7761087471289278793L;

	private String sn;
	
	private String snToken;
	
	public String getSn() {
		return sn;
	}

	public String getSnToken() {
		return snToken;
	}

	public void setSn(String sn) {
		this.sn = sn;
	}

	public void setSnToken(String snToken) {
		this.snToken = snToken;
	}
	
}
