package com.belsatra.weixiao.model.jentity;

/**
 * Outcome of a join or quit request. When result is false, message carries the server's reason.
 */
public class JoinClassResultEntity {
	public boolean result;
	public JoinClassResultMessageEntity message;//message:"quitfail"   membernum:"开启办理"(入策班 使用方式)   message:"加入俱乐部失败"(普通班 使用方式)
}
