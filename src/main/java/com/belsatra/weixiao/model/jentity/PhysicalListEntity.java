/*
 * One page of physical-test records, with paging counts, a hasNext flag and a shared rule.
 */
package com.belsatra.weixiao.model.jentity;

import java.util.ArrayList;

public class PhysicalListEntity {
    public int size;// 每页数目
    public int count;// 总记录数
    public int page;// 当前页码
    public long last;
    public boolean hasNext;
    public ArrayList<PhysicalEntity> list;
    public GrowthRoleEntity rule;
}
