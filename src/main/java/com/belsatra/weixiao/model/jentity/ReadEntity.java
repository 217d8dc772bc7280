package com.belsatra.weixiao.model.jentity;

// mid 最新一条的id ; id 删除会话，id=-1; 阅读，id>=0;
public class ReadEntity {
  /**
   * The one reserved negative id. Ids of 0 and above are the ordinary read case noted above.
   */
  public final static long ID_SYSTEM_MESSAGE = -1;

  public long id;
  public long mid;
}
