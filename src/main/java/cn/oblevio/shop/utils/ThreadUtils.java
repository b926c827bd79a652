/*
 * Hands out three shared executors, each created on first request and returned unchanged
 * afterwards: a single-thread executor, a fixed pool of five threads, and a cached pool that adds
 * threads as needed. All three getters check and create under the same lock, so concurrent first
 * calls build only one of each.
 */
package cn.oblevio.shop.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 线程池工具类
 */
public class ThreadUtils {

	private static ExecutorService SINGLE_TASK_EXECUTOR;
	private static ExecutorService LIMITED_TASK_EXECUTOR;
	private static ExecutorService FULL_TASK_EXECUTOR;
	private static Object lock = new Object();

	public static ExecutorService getSingleThreadExecutor() {
		synchronized (lock) {
			if (null == SINGLE_TASK_EXECUTOR) {
				SINGLE_TASK_EXECUTOR = Executors.newSingleThreadExecutor();
			}
			return SINGLE_TASK_EXECUTOR;
		}
	}

	public static ExecutorService getFixedThreadPool() {
		synchronized (lock) {
			if (null == LIMITED_TASK_EXECUTOR) {
				LIMITED_TASK_EXECUTOR = Executors.newFixedThreadPool(5);// 指定可重用线程个数
			}
			return LIMITED_TASK_EXECUTOR;
		}
	}

	public static ExecutorService getCachedThreadPool() {
		synchronized (lock) {
			if (null == FULL_TASK_EXECUTOR) {
				FULL_TASK_EXECUTOR = Executors.newCachedThreadPool();// 可以不限制
			}
			return FULL_TASK_EXECUTOR;
		}
	}
}
