/*
 * Download response extending Head that reports the saved file path.
 */
package com.qihoo.jiasdk.entity;

public class DownloadResult extends Head {
	public String filePath;
}
