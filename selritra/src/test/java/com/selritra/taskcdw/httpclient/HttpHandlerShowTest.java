/*
 * Tests the /show report of HttpHandlerShow by serving it from the JDK's built-in HttpServer.
 * Queues with no worker keep their items, so the report must show two items in the in-memory
 * queue, one in the Redis-backed queue, and no sleeping threads on either.
 */
package com.selritra.taskcdw.httpclient;

import static org.junit.Assert.assertTrue;

import com.selritra.task.redis.RedisTestSupport;
import com.selritra.task.redis.TaskToRedisImpl;
import com.selritra.taskcdw.TaskTestSupport;
import com.selritra.taskcdw.linked.ClinkedList;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.net.URL;
import java.util.Arrays;
import java.util.Scanner;

import org.junit.Test;

public class HttpHandlerShowTest {

    public static class InMemory extends TaskTestSupport.Recorder {
    }

    public static class InRedis extends TaskTestSupport.Recorder {
    }

    @Test
    public void reportsQueueSizesAndSleepingThreads() throws Exception {
        TaskToRedisImpl taskToRedis = RedisTestSupport.initIdleQueues(InMemory.class, "show-memory", InRedis.class,
                "show-redis");
        ClinkedList.ts("show-memory").addUseImpl("a");
        ClinkedList.ts("show-memory").addUseImpl("b");
        ClinkedList.ts("show-redis").addUseImpl("c");

        // Port 0 lets the system choose a free port, read back through getAddress.
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/show", new HttpHandlerShow(taskToRedis));
        server.start();
        String report;
        try (Scanner scanner = new Scanner(new URL("http://localhost:" + server.getAddress().getPort() + "/show")
                .openStream(), "UTF-8")) {
            // The \A delimiter matches only at the start of input, so next() returns the whole
            // body.
            report = scanner.useDelimiter("\\A").next();
        } finally {
            // Stopping in finally releases the port even when the read fails.
            server.stop(0);
        }
        for (String line : Arrays.asList("dataLinked size:show-memory:2", "dataLinked size:show-redis:1",
                "Sleep Thread:show-memory:0", "Sleep Thread:show-redis:0")) {
            // Matching each line with its newline keeps a count such as 2 from also matching 20.
            assertTrue(report, report.contains(line + "\n"));
        }
    }
}
