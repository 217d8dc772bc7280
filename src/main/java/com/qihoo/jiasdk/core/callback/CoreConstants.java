package com.qihoo.jiasdk.core.callback;

public interface CoreConstants
{
	/**
	 * Interface fields are implicitly static and final, so every implementer shares these two
	 * monitors.
	 */
	public Object lockA = new Object();
	public Object lockB = new Object();
	// Returned by a listener that leaves an action to the listeners after it.
	public Object NOT_HANDLED = new Object();

}
