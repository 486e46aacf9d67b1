package com.evsatia.rpc.support.manager.msg;

import java.nio.ByteBuffer;

/**
 * The 4-byte frame length, big-endian as DataOutputStream writes an int.
 */
public class DataTypeConserver {

	public static byte[] intToByteArray(int value) {
		return ByteBuffer.allocate(4).putInt(value).array();
	}

	public static int byteArrayToInt(byte[] bytes) {
		return ByteBuffer.wrap(bytes).getInt();
	}
}
