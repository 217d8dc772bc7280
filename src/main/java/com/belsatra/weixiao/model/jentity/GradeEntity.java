/*
 * A grade as a numeric id and a name.
 */
package com.belsatra.weixiao.model.jentity;

public class GradeEntity {

	public long id;
	public String name;

	public GradeEntity() {
	}
}
