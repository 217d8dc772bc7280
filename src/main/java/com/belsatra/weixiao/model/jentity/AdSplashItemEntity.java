/*
 * One splash ad. isInShowTime compares the current Unix seconds with inclusive start and end
 * bounds, so the default -1 bounds always give false.
 */
package com.belsatra.weixiao.model.jentity;

public class AdSplashItemEntity {
	public long id;// 广告ID
	public String pic;// 大图地址
	public String title;// 显示广告标头
	public String url;// 跳转链接
	public long start = -1;
	public long end = -1;
	/** 当前时间（秒）是否在展示区间内 */
	public boolean isInShowTime() {
		long curTime = System.currentTimeMillis() / 1000L;
		if (start <= curTime && curTime <= end) {
			return true;
		}
		return false;
	}
}
