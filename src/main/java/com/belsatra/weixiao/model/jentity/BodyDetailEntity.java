/*
 * Serializable body-check record: time, status, vision data, height and weight as strings,
 * remarks, pictures, and a comment and like list.
 */
package com.belsatra.weixiao.model.jentity;

import java.io.Serializable;
import java.util.ArrayList;

public class BodyDetailEntity implements Serializable {
	public long pid;
	public long dateline;
	public int status;
	public VisionEntity vision;
	public String height;
	public String weight;
	public String remark;// 视力评价 肥瘦、
	public String note;// 备注
	public ArrayList<PicEntity> pics;
	public String username;
	public SpaceReplyListEntity comments;// 评论以及赞
}
