/*
 * Adapts the TaskToRedis string, hash and list calls to a RedisTemplate that is injected through
 * setRedisTemplate. Lists filled by RPush are drained by lpop in batches. The batch size comes
 * from pipelineConfig for the key and defaults to 10. Both RPush and lpop look the key up in
 * serializeMap to choose between raw key bytes with a MineSerialize and the template's own
 * serializers. Jedis-style numeric replies are rebuilt from the template's results, for example 1
 * or 0 from a Boolean. Only set, RPush, size and lpop check for a missing template.
 */
package com.selritra.task.redis;

import com.selritra.taskcdw.redis.TaskToRedis;
import com.selritra.taskcdw.serialize.MineSerialize;
import com.selritra.taskcdw.thread.intface.FieldFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.springframework.dao.DataAccessException;
import org.springframework.data.redis.connection.RedisConnection;
import org.springframework.data.redis.core.RedisCallback;
import org.springframework.data.redis.core.RedisTemplate;
import org.springframework.data.redis.serializer.RedisSerializer;

/**
 * Spring Data Redis implementation of TaskToRedis. Every operation goes through redisTemplate with
 * its own serializers, except RPush and lpop for a key with a registered MineSerialize;
 * getValueByIndex and lrange return nothing and do nothing.
 */
public class TaskToRedisImpl extends FieldFactory implements TaskToRedis {


    /**
     * Stays null until setRedisTemplate is called. Until then set returns null, RPush does
     * nothing, size returns 0 and lpop returns null, while the other methods dereference it
     * directly.
     */
    private RedisTemplate redisTemplate;


    public void setRedisTemplate(RedisTemplate redisTemplate) {
        this.redisTemplate = redisTemplate;
    }

    @Override
    public String set(String key, String value) {
        if (redisTemplate!=null){
            redisTemplate.opsForValue().set(key, value);
            // The literal "OK" comes back after every write; null means no template was set.
            return "OK";
        }
        return null;
    }

    @Override
    public String get(String key) {
        // The cast assumes the value serializer yields a String.
        return (String) redisTemplate.opsForValue().get(key);
    }

    @Override
    public Boolean exists(String key) {
        return redisTemplate.hasKey(key);
    }

    @Override
    public Long expire(String key, int seconds) {
        // The template's Boolean becomes 1 when a timeout was set and 0 when it was not, for
        // example when the key does not exist.
        return redisTemplate.expire(key, seconds, TimeUnit.SECONDS) ? 1L : 0L;
    }

    @Override
    public Long ttl(String key) {
        // The remaining time is in seconds, with Redis's negative codes for a key without expiry
        // or a missing key.
        return redisTemplate.getExpire(key);
    }

    @Override
    public Long incr(String key) {
        // INCR treats a missing key as 0, so the first call returns 1.
        return redisTemplate.opsForValue().increment(key);
    }

    @Override
    public Long hset(String key, String field, String value) {
        // 1 for a new field, 0 for an updated one
        Long added = redisTemplate.opsForHash().hasKey(key, field) ? 0L : 1L;
        redisTemplate.opsForHash().put(key, field, value);
        return added;
    }

    @Override
    public String hget(String key, String field) {
        return (String) redisTemplate.opsForHash().get(key, field);
    }

    @Override
    public Long hdel(String key, String... field) {
        // The cast spreads the fields as separate varargs elements instead of passing one array;
        // the result is the number of fields removed.
        return redisTemplate.opsForHash().delete(key, (Object[]) field);
    }

    @Override
    public Boolean hexists(String key, String field) {
        return redisTemplate.opsForHash().hasKey(key, field);
    }

    @Override
    public List<String> hvals(String key) {
        return redisTemplate.opsForHash().values(key);
    }

    @Override
    public Long del(String key) {
        return redisTemplate.delete(key) ? 1L : 0L;
    }

    @Override
    public void lPush(String key, String value) {
        // LPUSH creates the list if it does not exist.
        redisTemplate.opsForList().leftPush(key, value);
    }




    /**
     * 根据redis命名文档得知
     *
     *
     * rpush 命令作用为向指定的list的右侧添加或者是插入一个或者是多个元素，在进行操作之前会创建一个key为list。
     * 如果已经有了这个key，则从list的尾巴开始追入。
     * @param key
     * @param value
     */
    @Override
    public void RPush(String key, String value) throws Exception {
        if (redisTemplate!=null){
            // A MineSerialize registered for this key in serializeMap changes the wire format. The
            // key goes as raw bytes and the value through that serializer, straight on the
            // connection, bypassing the template serializers. lpop picks the reading path by the
            // same lookup, so both sides must agree.
            MineSerialize mineSerialize = serializeMap.get(key);
            if (mineSerialize!=null){
                // Serialization happens before the connection is used, so a serializer failure
                // propagates out of RPush and nothing is written.
                final byte[] bytes = mineSerialize.serialize(value);
                redisTemplate.execute(new RedisCallback<Object>() {
                    @Override
                    public Object doInRedis(RedisConnection redisConnection) throws DataAccessException {
                        // key.getBytes() uses the platform default charset, the same conversion
                        // getRedisData uses when popping.
                        return redisConnection.rPush(key.getBytes(), bytes);
                    }
                });
            }else {
                // Without a MineSerialize, both key and value go through the template serializers,
                // which lpop's default path reverses.
                redisTemplate.opsForList().rightPush(key,value);
            }
        }
    }



    @Override
    public void lPushAll(String key, List<String> list) {
        // Each element is pushed to the head in turn, so [a, b, c] ends up stored as c, b, a.
        redisTemplate.opsForList().leftPushAll(key, list);
    }

    @Override
    public void set(String key, int offset, String value) {
        // LSET replaces the element at the index; Redis answers an out-of-range index with an
        // error.
        redisTemplate.opsForList().set(key, offset, value);
    }

    /**
     * Inserts value2 before the first element equal to value1 (LINSERT BEFORE).
     */
    @Override
    public void insert(String key, String value1, String value2) {
        redisTemplate.opsForList().leftPush(key, value1, value2);
    }

    @Override
    public void getValueByIndex(String key, int offset) {
    }

    @Override
    public Long size(String key) {
        if (redisTemplate!=null){
            // LLEN reports 0 for a missing key.
            return redisTemplate.opsForList().size(key);
        }
        return 0L;
    }

    @Override
    public void remove(String key, long count, String value) {
        // LREM removes matches from the head when count is positive, from the tail when negative,
        // and all of them when zero.
        redisTemplate.opsForList().remove(key, count, value);
    }

    @Override
    public void trim(String key, int start, int end) {
        // LTRIM keeps the inclusive range start..end; negative indexes count from the tail.
        redisTemplate.opsForList().trim(key, start, end);
    }

    @Override
    public Object lpop(String key) {
        if (redisTemplate!=null){
            // A missing key returns null before any pipeline is opened. A list emptied after this
            // check still ends up returning null below.
            if (!redisTemplate.hasKey(key)){
                return null;
            }
            MineSerialize mineSerialize = serializeMap.get(key);
            if (mineSerialize!=null){
                return getRedisData(key,mineSerialize);
            }
            // The key is converted with the key serializer and the popped values with the value
            // serializer, as RPush wrote them.
            final RedisSerializer keyS = redisTemplate.getKeySerializer();
            final RedisSerializer valueS = redisTemplate.getValueSerializer();
            final List<Object> resultList = new ArrayList();
            redisTemplate.executePipelined(new RedisCallback<Object>() {
                @Override
                public Object doInRedis(RedisConnection redisConnection) throws DataAccessException {
                    // The number of LPOPs sent in one batch. For example, with no entry for the
                    // key, 10 pops are queued; if the list holds 3 items, 3 byte arrays and 7
                    // nulls come back.
                    Integer pipeline = pipelineConfig.get(key);
                    if (pipeline==null){
                        pipeline=10;
                    }
                    redisConnection.openPipeline();
                    for (int i=0 ;i<pipeline;i++){
                        redisConnection.lPop(keyS.serialize(key));
                    }
                    List<Object> objs = redisConnection.closePipeline();
                    for (Object o : objs) {
                        // The instanceof check drops the null replies from pops on an emptied
                        // list, so the example yields 3 values.
                        if (o instanceof byte[]){
                            resultList.add(valueS.deserialize((byte[]) o));
                        }
                    }
                    return null;
                }
            });
            // An empty batch is reported as null rather than an empty list, just like a missing
            // key.
            if (!resultList.isEmpty()){
                return resultList;
            }
        }
        return null;
    }

    /**
     * Same batch pop as lpop, but uses the raw key bytes and decodes with mineSerialize.
     */
    private List<Object> getRedisData(String key, MineSerialize mineSerialize) {
        final List<Object> resultList = new ArrayList();
        redisTemplate.executePipelined(new RedisCallback<Object>() {
            @Override
            public Object doInRedis(RedisConnection redisConnection) throws DataAccessException {
                Integer pipeline = pipelineConfig.get(key);
                if (pipeline==null){
                    pipeline=10;
                }
                redisConnection.openPipeline();
                for (int i=0 ;i<pipeline;i++){
                    // Raw key bytes match how RPush wrote keys that have a MineSerialize.
                    redisConnection.lPop(key.getBytes());
                }
                List<Object> objs = redisConnection.closePipeline();
                for (Object o : objs) {
                    if (o instanceof byte[]){
                        // An item that fails to decode is printed; the rest of the batch is kept.
                        try {
                            resultList.add(mineSerialize.deSerialize((byte[]) o));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                return null;
            }
        });
        if (!resultList.isEmpty()){
            return resultList;
        }
        return null;
    }

    @Override
    public void Rpop(String key) {
        // The popped value is discarded.
        redisTemplate.opsForList().rightPop(key);
    }

    @Override
    public void lrange(String key, int start, int end) {
    }

    @Override
    public void rightPopAndLeftPush(String sourceKey, String destinationKey) {
        // RPOPLPUSH moves the tail element of the source to the head of the destination in one
        // command; nothing happens when the source is empty.
        redisTemplate.opsForList().rightPopAndLeftPush(sourceKey, destinationKey);
    }


}
