package com.belsatra.weixiao.model.jentity;

//        sid='1', id='1', name="申请人" , uid="申请人id",
//        type="1", title="联系人", message=null, dateline="1456477695",
//        status="0", state={id = 1, value = "维修状态"} , note="电话"
public class RepairItemsApplicationSomeListEntity {
  public long sid;
  public long id;
  public String name;
  public long uid;
  public int type;
  public String title;
  public String address;
  public String mobile;
  public String msg;
  public long dateline; // 添加时间
  public int status;
  /**
   * state and priority share one type, an id plus a display value, for example state id 1 with
   * value 等待接单.
   */
  public RepairItemsApplicationSomeListStateEntity state;
  public RepairItemsApplicationSomeListStateEntity priority;
  public String note;
  public String applicant;

}
