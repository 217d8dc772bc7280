package com.belsatra.weixiao.model.jentity;

/**
 * A bureau news or notice item.
 */
public class BureauNewsNotifyItemEntity {
	/** ID */
	public long id;
	/** 教育局ID */
	public long cid;
	/** 学校ID */
	public long sid;
	/** 消息ID */
	public long mid;
	/** 用户ID */
	public long uid;
	/** 用户头像 */
	public String avatar;
	/** 用户名 */
	public String name;
	/** 作者名 */
	public String author;
	/** 新闻标题 */
	public String title;
	/** 发送时间 */
	public long dateline;
	/** 消息 */
	public String message;

	/** 0是学校，1是部门 */
	public int type;
	/** 消息是否已读 */
	public boolean isRead;
}
