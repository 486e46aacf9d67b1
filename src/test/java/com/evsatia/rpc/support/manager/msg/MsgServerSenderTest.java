package com.evsatia.rpc.support.manager.msg;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

import msgserver.MessageServer;

/** MsgServerSender delivering pushed messages to the message-server stand-in. */
class MsgServerSenderTest {

	@Test
	void pushMsgSendsTheTypesNameAndJsonAndDropsNull() throws Exception {
		MsgServerSender noPort = new MsgServerSender();
		noPort.setHosts("127.0.0.1");
		assertThrows(ArrayIndexOutOfBoundsException.class, noPort::init);

		try (MessageServer server = new MessageServer(0)) {
			MsgServerSender sender = new MsgServerSender();
			sender.setHosts("127.0.0.1:" + server.getPort());
			sender.setMsgNameMap(Map.of(1, "login", 2, "logout"));
			sender.init();
			sender.pushMsg(2, null);
			sender.pushMsg(2, Map.of("uid", 7));
			assertEquals("logout!@#{\"uid\":7}", server.received.poll(5, TimeUnit.SECONDS));
			assertNull(server.received.poll(300, TimeUnit.MILLISECONDS));
			sender.shutdownPool();
		}
	}
}
