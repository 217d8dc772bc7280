package com.belsatra.weixiao.model.jentity;

// 返回的二维码
public class QRCodeEntity {
  /**
   * Kept as a String, so the 1 and 2 values listed arrive as text.
   */
  public String code;// [1-班级 2-好友]
}
