package com.belsatra.weixiao.model.jentity;

import java.io.Serializable;
import java.util.ArrayList;

//message={title="标题", type="类型", uid="维修用户uid",id="维修id", sid="专属号码", name="用户名",
//          status="当前状态", address="地址", mobile="联系方式", note="备注", dateline="添加时间",
//          priority={id="维修优先级", value="优先级名称"}, state={id="维修状态", value="状态名称"},isAuditor="是否是该事项管理员"
//			carbons=[{uid="协理uid", name="协理名称"}],
//			pictures=[{id="照片id"， url="照片url"}],
//			process=[{id="处理id"， note="处理意见"， dateline="处理时间",uid="处理人uid",name="用户名",avatar="头像", pictures={"图片url1"， "图片url2"}}]}
//status 无效标识，
//dateline -> 日期时间
public class RepairItemsDetailEntity implements Serializable {
  public long id;
  public long sid;
  public String name;
  public long uid;
  public int type;
  public String title;
  public String note;
  /**
   * state and priority each pair an id with a display name, following the layout above.
   */
  public State state;
  public String address;
  public String mobile;
  public long dateline; // 添加时间
  public int status;
  public Priority priority;
  public ArrayList<Pictures> pictures;
  /**
   * Process entries reuse CarpoolingDetailEntity.Progress rather than a type of their own.
   */
  public ArrayList<CarpoolingDetailEntity.Progress> process;
  public ArrayList<Carbons> carbons;
  /**
   * An int, not a boolean, so test it against a value rather than treating it as true/false.
   */
  public int isAuditor; // 是不是这个事项的管理员

  public class State {
    public long id; // 状态id
    public String value; // 状态值
  }

  public class Priority {
    public long id;
    public String value;
  }

  public class Pictures {
    public long id; // 图片id
    public String url;// 图片路径
  }

  public class Carbons {
    public long uid; // 用户uid
    public String name; // 用户名
    public String avatar; // 户头像
  }
}
