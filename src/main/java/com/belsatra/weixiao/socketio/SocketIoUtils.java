/*
 * Builds a comma-separated list of sid:uid pairs from group members and skips members whose uid is
 * 0.
 */
package com.belsatra.weixiao.socketio;

import com.belsatra.weixiao.MainConfig;
import com.belsatra.weixiao.model.jentity.GroupChatMemberEntity;

import java.util.ArrayList;

public class SocketIoUtils {

	public static String getMembers(ArrayList<GroupChatMemberEntity> members) {
		String strMember = "";
		for (int i = 0; i < members.size(); i++) {
			if (members.get(i).getUid() != 0) {
				if (i < members.size() - 1) {
					strMember = strMember + MainConfig.sid + ":" + members.get(i).getUid() + ",";
				} else {
					strMember = strMember + MainConfig.sid + ":" + members.get(i).getUid();
				}
			}
		}
		// Trailing members with uid 0 leave a dangling comma. For example, uids 5 then 0 produce
		// "sid:5," before this trim and "sid:5" after it.
		if (strMember.endsWith(",")) {
			strMember = strMember.substring(0, strMember.length() - 1);
		}
		return strMember;
	}
}
