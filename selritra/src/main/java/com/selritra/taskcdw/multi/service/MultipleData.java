package com.selritra.taskcdw.multi.service;

import com.selritra.taskcdw.multi.pojo.JedisManager;
import com.selritra.taskcdw.multi.rannable.RunThread;
import com.selritra.taskcdw.thread.intface.FieldFactory;

import redis.clients.jedis.JedisPool;

/**
 * Starts the multi-thread reader: one JedisPool to the Redis server the data comes from, and
 * threadCount RunThread workers that drain its lists into the registered queues. It must start
 * after SystemInitHandler, because RunThread throws on an empty queueList.
 */
public class MultipleData extends FieldFactory {

    /**
     * Attempts to get a connection that answers; RunThread copies it from JedisManager.
     */
    protected Integer retry;

    private JedisManager jedisManager;

    private String host;

    private int port;

    public void setJedisManager(JedisManager jedisManager) {
        this.jedisManager = jedisManager;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public void setPort(int port) {
        this.port = port;
    }

    /**
     * Spring init-method. The host names the threads: multiple-host-1, multiple-host-2 and so on.
     */
    protected void init() throws Exception {
        JedisPool jedisPool = new JedisPool(jedisManager.getJedisPoolConfig(), host, port);
        for (int i = 0; i < jedisManager.getThreadCount(); i++) {
            new Thread(new RunThread(jedisPool, jedisManager, host)).start();
        }
    }
}
