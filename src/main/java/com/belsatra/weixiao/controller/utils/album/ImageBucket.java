/*
 * A serializable folder name with its images, filled in by AlbumHelper, whose list starts empty
 * and is appended to directly.
 */
package com.belsatra.weixiao.controller.utils.album;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 相册里的一个文件夹及其中的图片
 */
public class ImageBucket implements Serializable {

	private static final long serialVersionUID = 1L;

	public String bucketName;
	public ArrayList<ImageItem> imageList = new ArrayList<ImageItem>();
}
