/*
 * Extends BaseModel with a list of login record entries held in message.
 */
package com.belsatra.weixiao.model.jentity;

import java.util.ArrayList;

public class LoginCheckRecordEntity extends BaseModel{
	public ArrayList<LoginRecordEntity> message;
	
}
