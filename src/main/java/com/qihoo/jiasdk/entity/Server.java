/*
 * Server address holder with external vip and vport strings and internal ip and port strings.
 */
package com.qihoo.jiasdk.entity;

public class Server extends Head {

	private static final long serialVersionUID = 7095766432626774963L;
	private String vip; // 服务器地址
	private String vport;
	private String internalip; // 默认内网地址
	private String internalport;

	/**
	 * Accessor names differ from the field names: getInternal and setInternalIp both use
	 * internalip, and getVPort and setVPort use vport.
	 */
	public String getInternal() {
		return internalip;
	}

	public String getInternalPort() {
		return internalport;
	}

	public String getVPort() {
		return vport;
	}

	public String getVip() {
		return vip;
	}

	public void setInternalIp(String ip) {
		this.internalip = ip;
	}

	public void setInternalPort(String port) {
		this.internalport = port;
	}

	public void setVPort(String port) {
		this.vport = port;
	}

	public void setVip(String server) {
		this.vip = server;
	}
}
