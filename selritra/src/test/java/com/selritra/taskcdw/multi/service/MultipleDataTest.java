package com.selritra.taskcdw.multi.service;

import static java.util.concurrent.TimeUnit.SECONDS;
import static org.junit.Assert.assertEquals;

import com.selritra.taskcdw.TaskTestSupport;
import com.selritra.taskcdw.multi.pojo.JedisManager;

import java.util.Arrays;

import org.junit.Test;

import redis.clients.jedis.Jedis;
import redis.clients.jedis.JedisPoolConfig;

/**
 * The reader drains every queue of queueList with its one serializer, so the serialized case runs
 * in a JVM of its own: MultipleDataSerializeTest.
 */
public class MultipleDataTest {

    public static class Drained extends TaskTestSupport.Recorder {
    }

    @Test
    public void drainsPlainStringsIntoTheQueue() throws Exception {
        assertEquals(Arrays.asList("a"), drain(Drained.class, "reader-plain", null, "a"));
    }

    /**
     * Registers an in-memory queue, starts the reader on it, RPUSHes an item into the Redis list of
     * that name, and answers what reached the queue's task.
     */
    static Object drain(Class<? extends TaskTestSupport.Recorder> runnable, String queue, String mineSerialize,
            String pushed) throws Exception {
        try (Jedis jedis = new Jedis("localhost", 6379)) {
            jedis.del(queue);
            TaskTestSupport.init(null, TaskTestSupport.task(runnable, queue, 1));
            JedisManager jedisManager = new JedisManager();
            jedisManager.setJedisPoolConfig(new JedisPoolConfig());
            jedisManager.setThreadCount(2);
            jedisManager.setPipeline(10);
            jedisManager.setDataSize(100);
            jedisManager.setMineSerialize(mineSerialize);
            MultipleData multipleData = new MultipleData();
            multipleData.setJedisManager(jedisManager);
            multipleData.setHost("localhost");
            multipleData.setPort(6379);
            multipleData.init();
            jedis.rpush(queue, pushed);
        }
        return TaskTestSupport.Recorder.GOT.poll(10, SECONDS);
    }
}
