/*
 * Contract for turning an object into bytes and back again.
 */
package com.selritra.taskcdw.serialize;

/**
 * 序列化工具接口
 */
public interface MineSerialize {
	
	public byte[] serialize(Object object) throws Exception;
	
	public Object deSerialize(byte[] object)  throws Exception;

}
