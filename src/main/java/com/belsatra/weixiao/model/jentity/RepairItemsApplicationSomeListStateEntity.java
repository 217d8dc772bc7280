package com.belsatra.weixiao.model.jentity;

//      [状态id=状态id,  value=状态值]
public class RepairItemsApplicationSomeListStateEntity {
  /**
   * This type serves as both state and priority of a repair application.
   */
  public long id; // 状态id
  public String value; // 状态值
}
