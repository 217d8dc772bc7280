/*
 * Listener contract giving a priority and handling numbered actions with arguments.
 */
package com.qihoo.jiasdk.core.callback.dispatch;

public interface ActionListener
{
	public abstract int getProperty();

	public abstract Object actionPerformed(int action, Object... args);
}
