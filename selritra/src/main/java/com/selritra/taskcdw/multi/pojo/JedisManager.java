/*
 * Holds the settings of the multi-threaded Redis reader: pool configuration, retries, pipeline
 * batch size, data-size threshold, thread count, a write flag and the class name of a
 * MineSerialize. RunThread copies pipeline, dataSize, retry and mineSerialize from it when it is
 * constructed.
 */
package com.selritra.taskcdw.multi.pojo;

import redis.clients.jedis.JedisPoolConfig;

public class JedisManager {

    private boolean isWrite;

    private Integer dataSize;

    private Integer threadCount;

    /**
     * RunThread unboxes this as its per-queue LPOP count, so it must be set.
     */
    private Integer pipeline;

    /**
     * When null, RunThread falls back to 5 connection attempts.
     */
    private Integer retry;

    private JedisPoolConfig jedisPoolConfig;

    /**
     * A fully qualified class name that RunThread loads with Class.forName and a no-arg
     * constructor; null or empty means items are read as plain strings.
     */
    private String mineSerialize;

    public String getMineSerialize() {
        return mineSerialize;
    }

    public void setMineSerialize(String mineSerialize) {
        this.mineSerialize = mineSerialize;
    }

    public boolean isWrite() {
        return isWrite;
    }

    public void setWrite(boolean write) {
        isWrite = write;
    }

    public Integer getRetry() {
        return retry;
    }

    public void setRetry(Integer retry) {
        this.retry = retry;
    }

    public Integer getThreadCount() {
        return threadCount;
    }

    public void setThreadCount(Integer threadCount) {
        this.threadCount = threadCount;
    }

    public Integer getPipeline() {
        return pipeline;
    }

    public void setPipeline(Integer pipeline) {
        this.pipeline = pipeline;
    }

    public JedisPoolConfig getJedisPoolConfig() {
        return jedisPoolConfig;
    }

    public void setJedisPoolConfig(JedisPoolConfig jedisPoolConfig) {
        this.jedisPoolConfig = jedisPoolConfig;
    }

    public Integer getDataSize() {
        return dataSize;
    }

    public void setDataSize(Integer dataSize) {
        this.dataSize = dataSize;
    }
}
