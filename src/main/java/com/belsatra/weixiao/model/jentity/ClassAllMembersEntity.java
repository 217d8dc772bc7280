/*
 * Wrapper whose message field lists ClassGroupMembersEntity groups.
 */
package com.belsatra.weixiao.model.jentity;

import java.util.ArrayList;

public class ClassAllMembersEntity {
    public ArrayList<ClassGroupMembersEntity> message;
}
