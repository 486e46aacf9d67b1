package com.evsatia.rpc.support.manager.aspect.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 缓存清除
 * 
 * @class CacheWipe
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.METHOD })
public @interface CacheWipe {
	/**
	 * 缓存名
	 * 
	 * @return
	 */
	String key();

	/**
	 * 对象字段名
	 * 
	 * @return
	 */
	String[] pkField() default "";

	/**
	 * 是否比对全部字段值(AND)
	 * 
	 * @return
	 */
	boolean matchAll() default false;

	/**
	 * 数据库索引，默认0
	 * 
	 * @return
	 */
	int db() default 0;
}
