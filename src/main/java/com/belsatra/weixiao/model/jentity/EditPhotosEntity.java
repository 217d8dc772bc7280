/*
 * Result holder that carries a thread id and a message string.
 */
package com.belsatra.weixiao.model.jentity;

public class EditPhotosEntity {

	public long tid;
	public String msg;	//评论成功返回

	public EditPhotosEntity() {
	}

}
