package com.selritra.taskcdw.thread;

import com.selritra.taskcdw.AutoInsert;
import com.selritra.taskcdw.redis.TaskToRedis;
import com.selritra.taskcdw.thread.intface.FieldFactory;

import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.log4j.Logger;

/**
 * 任务父类
 */
public abstract class RunnableTask extends FieldFactory implements Runnable {
	private static final Logger log = Logger.getLogger(RunnableTask.class);
	/**
	 * Static, so the numbering is shared by every task subclass.
	 */
	private static AtomicInteger atom = new AtomicInteger(1);
	
	@AutoInsert
	private TaskToRedis taskToRedis;

	@Override
	public void run() {
		// 获取当前执行任务对象
		String clazz = getClassType().getName();
		// 获取当前执行任务队列
		String queue = queueMap.get(clazz);

		// 用于线程名称的自增命名
		Thread.currentThread().setName("pool-"+queue+"-"+atom.getAndIncrement());
		// 当前任务的等待队列
		LinkedBlockingQueue<Thread> waitingThreads = map.get(queue);

		// 存放执行过程异常的对象
		Object obj = null;
		// 最近一次取到数据的时间
		long lastDataTime =System.currentTimeMillis();
		while (true) {
			try {
				if (Thread.interrupted()) {
					continue;
				}
				boolean isCache = isRedis.get(queue);

				if (taskToRedis != null && isCache) {
					obj = taskToRedis.lpop(queue);
				} else {
					obj = linkedMap.get(queue).poll();
				}
				if (obj == null) {

					long now = System.currentTimeMillis();

					// Integer division: dormancy starts only after (now - lastDataTime) / 100
					// reaches 1201, that is, at least 120,100 ms without data.
					if ((now - lastDataTime) / 100 > 1200) {
						log.info("Thread \"" + Thread.currentThread().getName() + ":" + clazz + "\"No data was obtained for more than 20 seconds,Enter 24-hour dormancy");
						lastDataTime = System.currentTimeMillis();
						// Registering in waitingThreads lets ChildThread find this thread and interrupt
						// it when data arrives. The interrupt ends the sleep below.
						waitingThreads.add(Thread.currentThread());
						//扔到Map
						map.put(queue, waitingThreads);
						Thread.sleep(1000*60*60*24);
					}
					// A short pause so an empty queue is not polled in a tight loop.
					Thread.sleep(1);
					continue;
				} else {
					lastDataTime = System.currentTimeMillis();
					//数据是否缓存到Redis
					if (isCache) {
						if (obj instanceof List) {
							List<Object> ojList = (List<Object>) obj;
							for (Object oj : ojList) {
								try {
									routerNext(clazz,oj);
								} catch (Exception e) {
									//捕获异常
									cacheException(oj, e);
								}
							}
						} else {
							// A value popped from Redis that is not a List is dropped without
							// processing.
							continue;
						}

					} else {
						// 路由到下个任务队列
						routerNext(clazz,obj);
					}
				}
			} catch (Exception e) {
				// This is the normal wake-up path from ChildThread, not an error.
				if(e instanceof InterruptedException){
					continue;
				}
				cacheException(obj, e);
			}
		}
	}
	private void routerNext(String clazz,Object obj) throws Exception {
		// 返回的数据
		String data = doCanFinish(obj);
		// Null or empty results end the chain here and are never forwarded.
		if (data == null || "".equals(data))
			return;
		// 获取下个环节队列名称
		String send = queueMap.get("send"+clazz);
		if (send == null) {// 当前任务并未配置下个环节
			return;
		}
		// The next queue decides its own storage. A Redis stage may feed a local queue and the
		// other way round.
		if (isRedis.get(send) && taskToRedis != null) {
			// 将数据存入Redis
			taskToRedis.RPush(send, data);
		} else {
			// 将数据存入本地队列
			linkedMap.get(send).add(data);
		}
	}

	/**
	 * 获取当前执行的任务类
	 * @return
	 */
	@SuppressWarnings("rawtypes")
	protected Class getClassType() {
		return getClass();
	}

	/**
	 * 处理一条数据，返回的非空结果会路由到下个任务队列
	 * @param obj
	 * @return
	 * @throws Exception
	 */
	protected abstract String doCanFinish(Object obj) throws Exception;

	/**
	 * 局部缓存异常机制
	 * 任务执行逻辑异常：如框架本身逻辑问题或用户编码问题
	 * @param obj
	 * @param e
	 */
	protected abstract void cacheException(Object obj, Exception e);
}
