/*
 * Thread factory that lets the platform default factory create each thread, then renames it using
 * the given prefix and a counter that goes up by one per thread.
 */
package com.qihoo.jiasdk.core.executor;

import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * <pre>新起线程，并且按照给的名字命名线程方便调试 <br/>
 * </pre>
 */
public final class NamedThreadFactory implements ThreadFactory {
	/**
	 * 线程名字的后缀
	 */
	private int count = 0; // 线程名字的后缀

	/**
	 * 系统默认线程工厂
	 */
	private final ThreadFactory defaultFactory = Executors
			.defaultThreadFactory();

	/**
	 * 线程名字的前缀
	 */
	private final String namePrefix;

	/**
	 * @param name
	 *            用于指定线程名字的前缀
	 */
	public NamedThreadFactory(final String name) {
		namePrefix = name;
	}

	@Override
	public final Thread newThread(final Runnable runnable) {
		Thread thread = defaultFactory.newThread(runnable);
		// The counter starts at 0, so the prefix net gives net-pool-thread-0 first, then
		// net-pool-thread-1.
		thread.setName(namePrefix + "-pool-thread-" + (count++));
		return thread;
	}

}
