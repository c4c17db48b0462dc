/*
 * Bootstraps the task runtime from a list of Task configurations. For each task it loads the
 * runnable class by name, injects its @AutoInsert fields, records the queue name, Redis flag,
 * pipeline, serializer and send target in the registries inherited from FieldFactory, and submits
 * the runnable to a thread pool once per configured thread. setTask must be called before init,
 * and setThreadPoolExecutor and setMapzz before it if they are used. After all tasks, a
 * ChildThread gets the same injection and is started on its own thread.
 */
package com.selritra.taskcdw;

import com.selritra.taskcdw.pojo.Task;
import com.selritra.taskcdw.serialize.MineSerialize;
import com.selritra.taskcdw.thread.ChildThread;
import com.selritra.taskcdw.thread.RunnableTask;
import com.selritra.taskcdw.thread.intface.FieldFactory;
import com.selritra.taskcdw.utils.ThreadPoolUtils;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;

import org.apache.log4j.Logger;

public class SystemInitHandler extends FieldFactory {
    Logger logger = Logger.getLogger(SystemInitHandler.class);
    private List<Task> task;
    private ThreadPoolExecutor threadPoolExecutor;
    private Map<Object,Object> mapzz;

    public List<Task> getTask() {
        return task;
    }

    public void setTask(List<Task> task) {
        this.task = task;
    }

    public ThreadPoolExecutor getThreadPoolExecutor() {
        return threadPoolExecutor;
    }

    public void setThreadPoolExecutor(ThreadPoolExecutor threadPoolExecutor) {
        this.threadPoolExecutor = threadPoolExecutor;
    }

    public Map<Object, Object> getMapzz() {
        return mapzz;
    }

    public void setMapzz(Map<Object, Object> mapzz) {
        this.mapzz = mapzz;
    }

    protected void init() {
        logger.info("=====================Program Initialization Begins！=====================");
        created(task);
    }

    /**
     * Without a preset executor, the pool size is the sum of all tasks' thread counts, e.g. tasks
     * with 2 and 3 threads give a pool of 5.
     */
    protected void created(List<Task> task) {
        logger.info("Initialization Task List");
        ChildThread childThread = new ChildThread();
        if (threadPoolExecutor == null){
            int corePoolSize = 0;
            for (Task ts:task){
                corePoolSize += ts.getThreads();
            }
            threadPoolExecutor = new ThreadPoolUtils().getDefaultThreadPool(corePoolSize);
        }
            for (Task ts : task) {
                // Any exception is printed and the loop moves on, so a task that fails midway
                // keeps the registrations already made, but its runnable is not submitted.
                try {
                    Map<Object, Object> prvMap = ts.getMapzz();
                    Class clazz = Class.forName(ts.getRunnable());
                    RunnableTask obj = (RunnableTask) clazz.newInstance();
                    // getDeclaredFields sees only the concrete class's own fields; the second call
                    // with RunnableTask.class below covers fields declared on RunnableTask itself.
                    create(clazz, obj,prvMap);
                    Object object=null;
                    // The Redis client is taken from the task's map first, then the global map,
                    // and stored in maps under the queue name so ClinkedList can find it.
                    if(prvMap!=null&&prvMap.size()!=0){
                        object = prvMap.get("taskToRedis");
                    }
                    if (object == null&&mapzz!=null){
                        object = mapzz.get("taskToRedis");
                    }if (object != null){
                        maps.put(ts.getQueue(),object);
                    }
                    String sendQueue = null;
                    if (!(ts.getSendTask() == null || "".equals(ts.getSendTask()))) {
                        sendQueue = ts.getSendTask();
                    }
                    if (!ts.isRedisOn()) {
                        LinkedBlockingQueue<Object> linked = ts.getLinked();
                        if (linked == null) {
                            linked = new LinkedBlockingQueue<>();
                        }
                        linkedMap.put(ts.getQueue(), linked);
                    }
                    create(RunnableTask.class, obj,prvMap);
                    if (!(sendQueue == null || "".equals(sendQueue))) {
                        // Keyed as "send" plus the runnable class name, next to the
                        // class-name-to-queue entry added below; readers skip keys with this
                        // prefix.
                        queueMap.put("send" + ts.getRunnable(), sendQueue);
                    }
                    isRedis.put(ts.getQueue(), ts.isRedisOn());
                    if (!ts.isUnDbmonitor()) {
                        queueList.add(ts.getQueue());
                    }
                    pipelineConfig.put(ts.getQueue(), ts.getPipeline());
                    queueMap.put(ts.getRunnable(), ts.getQueue());
                    String serialize = ts.getSerialize();
                    if (!(serialize == null || "".equals(serialize))) {
                        MineSerialize ser = (MineSerialize) Class.forName(serialize).newInstance();
                        serializeMap.put(ts.getQueue(), ser);
                    }
                    // One holding queue of threads per task queue; HttpHandlerShow reports its
                    // size as the sleeping-thread count.
                    map.put(ts.getQueue(), new LinkedBlockingQueue<Thread>());
                    logger.info(ts.getRunnable() + ":Join rannable pool");
                    // The same instance is submitted each time, so all of this task's threads
                    // share its injected fields.
                    for (int i = 0; i < ts.getThreads(); i++) {
                        threadPoolExecutor.execute(obj);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            create(ChildThread.class, childThread,null);
            new Thread(childThread).start();
        logger.info("=====================Program initialization completed！=====================");
    }

    private void create(Class clazz, Object obj,Map<Object, Object> prvMap) {
        Field[] fields = clazz.getDeclaredFields();
        if (fields != null && fields.length != 0) {
            for (Field field : fields) {
                try {
                    if(!field.isAnnotationPresent(AutoInsert.class)){
                        continue;
                    }
                    Object object = null;
                    if(prvMap!=null&&prvMap.size()!=0){
                        object = prvMap.get(field.getName());
                    }
                    if (object == null&&mapzz!=null&&mapzz.size()!=0){
                        object = mapzz.get(field.getName());
                    } if (object != null) {
                        field.setAccessible(true);
                        field.set(obj, object);
                    }else{
                        continue;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

}
