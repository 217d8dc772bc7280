/*
 * A sub-department id with its office or department name.
 */
package com.belsatra.weixiao.model.jentity;

public class BureauDepartmentEntity {

	/*  子部门ID */
	public long cid;
	/*  处室/部门名称 */
	public String tagname;
}
