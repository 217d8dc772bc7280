/*
 * Nests a group id with a member summary: a count, a manager flag and a list of entries that each
 * hold only an avatar.
 */
package com.belsatra.weixiao.model.jentity;

import java.util.List;

public class EduDepartmentEntity {
    public GroupBean group;
    public MembersBean members;

    public class GroupBean {
        public long gid;

    }
    public class MembersBean {
        public int count;
        public boolean manager;
        public List<ListBean> list;
    }

    public class ListBean {
        public String avatar;
    }
}
