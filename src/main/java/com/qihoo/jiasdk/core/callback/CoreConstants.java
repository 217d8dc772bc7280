package com.qihoo.jiasdk.core.callback;

public interface CoreConstants
{
	public Object lockA = new Object();
	public Object lockB = new Object();

}
