/*
 * Serializable pairing of a chat member list with the group profile.
 */
package com.belsatra.weixiao.model.jentity;

import java.io.Serializable;
import java.util.ArrayList;

public class GroupChatProfileEntity implements Serializable  {

	public ArrayList<GroupChatMemberEntity> members;
	public GroupProfileEntity profile;

}
