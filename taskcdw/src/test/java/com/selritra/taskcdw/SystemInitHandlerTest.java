/*
 * Drives SystemInitHandler end to end: a first task, linked by setSendTask to a second, prefixes
 * each item with a value injected from mapzz, and the second task records the result. Three items
 * cover the normal path, a worker interrupted while busy, and an exception that must reach
 * cacheException instead of the next task.
 */
package com.selritra.taskcdw;

import static java.util.concurrent.TimeUnit.SECONDS;
import static org.junit.Assert.assertEquals;

import com.selritra.taskcdw.linked.ClinkedList;
import com.selritra.taskcdw.pojo.Task;
import com.selritra.taskcdw.thread.RunnableTask;

import java.util.Arrays;
import java.util.Collections;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import org.junit.Test;

public class SystemInitHandlerTest {
    /**
     * Filled on worker threads, so a blocking queue lets the test wait for a failure with a
     * timeout.
     */
    static final BlockingQueue<Object> FAILED = new LinkedBlockingQueue<>();

    public static class First extends RunnableTask {
        /**
         * Only prefix has an entry in mapzz; missing has none.
         */
        @AutoInsert
        private String missing;
        @AutoInsert
        private String prefix;

        @Override
        protected String doCanFinish(Object obj) {
            // With no class, getObject returns the item as the string it was added as.
            String item = ClinkedList.getObject(obj, null);
            if ("boom".equals(item)) {
                throw new IllegalStateException(item);
            }
            if ("wake".equals(item)) {
                // ChildThread's wake-up reaching a worker that is busy rather than asleep
                Thread.currentThread().interrupt();
            }
            // The returned string goes on to init-second, where Second records it.
            return prefix + item;
        }

        @Override
        protected void cacheException(Object obj, Exception e) {
            FAILED.add(obj);
        }
    }

    public static class Second extends TaskTestSupport.Recorder {
    }

    @Test
    public void itemPassesBothTasksAndAFailureGoesToCacheException() throws Exception {
        Task first = TaskTestSupport.task(First.class, "init-first", 1);
        first.setSendTask("init-second");
        SystemInitHandler handler = new SystemInitHandler();
        handler.setMapzz(Collections.<Object, Object>singletonMap("prefix", "first:"));
        handler.setTask(Arrays.asList(first, TaskTestSupport.task(Second.class, "init-second", 2)));
        handler.init();

        ClinkedList.ts("init-first").addUseImpl("wake");
        // The interrupt flag set while handling wake must not stop the worker: this item still
        // arrives, and the next one is handled too.
        assertEquals("first:wake", TaskTestSupport.Recorder.GOT.poll(10, SECONDS));
        ClinkedList.ts("init-first").addUseImpl("a");
        assertEquals("first:a", TaskTestSupport.Recorder.GOT.poll(10, SECONDS));
        ClinkedList.ts("init-first").addUseImpl("boom");
        // The failing item reaches cacheException as a one-element list, the form in which the
        // queue holds items.
        assertEquals(Collections.singletonList("boom"), FAILED.poll(10, SECONDS));
    }
}
