/*
 * Runs submitted tasks on a shared fixed pool of six threads.
 */
package com.qihoo.jiasdk.executor;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public final class TaskExecutor {

	private static ExecutorService pool = Executors.newFixedThreadPool(6);

	public static Future submit(Runnable runnable) {
		// A pool that has been shut down is replaced with a fresh six-thread pool, so later
		// submits still run.
		if(pool.isShutdown()) {
			pool = Executors.newFixedThreadPool(6);
		}
		return pool.submit(runnable);
	}
}
