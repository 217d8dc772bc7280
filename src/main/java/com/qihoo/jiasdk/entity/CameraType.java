package com.qihoo.jiasdk.entity;

/**
 * 
 * <pre>
 *   摄像头 类型
 * </pre>
 */
public interface CameraType {
	
}
