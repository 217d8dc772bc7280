/*
 * Named member group with a role string and its ClassMemberEntity list.
 */
package com.belsatra.weixiao.model.jentity;

import java.util.ArrayList;

public class ClassGroupMembersEntity {
    public String name;
    public String role;
    public ArrayList<ClassMemberEntity> data;
}
