/*
 * Serializable album summary: id, title, time, item count and thumbnail.
 */
package com.belsatra.weixiao.model.jentity;

import java.io.Serializable;

public class AlbumEntity implements Serializable {
	public long id;
	public String title;
	public long dateline;
	public int count;
	public String thumb;
}
