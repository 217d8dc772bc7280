/*
 * Holds a class detail page: the admin level, module items, profile, quit flag, camera and VIP
 * info.
 */
package com.belsatra.weixiao.model.jentity;

import java.util.ArrayList;

public class MyClassDetailEntity {
	public int admin;
	public ArrayList<MyClassDetailItemEntity> modules;
	public MyClassProfileEntity profile;
	public boolean quit;
	public CameraOpenEntity camera;
	public MyClassVip vip;
	public String vip_url;//跳过的地址

	/**
	 * Any positive admin value counts as master; 0 or a negative value does not.
	 */
	public boolean isMaster() {
		return admin > 0 ? true : false;
	}

	/**
	 * Inner, non-static classes, so every instance belongs to an enclosing MyClassDetailEntity.
	 */
	public class MyClassVip {
		public int status;
		public int trial;
		public long dateline;
		public String content;
		public long number;
		public MyClassUrl url;
	}

	public class MyClassUrl {
		public String pay;  // 立即开通
		public String discount;  // 特惠
		public String help;  // 帮助
	}
}
