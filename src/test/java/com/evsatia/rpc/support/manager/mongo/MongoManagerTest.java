/*
 * Starts MongoStandIn's in-memory MongoDB server on a free port with one user, hands a logged-in
 * MongoServer to one MongoManager that all tests share, and checks the manager's save, find,
 * update, group, aggregate and remove calls. Each test writes to a collection of its own (sv, fd,
 * up, nm, gp, rm), so the tests share the server and the manager but no data.
 */
package com.evsatia.rpc.support.manager.mongo;

import com.mongodb.BasicDBObject;
import com.mongodb.DBObject;
import com.mongodb.MongoException;
import com.mongodb.util.JSON;
import mongoserver.MongoStandIn;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static org.junit.jupiter.api.Assertions.*;

/** MongoServer and MongoManager against the MongoDB stand-in, wired as a program does. */
class MongoManagerTest {

	static int port;
	static de.bwaldvogel.mongo.MongoServer standIn;
	static MongoManager m = new MongoManager();

	@BeforeAll
	static void start() throws Exception {
		// Port 0 lets the system pick a free port, which is released again so the MongoDB server
		// can bind it.
		try (ServerSocket s = new ServerSocket(0)) {
			port = s.getLocalPort();
		}
		standIn = MongoStandIn.start("127.0.0.1", port, "test", "app", "secret");
		m.setMongoServer(server("secret"));
		m.init();
	}

	@AfterAll
	static void stop() {
		standIn.shutdownNow();
	}

	/**
	 * init runs inside this method, so the MongoException of a wrong password comes out of
	 * server() itself, as wrongPasswordFailsInit expects.
	 */
	static MongoServer server(String password) throws Exception {
		MongoServer s = new MongoServer();
		s.setHost("127.0.0.1");
		s.setPort(port);
		s.setDbName("test");
		s.setUserName("app");
		s.setPassword(password);
		s.setPoolSize(10);
		s.setBlockSize(5);
		s.init();
		return s;
	}

	/**
	 * Parses shell-style JSON (unquoted keys, single quotes) into DBObjects, or a list of them for
	 * an array, so expected results can be written as text.
	 */
	static Object json(String text) {
		return JSON.parse(text);
	}

	@Test
	void saves() {
		assertEquals(1, m.save("sv", "{uid: 1, name: 'a'}"));
		assertEquals(1, m.save("sv", new BasicDBObject("uid", 2)));
		// With a query, the uid 1 document is replaced whole: the check below finds its name field
		// gone.
		assertEquals(1, m.save("sv", new BasicDBObject("uid", 1), "{uid: 1, age: 5}"));
		assertEquals(1, m.saveOne("sv", new BasicDBObject("uid", 3), new BasicDBObject("uid", 3)));
		assertEquals(2, m.batchSave("sv", List.of(new BasicDBObject("uid", 4), new BasicDBObject("uid", 5))));
		// The five are uid 1 to 5, because the save with a query replaced a document instead of
		// adding one.
		assertEquals(5, m.count("sv"));
		DBObject one = m.findOneByQuery("sv", new BasicDBObject("uid", 1));
		assertEquals(Set.of("_id", "uid", "age"), one.keySet());
	}

	@Test
	void finds() {
		for (int i = 1; i <= 5; i++) {
			m.save("fd", new BasicDBObject("n", i).append("g", i % 2));
		}
		assertEquals(5, m.find("fd").size());
		assertEquals(3, m.find("fd", new BasicDBObject("g", 1)).size());
		assertEquals(2, m.find("fd", null, 2).size());
		assertEquals(Set.of("_id", "g"), m.find("fd", new BasicDBObject("n", 2), new BasicDBObject("g", 1)).get(0).keySet());
		List<Object> page = new ArrayList<>();
		// Sorted on n descending the order is 5, 4, 3, 2, 1; the expected [3, 2] means two are
		// skipped and two are taken.
		m.findByOrder("fd", new BasicDBObject(), 2, 2, "n", -1).forEach(o -> page.add(o.get("n")));
		assertEquals(List.of(3, 2), page);
		assertEquals(2, m.count("fd", new BasicDBObject("g", 0)));
		assertEquals(List.of(2, 4), m.distinctByQuery("fd", "n", new BasicDBObject("g", 0)));
	}

	@Test
	void updates() {
		m.batchSave("up", List.of(new BasicDBObject("uid", 1), new BasicDBObject("uid", 1)));
		// The final find shows a: 1 added beside uid on both uid 1 documents, though the call
		// returns 1.
		assertEquals(1, m.update("up", new HashMap<>(Map.of("uid", 1)), "{a: 1}"));
		// No document has uid 2, so one is inserted from the query and the fields.
		assertEquals(1, m.update("up", new HashMap<>(Map.of("uid", 2)), new BasicDBObject("b", 2)));
		// Unlike update, update4uid changes only one of the two uid 1 documents.
		assertEquals(1, m.update4uid("up", 1, "{c: 3}"));
		assertEquals(1, m.update4uid("up", 3, "{c: 4}"));
		// _id: 0 drops the generated ids so whole documents can be compared with text.
		assertEquals(json("[{uid: 1, a: 1, c: 3}, {uid: 1, a: 1}, {uid: 2, b: 2}, {uid: 3, c: 4}]"), m.find("up", null, new BasicDBObject("_id", 0)));
		Map<Object, Object> key = new HashMap<>(Map.of("liveId", 7));
		m.updateNumber("nm", key, new BasicDBObject("hot", 2));
		// hot is 2 after the first call, 4 after this one and 5 once updateLiveWatchCount below
		// adds its 1.
		assertEquals(1, m.updateNumber("nm", key, new BasicDBObject("hot", 2)));
		Map<Object, Object> add = new HashMap<>(Map.of("liveId", 8, "seconds", 10, "num", 2));
		m.batchUpdateRobotAddNumber("nm", List.of(add, add));
		assertEquals(1, m.updateLiveWatchCount("nm", new HashMap<>(Map.of("liveId", 7, "hot", 1, "real", 2))));
		// A liveId that is absent gives 0 and, as the final find shows, no new document.
		assertEquals(0, m.updateLiveWatchCount("nm", new HashMap<>(Map.of("liveId", 9, "hot", 1))));
		assertEquals(json("[{liveId: 7, hot: 5, real: 2}, {liveId: 8, seconds: 10, num: 4}]"), m.find("nm", null, new BasicDBObject("_id", 0)));
	}

	@Test
	void groups() {
		m.batchSave("gp", List.of((DBObject) json("{liveId: 1, type: 'a', amount: 10, uid: 100}"), (DBObject) json("{liveId: 1, type: 'a', amount: 5, uid: 101}"),
				(DBObject) json("{liveId: 1, type: 'b', amount: 1, uid: 102}"), (DBObject) json("{liveId: 2, type: 'a', amount: 7, uid: 103}")));
		List<String> byType = List.of("type");
		BasicDBObject live1 = new BasicDBObject("liveId", 1);
		// liveId 1 has two type a documents and one type b; MongoStandIn's group turns every
		// number into a double, hence 2.0 and 1.0.
		assertEquals(json("[{type: 'a', count: 2.0}, {type: 'b', count: 1.0}]"), m.countWithGroupByWhere("gp", "liveId", 1, byType));
		assertEquals(json("[{count: 4.0}]"), m.countWithGroupByWhere("gp", "liveId", null, List.of()));
		assertEquals(json("[{liveId: 1.0, count: 2.0}, {liveId: 2.0, count: 1.0}]"), m.countWithGroupByWhere("gp", new BasicDBObject("type", "a"), List.of("liveId")));
		// The initial document and reduce function replace the counting: the type a maximum is
		// max(10, 5) = 10.
		assertEquals(json("[{type: 'a', max: 10.0}, {type: 'b', max: 1.0}]"), m.countWithGroupByWhere("gp", live1, byType, new BasicDBObject("max", 0),
				"function(o, p) { p.max = Math.max(p.max, o.amount); }"));
		// For type a the sum is 10 + 5 = 15, and uids joins each uid with a trailing #.
		assertEquals(json("[{type: 'a', sum: 15.0, count: 2.0, uids: '100#101#'}, {type: 'b', sum: 1.0, count: 1.0, uids: '102#'}]"),
				m.sumAndCountWithGroupByWhere("gp", "liveId", 1, byType, "amount", "uid"));
		assertEquals(json("[{type: 'a', sum: 15.0, count: 2.0}, {type: 'b', sum: 1.0, count: 1.0}]"), m.sumAndCountWithGroupByWhere("gp", live1, byType, "amount"));
		assertEquals(json("[{liveId: 1.0, count: 2.0, sum: '100#101#'}, {liveId: 2.0, count: 1.0, sum: '103#'}]"),
				m.countWithGroupByWhereDistinct("gp", new BasicDBObject("type", "a"), List.of("liveId"), "uid"));
		// This sums the amount of every type a document: 10 + 5 + 7 = 22. A condition that matches
		// nothing gives 0.
		assertEquals(22, m.sumByCondition("gp", new BasicDBObject("type", "a"), List.of(), "amount"));
		assertEquals(0, m.sumByCondition("gp", new BasicDBObject("type", "c"), List.of(), "amount"));
	}

	@Test
	void removes() {
		for (int i = 1; i <= 5; i++) {
			m.save("rm", new BasicDBObject("n", i).append("g", i % 2));
		}
		assertEquals(1, m.remove("rm", new BasicDBObject("n", 1)));
		m.batchRemove("rm", List.of(new BasicDBObject("n", 2), new BasicDBObject("n", 3)));
		// $match keeps n 4, $group sums it to total 4 under _id 0, and $project renames _id to g.
		assertEquals(json("[{g: 0, total: 4}]"), m.collAggregate("rm", new BasicDBObject("$match", new BasicDBObject("g", 0)),
				(DBObject) json("{$group: {_id: '$g', total: {$sum: '$n'}}}"), new BasicDBObject("$project", new BasicDBObject("_id", 0).append("g", "$_id").append("total", 1))).results());
		List<DBObject> popped = m.popRandomData("rm", 1);
		assertEquals(1, popped.size());
		assertEquals(1, m.count("rm"));
		assertNull(m.findOneByQuery("rm", popped.get(0)));
	}

	@Test
	void wrongPasswordFailsInit() {
		assertThrows(MongoException.class, () -> server("wrong"));
	}
}
