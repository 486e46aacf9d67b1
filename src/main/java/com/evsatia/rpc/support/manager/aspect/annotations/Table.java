/*
 * Names, at runtime, the database table a class maps to; the name is empty when not given.
 */
package com.evsatia.rpc.support.manager.aspect.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(value={ElementType.TYPE})
@Retention(value=RetentionPolicy.RUNTIME)
public @interface Table {
	/**
	 * 数据库表名
	 * 
	 * @return
	 */
	String value() default "";
}
