package com.evsatia.rpc.support.manager.msg;

import java.io.DataInputStream;
import java.io.IOException;

public class PacketParse {

	/**
	 * The packet's bytes: "name!@#data".
	 */
	public static byte[] toArrayByte(Packet packet) {
		return Packet.toByte(packet);
	}

	/**
	 * Exactly length bytes of the stream; EOFException where it ends first.
	 */
	public static byte[] readBytes(DataInputStream in, int length) throws IOException {
		byte[] bytes = new byte[length];
		in.readFully(bytes);
		return bytes;
	}
}
