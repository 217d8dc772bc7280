/*
 * One search result: dateline, likes, name and subject are public fields, while tid is private and
 * read only through getTid.
 */
package com.belsatra.weixiao.model.jentity;

import java.io.Serializable;

/**
 * One wiki search result.
 */
public class WikiSearchEntity implements Serializable {
	public String dateline;
	private String tid;
	public String likes;
	public String name;
	public String subject;

	public String getTid() {
		return tid;
	}
}
