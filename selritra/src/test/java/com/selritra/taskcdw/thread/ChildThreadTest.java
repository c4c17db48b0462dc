/*
 * Tests that ChildThread interrupts a thread kept in the shared map under a queue's name once that
 * queue receives data, for both an in-memory and a Redis-backed queue. Extending FieldFactory
 * gives the test direct access to map, where it registers its own sleeping threads that count down
 * a latch when interrupted. ChildThread's logger is captured so the wake-up message for the
 * Redis-backed queue can be checked too.
 */
package com.selritra.taskcdw.thread;

import static java.util.concurrent.TimeUnit.SECONDS;
import static org.junit.Assert.assertTrue;

import com.selritra.task.redis.RedisTestSupport;
import com.selritra.taskcdw.TaskTestSupport;
import com.selritra.taskcdw.linked.ClinkedList;
import com.selritra.taskcdw.thread.intface.FieldFactory;

import java.io.StringWriter;
import java.util.concurrent.CountDownLatch;

import org.apache.log4j.Logger;
import org.apache.log4j.SimpleLayout;
import org.apache.log4j.WriterAppender;
import org.junit.Test;

public class ChildThreadTest extends FieldFactory {

    public static class InMemory extends TaskTestSupport.Recorder {
    }

    public static class InRedis extends TaskTestSupport.Recorder {
    }

    @Test
    public void wakesAThreadSleepingOnAQueueOnceItHoldsData() throws Exception {
        StringWriter log = new StringWriter();
        // Appending a writer to ChildThread's logger captures its messages for the final
        // assertion.
        Logger.getLogger(ChildThread.class).addAppender(new WriterAppender(new SimpleLayout(), log));
        RedisTestSupport.initIdleQueues(InMemory.class, "wake-memory", InRedis.class, "wake-redis");

        CountDownLatch woken = sleepOn("wake-memory");
        ClinkedList.ts("wake-memory").addUseImpl("a");
        // await returns false after five seconds if no interrupt came, which fails the test.
        assertTrue(woken.await(5, SECONDS));
        woken = sleepOn("wake-redis");
        ClinkedList.ts("wake-redis").addUseImpl("b");
        assertTrue(woken.await(5, SECONDS));
        // wakeUp logs just after the interrupt
        for (int i = 0; i < 50 && !log.toString().contains("wake-redis"); i++) {
            // Up to 50 polls 100 ms apart, about five seconds in all, since the log line may trail
            // the interrupt.
            Thread.sleep(100);
        }
        // The message must match exactly as logged, full-width colon included.
        assertTrue(log.toString(), log.toString().contains("Wake-up queue name： wake-redis"));
    }

    /**
     * A thread that waits in map under the queue name, as a worker does when it goes to sleep.
     */
    private CountDownLatch sleepOn(String queue) {
        final CountDownLatch woken = new CountDownLatch(1);
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(60000);
                } catch (InterruptedException e) {
                    // Counting down only on interrupt means the latch opening proves a wake-up,
                    // not the end of the sleep.
                    woken.countDown();
                }
            }
        });
        thread.start();
        // Adding the thread to the queue's entry in map is what lets ChildThread find and
        // interrupt it.
        map.get(queue).add(thread);
        return woken;
    }
}
