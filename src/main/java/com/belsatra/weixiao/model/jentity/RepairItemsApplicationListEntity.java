package com.belsatra.weixiao.model.jentity;

import java.util.ArrayList;

/**
 * One page of repair applications. Here last is an int page total, and hasNext is a separate flag.
 */
public class RepairItemsApplicationListEntity {
  public int size; // 每页数目
  public int count; // 总记录数
  public int page; // 当前页码
  public int last; // 总页数
  public boolean hasNext;
  public ArrayList<RepairItemsApplicationSomeListEntity> list; // sid='1', id='1', name="小点" ,uid="1",
  // type="1", title="电脑坏了", message=null, dateline="1456477695",
  // status="0", state={id = 1, value = "等待接单"}, note="id"
}
