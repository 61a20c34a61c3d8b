/*
 * Holds a byte array plus the offset and length of the part in use; the array is stored as given,
 * not copied.
 */
package com.tg.sdk.codec.model;

/**
 * 帧对象类型
 *
 */
public class Frame {
	public int offset;
	public int length;
	public byte[] data;

	public Frame(byte[] bytes, int offset, int length) {
		this.offset = offset;
		this.length = length;
		this.data = bytes;
	}
}
