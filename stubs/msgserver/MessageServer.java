package msgserver;

import java.io.Closeable;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * A stand-in for the message server, for tests and tries; it is not the real server. It reads
 * frames (a 4-byte big-endian length, then the packet's "name!@#data" bytes), prints the name and
 * data of each, and answers each with the frame "ack:name:data".
 * Start: mvn -B -q test-compile exec:java -Dexec.mainClass=msgserver.MessageServer -Dexec.args=9999
 */
public class MessageServer implements Closeable {

	/** The text of every frame received, in order. */
	public final BlockingQueue<String> received = new LinkedBlockingQueue<>();

	/** Milliseconds to wait before answering, to play a slow server. */
	public volatile int delayMs;

	private final ServerSocket server;

	/** Listens on port (0: any free port) until closed. */
	public MessageServer(int port) throws IOException {
		server = new ServerSocket(port);
		daemon(this::acceptLoop);
	}

	public int getPort() {
		return server.getLocalPort();
	}

	@Override
	public void close() throws IOException {
		server.close();
	}

	private void acceptLoop() {
		while (true) {
			try {
				Socket socket = server.accept();
				daemon(() -> serve(socket));
			} catch (IOException e) {
				return;
			}
		}
	}

	private void serve(Socket socket) {
		try (Socket s = socket;
				DataInputStream in = new DataInputStream(s.getInputStream());
				DataOutputStream out = new DataOutputStream(s.getOutputStream())) {
			while (true) {
				byte[] frame = new byte[in.readInt()];
				in.readFully(frame);
				String text = new String(frame, StandardCharsets.UTF_8);
				int sep = text.indexOf("!@#");
				String name = sep < 0 ? "" : text.substring(0, sep);
				String data = text.substring(sep < 0 ? 0 : sep + 3);
				System.out.println("message-server got name=" + name + " data=" + data);
				received.add(text);
				if (delayMs > 0) {
					Thread.sleep(delayMs);
				}
				byte[] answer = ("ack:" + name + ":" + data).getBytes(StandardCharsets.UTF_8);
				out.writeInt(answer.length);
				out.write(answer);
				out.flush();
			}
		} catch (EOFException | SocketException e) {
			// the client closed its connection
		} catch (IOException | InterruptedException e) {
			System.out.println("message-server connection failed: " + e);
		}
	}

	private static void daemon(Runnable task) {
		Thread thread = new Thread(task, "message-server");
		thread.setDaemon(true);
		thread.start();
	}

	/** args: [port], 9999 by default. Runs until stopped. */
	public static void main(String[] args) throws Exception {
		MessageServer server = new MessageServer(args.length > 0 ? Integer.parseInt(args[0]) : 9999);
		System.out.println("message-server stand-in listening on port " + server.getPort());
		Thread.currentThread().join();
	}
}
