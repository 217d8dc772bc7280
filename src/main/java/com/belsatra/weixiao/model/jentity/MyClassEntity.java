/*
 * Describes a class tag: id, name, picture, member count, intro, grade, and an isSelected flag
 * that starts false.
 */
package com.belsatra.weixiao.model.jentity;

import java.io.Serializable;

public class MyClassEntity implements Serializable {
	public long tagid;
	public String tagname;

	public String pic;
	public int membernum;
	public String intro;

	public int grade;

	public boolean isSelected = false;
}
