/*
 * One footprint entry for the growth page, carrying ids, picture and thumbnail strings, a count
 * and a name; toString quotes the three string fields.
 */
package com.belsatra.weixiao.model.jentity;

public class GrowthMainV2FootEntity {
	public long id;
	public long tid;
	public String pic;
	public String thumb ;
	public long num  ;
	public String name ;

	@Override
	public String toString() {
		return "GrowthMainV2FootEntity{" +
				"id=" + id +
				", tid=" + tid +
				", pic='" + pic + '\'' +
				", thumb='" + thumb + '\'' +
				", num=" + num +
				", name='" + name + '\'' +
				'}';
	}
}
