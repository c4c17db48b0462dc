/*
 * Encodes an object as the UTF-8 bytes of its toString and decodes bytes to a String, so
 * deserializing yields text, not the original type.
 */
package com.selritra.taskcdw.example;

import com.selritra.taskcdw.serialize.MineSerialize;

import java.nio.charset.StandardCharsets;

/**
 * A string as its UTF-8 bytes, and back.
 */
public class Utf8Serialize implements MineSerialize {

	@Override
	public byte[] serialize(Object object) throws Exception {
		return object.toString().getBytes(StandardCharsets.UTF_8);
	}

	@Override
	public Object deSerialize(byte[] object) throws Exception {
		return new String(object, StandardCharsets.UTF_8);
	}
}
