/*
 * Response wrapper for splash-screen ads: protocol, result flag and the list of ad items.
 */
package com.belsatra.weixiao.model.jentity;

import java.util.ArrayList;

public class AdSplashEntity {
	public String protocol;// 应用协议 数据格式
	public boolean result;// 结果标记
	public ArrayList<AdSplashItemEntity> message;// 开屏广告数据
	
	
}
