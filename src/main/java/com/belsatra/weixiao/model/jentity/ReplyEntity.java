/*
 * One reply in a list, with author, text, picture and a dateline in seconds. Its helpers format
 * the time and split the message through shared utility methods.
 */
package com.belsatra.weixiao.model.jentity;

import com.belsatra.weixiao.controller.utils.DateUtil;
import com.belsatra.weixiao.controller.utils.StringUtil;

public class ReplyEntity {
  public long pid;
  public long uid;// 发表用户
  public String ext;
  public String username;// 发表用户
  public String avatar; // 头像
  public String message; // 发表内容
  public String pic; // 发表图片
  public long dateline; // 发表时间
  public long num;

  // 转换时间
  public String getTime() {
    // dateline is in seconds and formatTime takes milliseconds, so 1,500,000,000 becomes
    // 1,500,000,000,000; the multiplication is done in long.
    return DateUtil.formatTime(dateline * 1000);
  }

  // 获取回复信息
  public String getReply() {
    return StringUtil.getReply(message);
  }

  // 获取被回复信息
  public String getReplyReply() {
    return StringUtil.getReplyReply(message);
  }
}
