package com.belsatra.weixiao.model.jentity;

import java.io.Serializable;

/**
 * A downloaded answer image: its position in the pager and its local path.
 */
public class DownLoadImgEntity implements Serializable {
	private String path;
	/**
	 * Index in the pager as a plain int, so it reads 0 if never set.
	 */
	private int pos;

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public int getPos() {
		return pos;
	}

	public void setPos(int pos) {
		this.pos = pos;
	}
}
