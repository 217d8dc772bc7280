package com.belsatra.weixiao.model.jentity;

import java.io.Serializable;

/**
 * One member of a group chat (or an add/remove cell of the member grid).
 */
public class GroupChatMemberEntity implements Serializable {
	/**
	 * Check iconType before using uid or name; types 1 and 2 are grid actions, not members.
	 */
	public long uid;
	public String sid;
	public String name;
	public String avatar;
	public int iconType; // 0:成员 1:添加 2:删除
	public String sortLetters; // 拼音首字母

	public long getUid() {
		return uid;
	}

	public String getName() {
		return name;
	}
}
