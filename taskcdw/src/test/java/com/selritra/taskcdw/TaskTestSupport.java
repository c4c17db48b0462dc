package com.selritra.taskcdw;

import com.selritra.taskcdw.pojo.Task;
import com.selritra.taskcdw.thread.RunnableTask;
import com.selritra.taskcdw.utils.ThreadPoolUtils;

import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Test helper: tasks as the Spring XML configures them, registered through SystemInitHandler.init
 * (Spring's init-method) with a pool of their own, so that a task may run no worker at all.
 */
public class TaskTestSupport {

    public static Task task(Class<? extends RunnableTask> runnable, String queue, int threads) {
        Task task = new Task();
        task.setRunnable(runnable.getName());
        task.setQueue(queue);
        task.setThreads(threads);
        return task;
    }

    public static void init(Map<Object, Object> mapzz, Task... tasks) {
        SystemInitHandler handler = new SystemInitHandler();
        handler.setMapzz(mapzz);
        handler.setTask(Arrays.asList(tasks));
        handler.setThreadPoolExecutor(new ThreadPoolUtils().getDefaultThreadPool(8));
        handler.init();
    }

    /**
     * A task that keeps what reaches its doCanFinish, and the exceptions of cacheException.
     * Each queue needs a subclass of its own, since queues are registered by class name.
     */
    public abstract static class Recorder extends RunnableTask {
        public static final BlockingQueue<Object> GOT = new LinkedBlockingQueue<>();

        @Override
        protected String doCanFinish(Object obj) {
            GOT.add(obj);
            return null;
        }

        @Override
        protected void cacheException(Object obj, Exception e) {
            GOT.add(e);
        }
    }
}
