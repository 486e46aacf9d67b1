/*
 * Produces a random UUID as 32 lowercase hex characters by removing its dashes; main prints one.
 */
package com.evsatia.rpc.support.utils;

import java.util.UUID;

/**
 * 
 * <p>Title: JUUIDUtil</p>  
 * <p>Description: java 生成唯一的id</p>
 */
public class JUUIDUtil {
    
	/**
	 * 生成uuid时使用的同步锁
     */
    static Object mutex = new Object();
    
    public static String createUuid(){
    	// All callers share one lock, so only one UUID is made at a time.
    	synchronized (mutex) {//同步使得每个线程分别得到，具体使用synchronized关键字同步代码块（注意同步锁需要对象）。
			return UUID.randomUUID().toString().replace("-", "");
		}    	
    }
    
    
    public static void main(String[] args) {
		System.out.println(JUUIDUtil.createUuid());
	}
}
