/*
 * Serializable member record: name, avatar, int grade and uid.
 */
package com.belsatra.weixiao.model.jentity;

import java.io.Serializable;

public class ClassMasterEntity implements Serializable {
	public String name;
	public String avatar;
	public int grade;
	public long uid;
	
}
