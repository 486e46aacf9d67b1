/*
 * Test task with four methods that each run at the start of every hour and return their own name.
 * key gives the field name a method is registered under: the class name, a dot, then the method
 * name.
 */
package com.evsatia.rpc.support.common;

import org.springframework.scheduling.annotation.Scheduled;

public class AopTask extends BaseTask {

	public static String key(String method) {
		return AopTask.class.getName() + "." + method;
	}

	@Scheduled(cron = "0 0 * * * ?")
	public String a() {
		return "a";
	}

	@Scheduled(cron = "0 0 * * * ?")
	public String b() {
		return "b";
	}

	@Scheduled(cron = "0 0 * * * ?")
	public String c() {
		return "c";
	}

	@Scheduled(cron = "0 0 * * * ?")
	public String d() {
		return "d";
	}
}
