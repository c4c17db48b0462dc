/*
 * Holds one shared set of static tables keyed mostly by strings: blocking queues of objects,
 * string-to-string and string-to-flag maps, integer settings, blocking queues of threads,
 * serializer lookups and a list of names. Nothing here fills or reads the tables.
 */
package com.selritra.taskcdw.thread.intface;

import com.selritra.taskcdw.serialize.MineSerialize;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Every field is static, so all instances and subclasses share one copy. The size of 16 is only an
 * initial table capacity, not a limit.
 */
public class FieldFactory {
    /**
     * 地址的阻塞队列集合
     */
    protected static ConcurrentMap<String,LinkedBlockingQueue<Object>> linkedMap=new ConcurrentHashMap<>(16);
    /**
     * 地址url的原始url
     */
    protected static ConcurrentMap<String,String> queueMap=new ConcurrentHashMap<>(16);
    /**
     * 原始的url是否支持redis
     */
    protected static ConcurrentMap<String,Boolean> isRedis=new ConcurrentHashMap<>(16);
    /**
     * 启动时维护的管道
     */
    protected static Map<String,Integer> pipelineConfig=new HashMap<>(16);
    /**
     * 每线程的维护队列
     */
    protected static ConcurrentMap<String, LinkedBlockingQueue<Thread>> map = new ConcurrentHashMap<>(16);
    /**
     * 检查线程的维护存储
     */
    protected static  Map<Object, Object> maps = new HashMap<>(16);
    /**
     * 存储类的反序列化器
     */
    protected static  Map<Object, MineSerialize> serializeMap = new HashMap<>(16);
    /**
     * 队列名称维护
     */
    protected static List<String> queueList=new ArrayList<>();
}
