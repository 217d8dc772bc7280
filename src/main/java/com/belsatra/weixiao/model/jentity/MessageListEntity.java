/*
 * Holds a list of MessageEntity items together with a last value.
 */
package com.belsatra.weixiao.model.jentity;

import java.io.Serializable;
import java.util.ArrayList;

public class MessageListEntity implements Serializable {

	public long last;
	public ArrayList<MessageEntity> list;

}
