/*
 * Response extending Head whose data field holds one CloudRecord.
 */
package com.qihoo.jiasdk.entity;

/**
 *  获取需要播放的云录像信息
 */
public class CloudInfoResult extends Head{

	public CloudRecord data;
}
