package com.evsatia.rpc.support.manager.aspect.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * rpc API 日志
 * 
 * @class ApiLog
 */
@Target(value={ElementType.METHOD})
@Retention(value= RetentionPolicy.RUNTIME)
public @interface ApiLog {
	/**
	 * 是否打印日志，默认true
	 * 
	 * @return
	 */
	boolean print() default true;
}
