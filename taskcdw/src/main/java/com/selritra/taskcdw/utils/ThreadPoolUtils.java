/*
 * Builds a fixed-size thread pool that queues waiting tasks without a bound.
 */
package com.selritra.taskcdw.utils;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ThreadPoolUtils {
    /**
     * Core and maximum sizes are equal, so the 3-second keep-alive never shrinks the pool. Because
     * the queue is unbounded, the discard policy is reached only after shutdown.
     */
    public ThreadPoolExecutor getDefaultThreadPool(int corePoolSize){
        //创建线程池，核心线程数与最大线程数均为corePoolSize，空闲时间为3秒
        return new ThreadPoolExecutor(corePoolSize,corePoolSize,3L, TimeUnit.SECONDS,
                //存放任务的任务队列
                new LinkedBlockingQueue<>(),
                //拒绝策略
                new ThreadPoolExecutor.DiscardOldestPolicy());
    }
}
