/*
 * Packet's text is the name, "!@#" and the data, with "null" for unset fields. Packet.toByte gives
 * that text in the platform's default charset. SocketPacket.toByte gives UTF-8 JSON with data
 * ahead of messageName.
 */
package com.evsatia.rpc.support.manager.msg;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.Test;

/** The text and byte forms of Packet and SocketPacket. */
class PacketTest {

	@Test
	void packetJoinsNameAndDataAndSocketPacketIsUtf8Json() {
		Packet packet = new Packet("login", "é");
		assertEquals("login!@#é", packet.toString());
		assertArrayEquals("login!@#é".getBytes(), Packet.toByte(packet));
		assertEquals("null!@#null", new Packet().toString());
		assertArrayEquals("{\"data\":\"é\",\"messageName\":\"m\"}".getBytes(StandardCharsets.UTF_8),
				new SocketPacket("m", "é").toByte());
	}
}
