package com.qihoo.jiasdk.entity;

/**
 * 
 * <pre>
 * APP类型麦克风<p></p>
 * </pre>
 * 
 */
public class AppMicType extends Head{

	/**
	 * The meaning of each value is not set here.
	 */
	public int micType;
}
