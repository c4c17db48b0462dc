package com.selritra.task.redis;

import com.selritra.taskcdw.TaskTestSupport;
import com.selritra.taskcdw.pojo.Task;
import com.selritra.taskcdw.serialize.MineSerialize;
import com.selritra.taskcdw.thread.RunnableTask;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Collections;

import org.springframework.data.redis.connection.RedisStandaloneConfiguration;
import org.springframework.data.redis.connection.jedis.JedisConnectionFactory;
import org.springframework.data.redis.core.StringRedisTemplate;

/**
 * Test helper: TaskToRedisImpl on a StringRedisTemplate, as the Spring XML wires it, against the
 * Redis server on localhost:6379.
 */
public class RedisTestSupport {

    public static JedisConnectionFactory factory() {
        JedisConnectionFactory factory = new JedisConnectionFactory(new RedisStandaloneConfiguration("localhost", 6379));
        factory.afterPropertiesSet();
        return factory;
    }

    public static TaskToRedisImpl taskToRedis() {
        TaskToRedisImpl taskToRedis = new TaskToRedisImpl();
        taskToRedis.setRedisTemplate(new StringRedisTemplate(factory()));
        return taskToRedis;
    }

    /**
     * Registers an in-memory queue and an emptied Redis-backed queue, neither with a worker, with
     * taskToRedis in the global map.
     */
    public static TaskToRedisImpl initIdleQueues(Class<? extends RunnableTask> inMemory, String memoryQueue,
            Class<? extends RunnableTask> inRedis, String redisQueue) {
        TaskToRedisImpl taskToRedis = taskToRedis();
        taskToRedis.del(redisQueue);
        Task redisTask = TaskTestSupport.task(inRedis, redisQueue, 0);
        redisTask.setRedisOn(true);
        TaskTestSupport.init(Collections.<Object, Object>singletonMap("taskToRedis", taskToRedis),
                TaskTestSupport.task(inMemory, memoryQueue, 0), redisTask);
        return taskToRedis;
    }

    /**
     * A user's MineSerialize whose bytes differ from the text: Base64 of its UTF-8 form.
     */
    public static class Base64Serialize implements MineSerialize {
        @Override
        public byte[] serialize(Object object) {
            return Base64.getEncoder().encode(object.toString().getBytes(StandardCharsets.UTF_8));
        }

        @Override
        public Object deSerialize(byte[] object) {
            return new String(Base64.getDecoder().decode(object), StandardCharsets.UTF_8);
        }
    }
}
