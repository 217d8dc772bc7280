package com.belsatra.weixiao.model.jentity;

/**
 * One chat message row. The meaning of description, url and path depends on type.
 */
public class JMsg {
	public long timestamp;
	public short status;//0:未读 1:已读
	public long msgid;
	/**
	 * mid is the short numeric id for the msgid.
	 */
	public long mid;//msgid字符串对应的短ID
	public long uid;
	public long fuid;
	public int type;//0：文本	1：图片 2：语音 3.活动 4：表情  5:位置 6:图片url 7:位置+图片 8获取不到位置
	public String description;
	public String url;
	public String path;
	public int size;
	public int amrRead;
	public String title;//位置名字前缀（例如 [我]）  type == 6:前缀：关于图片的说明
}
