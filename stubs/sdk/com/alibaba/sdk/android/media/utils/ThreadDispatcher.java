// Replacement for the Alibaba media SDK's ThreadDispatcher: a daemon thread that runs the queued tasks one after another.
package com.alibaba.sdk.android.media.utils;

import java.util.concurrent.BlockingQueue;

public class ThreadDispatcher extends Thread {

	private final BlockingQueue<Runnable> queue;

	public ThreadDispatcher(BlockingQueue<Runnable> queue) {
		this.queue = queue;
		setDaemon(true);
	}

	@Override
	public void run() {
		try {
			while (true) {
				queue.take().run();
			}
		} catch (InterruptedException e) {
			// stopped
		}
	}
}
