package com.evsatia.rpc.support.manager.aspect.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 缓存写入
 * 
 * @class CacheWrite
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.METHOD })
public @interface CacheWrite {
	/**
	 * 缓存名，为空时取方法的缓存key
	 */
	String key() default "";

	/**
	 * 参数或参数对象的字段名，为空时按全部参数生成key
	 */
	String[] pkField() default {};

	/**
	 * 有效时间(秒)，0为86400
	 */
	int validTime() default 0;

	/**
	 * 数据库索引，默认0
	 */
	int db() default 0;
}
