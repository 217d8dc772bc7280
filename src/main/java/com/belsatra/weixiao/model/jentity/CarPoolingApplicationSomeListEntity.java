package com.belsatra.weixiao.model.jentity;

/**
 * A single car application in a list.
 */
public class CarPoolingApplicationSomeListEntity {
	/** 申请ID */
	public long id;
	/** 申请人ID */
	public long uid;
	/** 学校ID */
	public long sid;
	/** 创建日期 */
	public long dateline;
	/** 申请标题 */
	public String title;
	/** 申请用途 */
	public String note;
	/** 出发时间 */
	public long start;
	/** 返回时间 */
	public long end;
	/** 出发地点 */
	public String dest;
	/** 类型，0大+小  1 校巴 */
	public int type;
	/** 状态 */
	public CarPoolingApplicationSomeListStateEntity state;
	/** 车辆信息 */
	public CarPoolingApplicationSomeListCarEntity car;
}
