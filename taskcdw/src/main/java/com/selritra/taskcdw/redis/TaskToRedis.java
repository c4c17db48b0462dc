package com.selritra.taskcdw.redis;

import java.util.List;

/**
 * Redis接口
 */
public interface TaskToRedis {

	/**
	 * 添加key，value
	 *
	 * @param key
	 * @param value
	 * @return
	 */
	public String set(String key, String value);
	public String get(String key);
    /**
     * ChildThread calls exists on a Redis-backed queue name once a second to decide whether to
     * wake a sleeping worker.
     */
    public Boolean exists(String key);
    public Long expire(String key, int seconds);
    public Long ttl(String key);
    public Long incr(String key);
    public Long hset(String key, String field, String value);
    public String hget(String key, String field);
    public Long hdel(String key, String... field);
    public Boolean hexists(String key, String field);
    public List<String> hvals(String key);
    /**
     * Removes the whole key, whatever type of value it holds.
     */
    public Long del(String key);
	/**
	 * 存redis对象队列
	 * @param key String
	 * @param value String
	 */
	public void lPush(String key, final String value);
	/**
	 * RunnableTask appends stage output with RPush and workers take it from the left with lpop, so
	 * each Redis list is consumed first in, first out. RunnableTask only processes lpop results
	 * that are a List.
	 */
	void RPush(String key, String data) throws Exception;
	/**
	 * 存redis对象队列
	 * @param key String
	 * @param values List<String>
	 */
	public void lPushAll(String key, List<String> values) ;
	/**
	 * 在指定位置存放数据
	 * @param key String
	 * @param index int
	 * @param value String
	 */
	public void set(final String key, final int index, final String value);
	/**
	 * 在某个对象前或后面插入一个对象
	 * @param key String
	 * @param pivot String
	 * @param value String
	 */
	public void insert(final String key, final String pivot, final String value);
	/**
	 * 获取指定位置的数据
	 * @param key String
	 * @param index int
	 */
	public void getValueByIndex(final String key, final int index);
	/**
	 * 获取队列长度
	 * @param key String
	 * @return Long
	 */
	public Long size(String key);
	/**
	 * 移除N个值为value
	 * @param key String
	 * @param count long
	 * @param value String
	 */
	public void remove(final String key, long count, final String value);
	/**
	 * 剪切，保留start至end的数据
	 * @param key String
	 * @param start int
	 * @param end int
	 */
	public void trim(String key, int start, int end);
	/**
	 * 从左边弹出对象
	 * @param key
	 * @return
	 */
	public Object lpop(String key);
	/**
	 * 从右边弹出对象
	 * @param key
	 */
	public void Rpop(String key);
	/**
	 * 获取队列数据
	 * @param key String
	 * @param start int
	 * @param stop int
	 */
	public void lrange(final String key, final int start, final int stop);
	/**
	 * 将list列表最后面的数据丢入到另一个list列表的最前面
	 * @param key1
	 * @param key2
	 */
	public void rightPopAndLeftPush(String key1, String key2);

}
