/*
 * Plain record of a tag name with its cid and id. toString prints all three.
 */
package com.belsatra.weixiao.model.jentity;

public class ApplyEntity {
	public String tagname;
	public long cid;
	public long id;

	@Override
	public String toString() {
		return "ApplyEntity{" + "tagname='" + tagname + '\'' + ", cid=" + cid + ", id=" + id + '}';
	}
}
