/*
 * Raw push message whose master field nests a Server and whose value field nests a PushValues
 * payload.
 */
package com.qihoo.jiasdk.entity;

/**
 * <pre>
 * 推送的原始数据<p></p>
 * </pre>
 * 
 */
public class Push extends Head {
	
	private static final long serialVersionUID = 1443054462060846797L;
	/**
	 * Constant values for the type field: TYPE_SECURE is 3 and TYPE_CMDRST is 4.
	 */
	public interface Type {
		public static final int TYPE_SECURE = 3;
		public static final int TYPE_CMDRST = 4;
	}

	public int type;
	public String username;
	public String title;
	public String msg;
	public String qid;
	public String sn;
	public int alarm;
	public Server master;
	public long createtime;
	public long messageId;
	public int extraValue;
	public String brand;
	public String model;
	public PushValues value;
}
