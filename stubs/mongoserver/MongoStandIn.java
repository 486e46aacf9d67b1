/*
 * Serves MongoStandIn, a mongo-java-server memory backend extended for the tests. start registers
 * one user and binds a host and port. handleCommand answers SCRAM-SHA-1 login, group and
 * cursor-less aggregate itself and turns errors into {ok: 0}. handleQuery returns every result in
 * one reply.
 */
package mongoserver;

import de.bwaldvogel.mongo.MongoCollection;
import de.bwaldvogel.mongo.MongoServer;
import de.bwaldvogel.mongo.backend.QueryResult;
import de.bwaldvogel.mongo.backend.memory.MemoryBackend;
import de.bwaldvogel.mongo.bson.BinData;
import de.bwaldvogel.mongo.bson.Document;
import de.bwaldvogel.mongo.exception.MongoServerError;
import de.bwaldvogel.mongo.wire.message.MongoQuery;
import io.netty.channel.Channel;
import org.openjdk.nashorn.api.scripting.NashornScriptEngineFactory;

import javax.crypto.Mac;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;
import javax.script.Invocable;
import javax.script.ScriptEngine;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * A stand-in for a MongoDB server, for tests and tries: mongo-java-server's memory backend plus
 * what mongo-java-driver 2.14.3 needs of a server and the backend lacks: users with SCRAM-SHA-1
 * (saslStart, saslContinue), the group command (reduce and finalize run by Nashorn), aggregate
 * without the cursor option, every query answered in one batch (the backend takes no
 * OP_KILL_CURSORS) and a failing command answered with {ok: 0, errmsg, code}.
 * <p>
 * Start one on a port with a user:
 * {@code mvn -B -q test-compile exec:java -Dexec.mainClass=mongoserver.MongoStandIn -Dexec.args="27017 test user password"}
 * (arguments: port, database, user, password); tests call {@link #start}.
 */
public class MongoStandIn extends MemoryBackend {

	/**
	 * The iteration count is fixed at 4096 for every user, where a MongoDB server defaults to
	 * 10000 for SCRAM-SHA-1. The driver reads the count from the server's first message, so it
	 * follows either.
	 */
	private static final int ITERATIONS = 4096;

	/** "db.user" to the password as the driver hashes it (hex MD5 of "user:mongo:password"). */
	private final Map<String, String> users = new ConcurrentHashMap<>();

	/**
	 * Per connection: client-first-message-bare, server-first-message, hashed password, salt; an
	 * empty array once the proof is taken (the driver then sends one more saslContinue).
	 */
	private final Map<Channel, Object[]> conversations = new ConcurrentHashMap<>();

	private ScriptEngine js;

	public static void main(String[] args) throws Exception {
		start("127.0.0.1", Integer.parseInt(args[0]), args[1], args[2], args[3]);
		System.out.println("MongoDB stand-in on 127.0.0.1:" + args[0] + ", user " + args[2] + " on " + args[1]);
		Thread.currentThread().join();
	}

	public static MongoServer start(String host, int port, String db, String user, String password) throws Exception {
		MongoStandIn backend = new MongoStandIn();
		backend.addUser(db, user, password);
		MongoServer server = new MongoServer(backend);
		server.bind(host, port);
		return server;
	}

	public void addUser(String db, String user, String password) throws Exception {
		byte[] md5 = MessageDigest.getInstance("MD5").digest((user + ":mongo:" + password).getBytes(StandardCharsets.UTF_8));
		users.put(db + "." + user, String.format("%032x", new BigInteger(1, md5)));
	}

	@Override
	public Document handleCommand(Channel channel, String db, String command, Document query) {
		try {
			switch (command) {
			case "saslStart":
			case "saslContinue":
				return sasl(channel, db, command, query);
			case "group":
				return group(db, (Document) query.get("group"));
			case "aggregate":
				if (!query.containsKey("cursor")) {
					query.put("cursor", new Document("batchSize", Integer.MAX_VALUE));
					Document cursor = (Document) super.handleCommand(channel, db, command, query).get("cursor");
					return new Document("result", cursor.get("firstBatch")).append("ok", 1.0);
				}
			default:
				return super.handleCommand(channel, db, command, query);
			}
		} catch (Exception e) {
			int code = e instanceof MongoServerError ? ((MongoServerError) e).getCode() : 1;
			String msg = e instanceof MongoServerError ? ((MongoServerError) e).getMessageWithoutErrorCode() : String.valueOf(e);
			return new Document("ok", 0.0).append("errmsg", msg).append("code", code);
		}
	}

	@Override
	public QueryResult handleQuery(MongoQuery query) {
		QueryResult result = super.handleQuery(query);
		List<Document> documents = result.collectDocuments();
		if (result.getCursorId() != 0) {
			closeCursors(List.of(result.getCursorId()));
		}
		return new QueryResult(documents);
	}

	@Override
	public void handleClose(Channel channel) {
		conversations.remove(channel);
		super.handleClose(channel);
	}

	private Document sasl(Channel channel, String db, String command, Document query) throws Exception {
		String message = new String(((BinData) query.get("payload")).getData(), StandardCharsets.UTF_8);
		if (command.equals("saslStart")) {
			if (!"SCRAM-SHA-1".equals(query.get("mechanism"))) {
				throw new MongoServerError(2, "Unsupported mechanism " + query.get("mechanism"));
			}
			String bare = message.substring(message.indexOf(",,") + 2);
			byte[] salt = new byte[16];
			new SecureRandom().nextBytes(salt);
			String first = "r=" + field(bare, "r") + UUID.randomUUID() + ",s=" + Base64.getEncoder().encodeToString(salt) + ",i=" + ITERATIONS;
			conversations.put(channel, new Object[] {bare, first, users.get(db + "." + field(bare, "n")), salt});
			return saslReply(first, false);
		}
		Object[] conversation = conversations.remove(channel);
		if (conversation == null) {
			throw new MongoServerError(17, "No SASL session state found");
		}
		if (conversation.length == 0) {
			return saslReply("", true);
		}
		String withoutProof = message.substring(0, message.lastIndexOf(",p="));
		byte[] auth = (conversation[0] + "," + conversation[1] + "," + withoutProof).getBytes(StandardCharsets.UTF_8);
		String password = conversation[2] == null ? "" : (String) conversation[2];
		SecretKeyFactory pbkdf2 = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1");
		byte[] salted = pbkdf2.generateSecret(new PBEKeySpec(password.toCharArray(), (byte[]) conversation[3], ITERATIONS, 160)).getEncoded();
		byte[] clientKey = hmac(salted, "Client Key".getBytes(StandardCharsets.UTF_8));
		byte[] signature = hmac(MessageDigest.getInstance("SHA-1").digest(clientKey), auth);
		byte[] proof = Base64.getDecoder().decode(field(message, "p"));
		for (int i = 0; i < proof.length && i < signature.length; i++) {
			proof[i] ^= signature[i];
		}
		if (conversation[2] == null || !field(message, "r").equals(field((String) conversation[1], "r"))
				|| !MessageDigest.isEqual(proof, clientKey)) {
			throw new MongoServerError(18, "Authentication failed.");
		}
		byte[] serverKey = hmac(salted, "Server Key".getBytes(StandardCharsets.UTF_8));
		conversations.put(channel, new Object[0]);
		return saslReply("v=" + Base64.getEncoder().encodeToString(hmac(serverKey, auth)), false);
	}

	private static String field(String message, String name) {
		for (String part : message.split(",")) {
			if (part.startsWith(name + "=")) {
				return part.substring(name.length() + 1);
			}
		}
		throw new MongoServerError(17, "SCRAM message without " + name);
	}

	private static byte[] hmac(byte[] key, byte[] data) throws Exception {
		Mac mac = Mac.getInstance("HmacSHA1");
		mac.init(new SecretKeySpec(key, "HmacSHA1"));
		return mac.doFinal(data);
	}

	private static Document saslReply(String payload, boolean done) {
		return new Document("conversationId", 1).append("done", done)
				.append("payload", new BinData(payload.getBytes(StandardCharsets.UTF_8))).append("ok", 1.0);
	}

	private synchronized Document group(String db, Document group) throws Exception {
		if (js == null) {
			js = new NashornScriptEngineFactory().getScriptEngine();
		}
		js.eval("var $reduce = " + group.get("$reduce") + ";");
		Object finalize = group.get("finalize");
		if (finalize != null) {
			js.eval("var $finalize = " + finalize + ";");
		}
		Document cond = group.get("cond") == null ? new Document() : (Document) group.get("cond");
		Map<Document, Document> groups = new LinkedHashMap<>();
		MongoCollection<?> collection = resolveDatabase(db).resolveCollection((String) group.get("ns"), false);
		for (Document doc : collection == null ? List.<Document>of() : collection.handleQuery(cond)) {
			Document key = new Document();
			for (String field : ((Document) group.get("key")).keySet()) {
				key.put(field, doc.get(field));
			}
			Document out = groups.computeIfAbsent(key, k -> new Document(k).appendAll(((Document) group.get("initial")).cloneDeeply()));
			((Invocable) js).invokeFunction("$reduce", doc, out);
		}
		List<Document> retval = new ArrayList<>();
		for (Document out : groups.values()) {
			if (finalize != null) {
				Object result = ((Invocable) js).invokeFunction("$finalize", out);
				out = result instanceof Map ? new Document((Map<String, ?>) result) : out;
			}
			out.replaceAll((k, v) -> v instanceof Number ? ((Number) v).doubleValue() : v instanceof CharSequence ? v.toString() : v);
			retval.add(out);
		}
		return new Document("retval", retval).append("ok", 1.0);
	}
}
