/*
 * Fixture beans for SupportAspectTest, each carrying one aspect annotation around a body small
 * enough that its return value, its exception or the static runs counter shows what the aspect
 * did. Every CacheWrite body bumps runs, so a call answered from Redis leaves the counter
 * unchanged. AopSvc reaches AopPay through an injected field, so order() calls create() on the
 * container's bean and nests AopPay's LogHead inside its own.
 */
package com.evsatia.rpc.support.manager.aspect;

import com.evsatia.rpc.support.common.BaseLogger;
import com.evsatia.rpc.support.common.cmd.ResCodeEnum;
import com.evsatia.rpc.support.manager.aspect.annotations.CacheWipe;
import com.evsatia.rpc.support.manager.aspect.annotations.CacheWipes;
import com.evsatia.rpc.support.manager.aspect.annotations.CacheWrite;
import com.evsatia.rpc.support.manager.aspect.annotations.DBMaster;
import com.evsatia.rpc.support.manager.aspect.annotations.DeBug;
import com.evsatia.rpc.support.manager.aspect.annotations.LogHead;
import com.evsatia.rpc.support.manager.dbhandler.JdbcHandler;
import com.evsatia.rpc.support.utils.AspectUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.annotation.Resource;

import org.springframework.scheduling.annotation.Scheduled;

class AopSvc {

	/**
	 * Shared with AopPay and the test, so every fixture line goes through one logger whose output
	 * the LogHead test captures.
	 */
	static final BaseLogger LOG = BaseLogger.getLogger(AopSvc.class);
	/**
	 * Counts executions of CacheWrite bodies only; static and unsynchronized, and the test sets it
	 * to zero before counting.
	 */
	static int runs;
	@Resource
	JdbcHandler jdbcHandler;
	@Resource
	AopPay pay;

	/**
	 * Never returns: true throws an Error and false a RuntimeException, so the test can check that
	 * both kinds reach the caller unchanged.
	 */
	@DeBug
	public String debug(boolean error) {
		if (error) {
			throw new AssertionError();
		}
		throw new IllegalStateException();
	}

	@DBMaster
	public String master(boolean fail) {
		// One string carries both the template the thread has selected and the row that was read,
		// so it shows the routing choice and the database the query reached; the failing path puts
		// the same string in its exception message.
		String read = AspectUtil.getCurrDBTemplate() + ":" + read();
		if (fail) {
			throw new IllegalStateException(read);
		}
		return read;
	}

	/**
	 * No annotation: called from outside, the test gets the slave's row, while master() calling it
	 * on this gets the master's.
	 */
	public String read() {
		return jdbcHandler.queryOneBySql(String.class, "SELECT name FROM aop_route");
	}

	@LogHead("order")
	public void order() {
		pay.create();
		LOG.info("~back");
	}

	/**
	 * No validTime, so the test expects a key in db 0 living over 86000 seconds, built as the
	 * prefix plus the arguments as a JSON array.
	 */
	@CacheWrite(key = "aop:s")
	public String text(String a, int b) {
		runs++;
		return a + b;
	}

	/**
	 * The test expects the key in db 3 with an expiry of at most 100 seconds.
	 */
	@CacheWrite(key = "aop:l", validTime = 100, db = 3)
	public List<Item> list(String name) {
		runs++;
		return new ArrayList<>(List.of(new Item(1, name)));
	}

	@CacheWrite(key = "aop:e")
	public List<Item> empty() {
		runs++;
		return Collections.emptyList();
	}

	/**
	 * The key uses the item's id and the argument k, so item(Item(5, ...), "z") maps to aop:b:5:z
	 * whatever the name.
	 */
	@CacheWrite(key = "aop:b", pkField = {"id", "k"})
	public Item item(Item item, String k) {
		runs++;
		return item;
	}

	/**
	 * Odd cannot be serialized, so no key can be made and the body runs on every call.
	 */
	@CacheWrite(key = "aop:f")
	public int odd(Odd odd) {
		runs++;
		return odd.n;
	}

	/**
	 * The test expects a null result to leave no key, so this body runs on each call.
	 */
	@CacheWrite(key = "aop:n")
	public String none() {
		runs++;
		return null;
	}

	@CacheWipe(key = "aop:p", pkField = "id")
	public void wipe(int id) {
	}

	/**
	 * The body throws, yet the test expects both keys, in db 0 and db 3, to be gone afterwards.
	 */
	@CacheWipes({@CacheWipe(key = "aop:w"), @CacheWipe(key = "aop:x", db = 3)})
	public void wipes() {
		throw new IllegalStateException();
	}

	/**
	 * A null argument throws with message "boom", which the monitor test expects to see recorded
	 * as the call's output.
	 */
	public String echo(String s) {
		if (s == null) {
			throw new IllegalStateException("boom");
		}
		return s + "!";
	}

	public String reply(ResCodeEnum code) {
		return code.getMsg();
	}

	/**
	 * Called directly by the tests; they expect its value back and no monitor record under its
	 * key.
	 */
	@Scheduled(cron = "0 0 * * * ?")
	public String tick() {
		return "t";
	}
}

/**
 * The class-level LogHead applies to every method; called inside order() the prefix becomes
 * "[order_Pay.create]", and charge() with its own LogHead gets "[Pay.Charge]".
 */
@LogHead("Pay")
class AopPay {

	public void create() {
		AopSvc.LOG.info("~in");
	}

	@LogHead("Charge")
	public void charge() {
		AopSvc.LOG.info("~c");
		throw new IllegalStateException();
	}
}

/**
 * The id field is read by the pkField rule of AopSvc.item.
 */
class Item {

	int id;
	String name;

	Item(int id, String name) {
		this.id = id;
		this.name = name;
	}
}

/** A bean that fastjson cannot write, so no cache key can be built from it. */
class Odd {

	int n;

	Odd(int n) {
		this.n = n;
	}

	/**
	 * Throws on every call, so a serializer reading properties through getters fails on any Odd.
	 */
	public int getN() {
		throw new IllegalStateException();
	}
}
