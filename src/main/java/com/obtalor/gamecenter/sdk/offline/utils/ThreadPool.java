/*
 * One shared cached pool for background work: idle threads are reused, and new ones are made
 * without limit.
 */
package com.obtalor.gamecenter.sdk.offline.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ThreadPool {
	private static final ExecutorService pool = Executors.newCachedThreadPool();

	public static ExecutorService getThreadPool() {
		return pool;
	}
}
