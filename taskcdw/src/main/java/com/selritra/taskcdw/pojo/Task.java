/*
 * Mutable holder for one task's settings, made of plain getters and setters with no checks or
 * other logic; the queue and map set on it are kept by reference, so later changes by the caller
 * show through.
 */
package com.selritra.taskcdw.pojo;

import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * 任务实体类
 */
public class Task {
	/**
	 * Stays 0 until set, since it is a primitive int.
	 */
	private int threads;
	private LinkedBlockingQueue<Object> linked;
	/**
	 * Defaults to false until set.
	 */
	private boolean redisOn;
	/**
	 * Unlike threads, this is a boxed Integer, so it reads null when never set.
	 */
	private Integer pipeline;
	private String runnable;
	private String queue;
	private String sendTask;
	/**
	 * Keyed by Object on both sides, so any key type can be stored here.
	 */
	private Map<Object, Object> mapzz;
	private String serialize;
	/**
	 * Defaults to false until set.
	 */
	private boolean unDbmonitor;

	public int getThreads() {
		return threads;
	}

	public void setThreads(int threads) {
		this.threads = threads;
	}

	public LinkedBlockingQueue<Object> getLinked() {
		return linked;
	}

	public void setLinked(LinkedBlockingQueue<Object> linked) {
		this.linked = linked;
	}

	public boolean isRedisOn() {
		return redisOn;
	}

	public void setRedisOn(boolean redisOn) {
		this.redisOn = redisOn;
	}

	public Integer getPipeline() {
		return pipeline;
	}

	public void setPipeline(Integer pipeline) {
		this.pipeline = pipeline;
	}

	public String getRunnable() {
		return runnable;
	}

	public void setRunnable(String runnable) {
		this.runnable = runnable;
	}

	public String getQueue() {
		return queue;
	}

	public void setQueue(String queue) {
		this.queue = queue;
	}

	public String getSendTask() {
		return sendTask;
	}

	public void setSendTask(String sendTask) {
		this.sendTask = sendTask;
	}

	public Map<Object, Object> getMapzz() {
		return mapzz;
	}

	public void setMapzz(Map<Object, Object> mapzz) {
		this.mapzz = mapzz;
	}

	public String getSerialize() {
		return serialize;
	}

	public void setSerialize(String serialize) {
		this.serialize = serialize;
	}

	public boolean isUnDbmonitor() {
		return unDbmonitor;
	}

	public void setUnDbmonitor(boolean unDbmonitor) {
		this.unDbmonitor = unDbmonitor;
	}

}
