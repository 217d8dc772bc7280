/*
 * A serializable description of one picture whose identity rests only on imagePath. Two items with
 * the same path are equal and collide in sets and list lookups, whatever their id, date or
 * rotation.
 */
package com.belsatra.weixiao.controller.utils.album;

import java.io.Serializable;
import java.util.Date;

/**
 * 一张图片：本地文件或网络图片。两个 ImageItem 的 imagePath 相同就是同一张图（已选列表按它查找）。
 */
public class ImageItem implements Serializable {

	private static final long serialVersionUID = 1L;

	public String imageId;
	/** 本地路径或网址 */
	public String imagePath;
	/** 拍摄/添加时间（毫秒），不知道时为 0 */
	public long dateTaken;
	/** EXIF 里的方向（ExifInterface.TAG_ORIENTATION 的值） */
	public int rotate;
	/** 是否是本地文件；来自服务器的图片（imagePath 为网址）为 false */
	public boolean isLocalImage = true;

	public ImageItem(String imageId, String imagePath, Date date, int rotate) {
		this.imageId = imageId;
		this.imagePath = imagePath;
		// A null date stores 0, the value that means unknown.
		this.dateTaken = date == null ? 0 : date.getTime();
		this.rotate = rotate;
	}

	public String getImagePath() {
		return imagePath;
	}

	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (!(o instanceof ImageItem)) {
			return false;
		}
		ImageItem other = (ImageItem) o;
		// Two null paths count as equal, which matches hashCode returning 0 for null.
		return imagePath == null ? other.imagePath == null : imagePath.equals(other.imagePath);
	}

	@Override
	public int hashCode() {
		// This must stay consistent with equals. Changing imagePath on an item already used as a
		// HashSet element or HashMap key leaves it stored under its old hash.
		return imagePath == null ? 0 : imagePath.hashCode();
	}
}
