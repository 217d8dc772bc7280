/*
 * Interest class entry with its member count, intro and picture. joined is compared against the
 * JOINED and UNJOINED constants, while enroll, applied and joinperm are plain ints. toString
 * prints every field.
 */
package com.belsatra.weixiao.model.jentity;

public class JoinClassEntity {
	public static final int JOINED = 1; // 加入了此兴趣班
	public static final int UNJOINED = 0; // 未加入此兴趣班
	public long tagid;
	public String tagname;
	public int membernum;    //兴趣班的人数
	public String intro;
	public String pic;
	public int joined; // 1：加入了此兴趣班；0：未加入此兴趣班
	public int enroll;
	public int applied;
	public int joinperm;

	@Override
	public String toString() {
		return "JoinClassEntity{" +
				"tagid=" + tagid +
				", tagname='" + tagname + '\'' +
				", membernum=" + membernum +
				", intro='" + intro + '\'' +
				", pic='" + pic + '\'' +
				", joined=" + joined +
				", enroll=" + enroll +
				", applied=" + applied +
				", joinperm=" + joinperm +
				'}';
	}
}
