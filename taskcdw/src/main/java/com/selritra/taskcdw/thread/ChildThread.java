/*
 * Runs forever as a watcher that, about once a second, wakes dormant workers: for each local queue
 * in linkedMap that holds data, and for each Redis-flagged queue whose key exists in Redis, it
 * interrupts one thread polled from that queue's waiting list in map. Names starting with "send"
 * are skipped, and the Redis pass runs only when a TaskToRedis has been injected.
 */
package com.selritra.taskcdw.thread;

import com.selritra.taskcdw.AutoInsert;
import com.selritra.taskcdw.redis.TaskToRedis;
import com.selritra.taskcdw.thread.intface.FieldFactory;

import java.util.Set;

import org.apache.log4j.Logger;

/**
 *	监视任务队列中的数据，唤醒等待区中休眠的线程
 */
public class ChildThread extends FieldFactory implements Runnable {

	private static Logger log = Logger.getLogger(ChildThread.class);

	@AutoInsert
	private TaskToRedis taskToRedis;

	@Override
	public void run() {
		Thread.currentThread().setName("watch-rannable");
		log.info("---------------------Data Queue Daemon Thread Start---------------------");
		while (true) {
			try {
				Set<String> set = linkedMap.keySet();
				if (!set.isEmpty()) {
					for (String s : set) {
						// 发送任务不需处理 
						if (s.startsWith("send"))
							continue;
						if (!linkedMap.get(s).isEmpty()) {
							// poll takes at most one waiting thread, so several sleepers on one
							// queue are woken one per pass.
							Thread thread = map.get(s).poll();
							wakeUp(thread, s);
						}
					}
				}
				Set<String> redis = queueMap.keySet();
				if (!redis.isEmpty() && taskToRedis != null) {
					for (String r : redis) {
						if (r.startsWith("send"))
							continue;
						String queue = queueMap.get(r);
						if (!isRedis.get(queue)) {
							continue;
						}
						boolean inRedis = taskToRedis.exists(queue);
						if (inRedis) {
							// Waiting threads are keyed by queue name, and the log names it too.
							Thread thread = map.get(queue).poll();
							wakeUp(thread, queue);
						}
					}
				}
			} catch (Exception e) {
				// 出错后同样在finally中休眠再继续
			} finally {
				try {
					Thread.sleep(1000);
				} catch (Exception e1) {
					e1.printStackTrace();
				}
			}
		}
	}

	/**
	 * 线程唤醒函数
	 * @param thread
	 * @param queue
	 */
	private void wakeUp(Thread thread, String queue) {
		// Null when no thread is waiting on that queue; the interrupt ends the waiting thread's
		// long sleep in RunnableTask.
		if (thread != null) {
			thread.interrupt();
			log.info("Thread： " + thread.getName() + "  Wake-up queue name： " + queue);
		}
	}

}
