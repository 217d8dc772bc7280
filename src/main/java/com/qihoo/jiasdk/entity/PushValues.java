/*
 * Detailed push payload whose data member keeps an unparsed JSON element for callers to decode
 * later into the type they need.
 */
package com.qihoo.jiasdk.entity;

import com.google.gson.JsonElement;
import com.qihoo.jiasdk.json.GsonHolder;

/**
 * <pre>
 * 推送的具体数据<p></p>
 * </pre>
 * 
 */ public class PushValues extends Head {
	 
	private static final long serialVersionUID = 1L;

	public String sn;

    public int isOwner;
    
	public Camera ipcInfo;
	public String snap_url;
	public String thumb_url;

	public String sqid;
	
	public String key;
	public String title;
	public String content;
	public int type;
	public String command;
	public String imgKey;

	public long eventtime;
	
	private JsonElement data;

	/**
	 * Converts data to clazz through GsonHolder.gson on each call and returns null when data is
	 * absent.
	 */
	public <T> T getData(Class<T> clazz) {
		if (null == data) {
			return null;
		}

		return GsonHolder.gson.fromJson(data, clazz);
	}

	/**
	 * 获取Data字段内容
	 *
	 * @return data字段的JSON字符串
	 */
	public String getData() {

		// Returns the element's JSON text form.
		return data.toString();
	}
}
