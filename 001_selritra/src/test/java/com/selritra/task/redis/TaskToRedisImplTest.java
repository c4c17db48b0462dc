package com.selritra.task.redis;

import static java.util.concurrent.TimeUnit.SECONDS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.selritra.taskcdw.TaskTestSupport;
import com.selritra.taskcdw.linked.ClinkedList;
import com.selritra.taskcdw.pojo.Task;

import java.util.Collections;

import org.junit.Test;

public class TaskToRedisImplTest {

    public static class Plain extends TaskTestSupport.Recorder {
    }

    public static class Serialized extends TaskTestSupport.Recorder {
    }

    private final TaskToRedisImpl redis = RedisTestSupport.taskToRedis();

    @Test
    public void redisStageGetsItsItemsWithAndWithoutSerializer() throws Exception {
        redis.del("stage-plain");
        redis.del("stage-serialized");
        Task plain = TaskTestSupport.task(Plain.class, "stage-plain", 1);
        plain.setRedisOn(true);
        Task serialized = TaskTestSupport.task(Serialized.class, "stage-serialized", 1);
        serialized.setRedisOn(true);
        serialized.setSerialize(RedisTestSupport.Base64Serialize.class.getName());
        TaskTestSupport.init(Collections.<Object, Object>singletonMap("taskToRedis", redis), plain, serialized);

        ClinkedList.ts("stage-plain").addUseImpl("p");
        assertEquals("[\"p\"]", Plain.GOT.poll(10, SECONDS));
        ClinkedList.ts("stage-serialized").addUseImpl("s");
        assertEquals("[\"s\"]", Serialized.GOT.poll(10, SECONDS));
        assertNull(redis.lpop("stage-no-such-key"));
    }
}
