/*
 * Describes a parent–child link between the parent and child ids, with uid, name, avatar, title
 * and an application note.
 */
package com.belsatra.weixiao.model.jentity;

import java.io.Serializable;

public class ParenthoodEntity implements Serializable {
	public long uid;
	public long parent;
	public long child;
	public String name;
	public String avatar;
	public String title;
	public String note;// 家长申请

	public ParenthoodEntity() {
	}
}
