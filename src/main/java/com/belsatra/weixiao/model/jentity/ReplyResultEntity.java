/*
 * The reply as returned after posting, with topic, tag, author, text, picture, time, ip and
 * hotuser. Its helpers match ReplyEntity's, formatting the time and splitting the message with the
 * same utility calls.
 */
package com.belsatra.weixiao.model.jentity;

import com.belsatra.weixiao.controller.utils.DateUtil;
import com.belsatra.weixiao.controller.utils.StringUtil;

public class ReplyResultEntity {
  public long pid;
  public long tid; // 话题id
  public long uid;// 发表用户
  public long tagid; // tag id
  public String username;// 发表用户
  public String avatar; // 头像
  public String message; // 发表内容
  public String pic; // 发表图片
  public long dateline; // 发表时间
  public long isthread;
  public String ip;
  public String hotuser;

  // 转换时间
  public String getTime() {
    // Converts seconds to milliseconds before formatting.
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
