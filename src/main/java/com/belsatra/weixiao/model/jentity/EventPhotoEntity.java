/*
 * A picture string with a loaded flag, which start as empty and false.
 */
package com.belsatra.weixiao.model.jentity;

public class EventPhotoEntity {

	public String pic;
	public boolean isLoaded;

	public EventPhotoEntity() {
		this.pic = "";
		this.isLoaded = false;
	}

}
