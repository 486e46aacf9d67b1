/*
 * Hands out ids from one static generator shared by every caller.
 */
package com.evsatia.rpc.support.utils.key;

public class KeyUtil {
	
	static SnowflakeIdWorker idWorker = new SnowflakeIdWorker(0, 0);//雪花算法生产ID，详情看SnowflakeIdWorker.java
	
	public static Long getId() {
		return idWorker.nextId();
	}
}
