/*
 * Runs the multi-thread reader with Base64Serialize as its MineSerialize, RPUSHes an encoded item
 * into Redis and checks that the queue's task receives the decoded text as a one-element list.
 */
package com.selritra.taskcdw.multi.service;

import static org.junit.Assert.assertEquals;

import com.selritra.task.redis.RedisTestSupport;
import com.selritra.taskcdw.TaskTestSupport;

import java.util.Arrays;

import org.junit.Test;

public class MultipleDataSerializeTest {

    public static class Decoded extends TaskTestSupport.Recorder {
    }

    @Test
    public void decodesItemsWithTheConfiguredMineSerialize() throws Exception {
        // "YQ==" is "a" in Base64
        assertEquals(Arrays.asList("a"), MultipleDataTest.drain(Decoded.class, "reader-serialized",
                RedisTestSupport.Base64Serialize.class.getName(), "YQ=="));
    }
}
