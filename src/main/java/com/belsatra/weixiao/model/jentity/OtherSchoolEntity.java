/*
 * Describes a school as listed by OtherSchoolSearchEntity: id, logo, name, type, favorite flag,
 * intro, school and province.
 */
package com.belsatra.weixiao.model.jentity;

import java.io.Serializable;

public class OtherSchoolEntity implements Serializable {

	public int sid;
	public String logo;  //学校Logo，可为空
	public String name;
	public String type;
	public boolean favorite;
	public String intro;
	public String school;
	public String province;
}
