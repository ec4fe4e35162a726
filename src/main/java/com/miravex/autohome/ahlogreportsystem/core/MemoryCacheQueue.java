/*
 * Wraps a LinkedBlockingQueue that is bounded when built with a length and unbounded otherwise. It
 * offers blocking, immediate and briefly timed insertion and removal.
 */
package com.miravex.autohome.ahlogreportsystem.core;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * 公共队列
 * 
 * 
 * 
 */
public class MemoryCacheQueue<T> {

	private int queueSize;
	private LinkedBlockingQueue<T> list;

	public MemoryCacheQueue(int queueLength) {
		this.queueSize = queueLength;
		this.list = new LinkedBlockingQueue<T>(queueLength);
	}

	public MemoryCacheQueue() {
		this.list = new LinkedBlockingQueue<T>();
	}

	/**
	 * 清空队列
	 */
	public void clear() {
		list.clear();
	}

	public boolean queueEmpty() {
		return list.isEmpty();
	}

	/**
	 * enQueue--E阻塞
	 * 
	 * @param data
	 */
	public void enQueue(T data) {
		try {
			// put waits while a bounded queue is full. On interrupt the item is dropped and the
			// thread's interrupt flag is restored.
			list.put(data);
		} catch (InterruptedException e) {
			e.printStackTrace();
			Thread.currentThread().interrupt();
		}
	}

	/**
	 * 立即返回
	 * 
	 * @param data
	 * @return 是否入队成功
	 */
	public boolean offerEnQueue(T data) {
		// Returns false instead of waiting when the queue is full.
		return list.offer(data);
	}

	/**
	 * deQueue--D阻塞
	 * 
	 * @return 队首元素，被中断时返回null
	 */
	public T deQueue() {
		T result = null;
		try {
			// On interrupt this returns null and leaves the interrupt flag cleared.
			result = list.take();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		return result;

	}

	/**
	 * 立即返回，队列为空时返回null
	 * 
	 * @return 队首元素
	 */
	public synchronized T pollDeQueue() {
		return list.poll();

	}

	/**
	 * Both poll methods synchronize on this instance, so their callers take turns.
	 */
	public synchronized T pollTimeDeQueue() {
		T result;
		try {
			// Waits up to 200 microseconds, not milliseconds, and returns null on timeout or
			// interrupt.
			result = list.poll(200L, TimeUnit.MICROSECONDS);
			if (result != null) {
				return result;
			}
		} catch (InterruptedException e) {
			e.printStackTrace();
		}

		return null;

	}

	public int queueLength() {
		return list.size();
	}

}
