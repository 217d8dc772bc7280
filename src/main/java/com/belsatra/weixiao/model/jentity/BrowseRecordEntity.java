/*
 * Serializable record of one viewer: avatar, uid, time, name and several ids. equals compares uid
 * alone, so two records for the same user are equal even if their times or ids differ. This
 * affects list lookups such as contains and remove.
 */
package com.belsatra.weixiao.model.jentity;

import java.io.Serializable;

public class BrowseRecordEntity implements Serializable {
	/** 头像 */
	public String avatar;
    /** 用户UID */
    public long uid;
	/** 时间 */
	public long dateline;
	/** 姓名 */
	public String name;
    public long aid;
    public long id;
    public long nid;
    public long sid;
    @Override
	public String toString() {
		return "BrowseRecordEntity{" +
				"avatar='" + avatar + '\'' +
				", uid=" + uid +
				", dateline=" + dateline +
				", name='" + name + '\'' +
				", aid=" + aid +
				", id=" + id +
				", nid=" + nid +
				", sid=" + sid +
				'}';
	}

	/** 按用户UID判断是否相同 */
	@Override
	public boolean equals(Object o) {
		if (this.uid == ((BrowseRecordEntity)o).uid) {
            return true;
        }
        return false;
    }
}
