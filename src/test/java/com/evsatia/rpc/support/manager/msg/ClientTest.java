/*
 * Sends packets through a Client to a MessageServer on a free port. An answer comes back as the
 * server's "ack:name:data" text. An answer delayed 3000 ms, beyond the client's 1000 setting,
 * gives an empty string. After the server closes, a send throws ConnectException.
 */
package com.evsatia.rpc.support.manager.msg;

import static org.junit.jupiter.api.Assertions.*;

import java.net.ConnectException;

import org.junit.jupiter.api.Test;

import msgserver.MessageServer;

/** Client.send against the message-server stand-in. */
class ClientTest {

	@Test
	void sendReturnsTheAnswerOrEmptyOnTimeoutAndThrowsOnClosedPort() throws Exception {
		MessageServer server = new MessageServer(0);
		Client client = new Client("127.0.0.1", server.getPort(), 1000);
		try {
			assertEquals("ack:login:{\"u\":\"e\"}", client.send(new Packet("login", "{\"u\":\"e\"}")));
			assertEquals("login!@#{\"u\":\"e\"}", server.received.poll());
			server.delayMs = 3000;
			assertEquals("", client.send(new Packet("slow", "x")));
		} finally {
			server.close();
		}
		assertThrows(ConnectException.class, () -> client.send(new Packet("late", "x")));
	}
}
