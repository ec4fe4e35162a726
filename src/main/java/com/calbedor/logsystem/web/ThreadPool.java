/*
 * Funnels tasks onto one shared background executor with no core threads, at most two
 * minimum-priority threads named with a counter, and an eight-slot queue that drops its oldest
 * task when full.
 */
package com.calbedor.logsystem.web;

import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class ThreadPool {

	private static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();
	
	private static final Executor THREAD_POOL;
	private static ThreadPool sThreadPool;
		
	static {
		
		//ThreadPoolExecutor.DiscardOldestPolicy 丢弃排在对列里最前面的任务，并运行当前任务
		THREAD_POOL = new ThreadPoolExecutor(
				0,//核心线程数
				2,//最大并发线程数目
				10L, TimeUnit.SECONDS, // 当大于核心线程数的线程空闲时，该线程存活的时间 10秒
				//任务等待队列，容量为8
				new LinkedBlockingQueue<Runnable>(8),
				
				new ThreadFactory() {
					private final AtomicInteger mCount = new AtomicInteger(1);

					@Override
					public Thread newThread(Runnable r) {
						Thread thread = new Thread(r,"WEB_LOGSYSTEM#THREAD_POOL#" + mCount.getAndIncrement());
						//尽可能小的优先级
						thread.setPriority(1);
						return thread;
					}
				}
				,
				//队列满时丢弃最早的任务
				new ThreadPoolExecutor.DiscardOldestPolicy()
				);

		
		sThreadPool=new ThreadPool();
	}
	
	public static ThreadPool getInstance(){
		return sThreadPool;
	}
	

	public void execute(Runnable r) {
		// With zero core threads each task is queued first; a second thread starts only once eight
		// tasks are waiting, and past that the oldest waiting task is dropped without notice.
		THREAD_POOL.execute(r);
	}

	
}
