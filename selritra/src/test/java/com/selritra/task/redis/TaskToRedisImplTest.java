/*
 * Integration tests for TaskToRedisImpl against the Redis server on localhost:6379. The first test
 * registers two Redis-backed queues, one with Base64Serialize, and checks that an item added
 * through ClinkedList reaches each queue's worker as a JSON array string; it then checks lpop with
 * a template whose values keep the template's default serializer. The second test walks through
 * the key, hash and list wrappers and compares their results with what Redis itself reports
 * through a raw Jedis connection. Each test deletes its keys first so leftovers from earlier runs
 * cannot change the counts.
 */
package com.selritra.task.redis;

import static java.util.concurrent.TimeUnit.SECONDS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.selritra.taskcdw.TaskTestSupport;
import com.selritra.taskcdw.linked.ClinkedList;
import com.selritra.taskcdw.pojo.Task;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.springframework.data.redis.core.RedisTemplate;
import org.springframework.data.redis.serializer.RedisSerializer;

import redis.clients.jedis.Jedis;

public class TaskToRedisImplTest {

    public static class Plain extends TaskTestSupport.Recorder {
    }

    public static class Serialized extends TaskTestSupport.Recorder {
    }

    private final TaskToRedisImpl redis = RedisTestSupport.taskToRedis();

    @Test
    public void redisStageGetsItsItemsWithAndWithoutSerializer() throws Exception {
        // Emptying the lists first keeps items from earlier runs from reaching the workers ahead
        // of the asserted ones.
        redis.del("stage-plain");
        redis.del("stage-serialized");
        Task plain = TaskTestSupport.task(Plain.class, "stage-plain", 1);
        plain.setRedisOn(true);
        Task serialized = TaskTestSupport.task(Serialized.class, "stage-serialized", 1);
        serialized.setRedisOn(true);
        // Base64Serialize makes the stored bytes differ from the text, so the assertion below
        // shows the worker gets the decoded value.
        serialized.setSerialize(RedisTestSupport.Base64Serialize.class.getName());
        TaskTestSupport.init(Collections.<Object, Object>singletonMap("taskToRedis", redis), plain, serialized);

        ClinkedList.ts("stage-plain").addUseImpl("p");
        // The worker receives the Redis-backed item as a JSON array string, not as the bare value.
        assertEquals("[\"p\"]", TaskTestSupport.Recorder.GOT.poll(10, SECONDS));
        ClinkedList.ts("stage-serialized").addUseImpl("s");
        assertEquals("[\"s\"]", TaskTestSupport.Recorder.GOT.poll(10, SECONDS));
        // A key that does not exist gives null rather than an empty list.
        assertNull(redis.lpop("stage-no-such-key"));

        // string keys with JDK-serialized values: lpop must read the values as RPush wrote them
        RedisTemplate<String, Object> template = new RedisTemplate<>();
        template.setConnectionFactory(RedisTestSupport.factory());
        // Only keys are made strings; values keep the template's default serializer.
        template.setKeySerializer(RedisSerializer.string());
        template.afterPropertiesSet();
        TaskToRedisImpl jdkValues = new TaskToRedisImpl();
        jdkValues.setRedisTemplate(template);
        jdkValues.del("stage-jdk");
        jdkValues.RPush("stage-jdk", "j");
        // lpop answers a list, here holding the single pushed value.
        assertEquals(Collections.singletonList("j"), jdkValues.lpop("stage-jdk"));
    }

    @Test
    public void keyHashAndListOperations() {
        for (String key : Arrays.asList("ops-key", "ops-count", "ops-hash", "ops-list", "ops-list2")) {
            redis.del(key);
        }
        assertEquals("OK", redis.set("ops-key", "v"));
        assertEquals("v", redis.get("ops-key"));
        // Redis reports -1 for a key that exists without an expiry; after expire the TTL turns
        // positive.
        assertEquals(-1L, (long) redis.ttl("ops-key"));
        assertEquals(1L, (long) redis.expire("ops-key", 100));
        assertTrue(redis.ttl("ops-key") > 0);
        assertEquals(1L, (long) redis.del("ops-key"));
        // del and expire both report 0 once the key is gone.
        assertEquals(0L, (long) redis.del("ops-key"));
        assertEquals(0L, (long) redis.expire("ops-key", 100));
        // incr on a missing key starts from 0, so the two calls give 1 and then 2.
        assertEquals(1L, (long) redis.incr("ops-count"));
        assertEquals(2L, (long) redis.incr("ops-count"));

        // hset answers 1 when it adds a field and 0 when it overwrites one, as the second call
        // does.
        assertEquals(1L, (long) redis.hset("ops-hash", "f", "1"));
        assertEquals(0L, (long) redis.hset("ops-hash", "f", "2"));
        redis.hset("ops-hash", "g", "3");
        assertEquals("2", redis.hget("ops-hash", "f"));
        assertEquals(Arrays.asList("2", "3"), redis.hvals("ops-hash"));
        // hdel counts only the fields that existed: f is removed and missing is not, giving 1.
        assertEquals(1L, (long) redis.hdel("ops-hash", "f", "missing"));
        assertFalse(redis.hexists("ops-hash", "f"));
        assertTrue(redis.hexists("ops-hash", "g"));

        // A raw Jedis connection reads the lists directly, so the wrappers are checked against
        // Redis rather than against themselves.
        try (Jedis jedis = new Jedis("localhost", 6379)) {
            redis.lPush("ops-list", "b");
            // lPushAll pushes a0 and then a onto the head, so a ends up first: [a, a0, b].
            redis.lPushAll("ops-list", Arrays.asList("a0", "a"));
            assertEquals(Arrays.asList("a", "a0", "b"), jedis.lrange("ops-list", 0, -1));
            // set overwrites index 1 (a0 becomes x), and insert places c before the pivot b,
            // giving [a, x, c, b].
            redis.set("ops-list", 1, "x");
            redis.insert("ops-list", "b", "c");
            assertEquals(Arrays.asList("a", "x", "c", "b"), jedis.lrange("ops-list", 0, -1));
            // remove with count 1 drops one x and Rpop takes b from the tail, leaving [a, c].
            redis.remove("ops-list", 1, "x");
            redis.Rpop("ops-list");
            assertEquals(Arrays.asList("a", "c"), jedis.lrange("ops-list", 0, -1));
            // rightPopAndLeftPush moves the tail element c into ops-list2, leaving ops-list as
            // [a].
            redis.rightPopAndLeftPush("ops-list", "ops-list2");
            assertEquals(Arrays.asList("c"), jedis.lrange("ops-list2", 0, -1));
            // From [a], pushing b and c makes [c, b, a]; trim keeps indexes 1 to 2 inclusive,
            // giving [b, a].
            redis.lPushAll("ops-list", Arrays.asList("b", "c"));
            redis.trim("ops-list", 1, 2);
            assertEquals(Arrays.asList("b", "a"), jedis.lrange("ops-list", 0, -1));
        }
    }
}
