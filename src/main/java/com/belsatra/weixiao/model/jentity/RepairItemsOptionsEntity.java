/*
 * A Serializable id and value pair for one repair state or priority.
 */
package com.belsatra.weixiao.model.jentity;

import java.io.Serializable;

public class RepairItemsOptionsEntity implements Serializable {
  public long id; // 维修状态/等级id
  public String value; // 维修状态/等级值
}
