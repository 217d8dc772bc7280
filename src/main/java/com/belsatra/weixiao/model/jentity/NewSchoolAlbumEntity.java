/*
 * Pairs an album id, aid, with a message text.
 */
package com.belsatra.weixiao.model.jentity;

public class NewSchoolAlbumEntity {
	public long aid;
	public String message;
}
