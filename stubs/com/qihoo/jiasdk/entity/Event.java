// Stand-in for the 360 camera SDK's missing event entity (com.qihoo.jiasdk.entity.Event): one image event
// of a camera's album (SafeEventOneDayOneSnIndex.data) and what QihooPushCallback.onEventArrived delivers.
// Parsed with Gson; fields are named as the callers read them.
package com.qihoo.jiasdk.entity;

import java.io.Serializable;

public class Event implements Serializable {
	private static final long serialVersionUID = 1L;

	/** Time of the event; the album's index sorts on it. */
	public long eventTime;
	/** Key of the event's image; deleteEvents sends these joined with "-". */
	public String imgKey;
}
