/*
 * Fields of one recorded event, comparable so that sorting a list of them orders it by eventTime.
 */
package com.qihoo.jiasdk.entity;

/**
 *  历史录像事件具体信息
 */
public class CloudRecord extends Head implements Comparable<CloudRecord>{

	public String eventId;// 事件id
	public long eventTime;// 时间戳
	public long eventDuration;// 录像时长
	public String eventHls;// 流地址
	public String eventCover;// 封面
	public String playKey;// 播放令牌
	public long size;// 录像大小
	
	public String sn;
	
	public String getEventCover() {
		return eventCover;
	}

	public void setEventCover(String eventCover) {
		this.eventCover = eventCover;
	}

	@Override
	public int compareTo(CloudRecord o) {
		
		// Earlier eventTime sorts first: with this at 100 and o at 200, r is 100 and the result is
		// -1, while equal times give 0.
		long r = o.eventTime - eventTime;
		if(r == 0){
			return 0;
		}else if(r > 0){
			return -1;
		}else{
			return 1;
		}
	}
	
	
}
