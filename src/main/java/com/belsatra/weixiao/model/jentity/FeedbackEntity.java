/*
 * One feedback message between two user ids. isSend decides its direction by comparing toId with
 * the uid from ConfigDao, and isNeedShow builds on that to keep only messages exchanged with one
 * other user.
 */
package com.belsatra.weixiao.model.jentity;

import com.belsatra.weixiao.model.dao.ConfigDao;

public class FeedbackEntity{

	public long id;//自增加的Id
	public long fromId;//发信息人的ID
	public long toId;//收信息人的id

	public long myUid;//我的UId

	public long createTime;
	public long updateTime;
	public String message;
	public int status;
	public int isReaded;

	public int type;
	public String formateTime;

	public FeedbackEntity() {
	}

	/**
	 * Sets every field except type and formateTime, which stay 0 and null. The myId argument is
	 * stored in myUid.
	 */
	public FeedbackEntity(long id, long fromId, long toId, long myId, int status, long createTime, long updateTime, String message, int isReaded) {
		super();
		this.id = id;
		this.fromId = fromId;
		this.toId = toId;
		this.myUid = myId;
		this.status = status;
		this.createTime = createTime;
		this.updateTime = updateTime;
		this.message = message;
		this.isReaded = isReaded;
	}

	/**
	 * A message counts as sent unless its toId equals the current uid.
	 */
	public boolean isSend(){//是否属于发信息
		if(toId==ConfigDao.getInstance().getUID()){
			return false;
		}
		return true;
	}

	/**
	 * Example: with current uid 5 and toUserId 9, a message from 5 to 9 is sent and shown, a
	 * message from 9 to 5 is received and shown, and a message from 7 to 5 is not shown.
	 */
	public boolean isNeedShow(long toUserId){
		if(isSend()){
			if(toUserId==toId)
				return true;
		}else{
			if(toUserId==fromId)
				return true;
		}
		return false;
	}
}
