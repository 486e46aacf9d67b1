/*
 * Points a MsgServerSender at one MessageServer and checks that pushMsg(type, map) arrives as the
 * name mapped to that type, "!@#" and the map as JSON. Sets are compared because delivery order is
 * not assumed. A second sender on its own server shows that messages reach only a sender's own
 * hosts.
 */
package com.evsatia.rpc.support.manager.msg;

import static org.junit.jupiter.api.Assertions.*;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

import msgserver.MessageServer;

/** MsgServerSender delivering pushed messages to the message-server stand-in. */
class MsgServerSenderTest {

	@Test
	void pushMsgSendsTheTypesNameAndJsonAndDropsNull() throws Exception {
		MsgServerSender noPort = new MsgServerSender();
		noPort.setHosts("127.0.0.1");
		// Hosts are given as host:port; without the port the test expects init to fail with
		// ArrayIndexOutOfBoundsException.
		assertThrows(ArrayIndexOutOfBoundsException.class, noPort::init);

		try (MessageServer server = new MessageServer(0); MessageServer other = new MessageServer(0)) {
			MsgServerSender sender = new MsgServerSender();
			sender.setHosts("127.0.0.1:" + server.getPort());
			sender.setMsgNameMap(Map.of(1, "login", 2, "logout"));
			sender.init();
			MsgServerSender otherSender = new MsgServerSender();
			otherSender.setHosts("127.0.0.1:" + other.getPort());
			otherSender.init();
			sender.pushMsg(2, null);
			for (int i = 0; i < 8; i++) {
				sender.pushMsg(2, Map.of("uid", i));
				Thread.sleep(20);
			}
			Set<String> expected = new HashSet<>();
			Set<String> got = new HashSet<>();
			for (int i = 0; i < 8; i++) {
				expected.add("logout!@#{\"uid\":" + i + "}");
				got.add(server.received.poll(5, TimeUnit.SECONDS));
			}
			assertEquals(expected, got);
			// The null map pushed first is dropped: after the eight real messages, nothing more
			// arrives within 300 ms.
			assertNull(server.received.poll(300, TimeUnit.MILLISECONDS));
			assertTrue(other.received.isEmpty());
			sender.shutdownPool();
			otherSender.shutdownPool();
		}
	}
}
