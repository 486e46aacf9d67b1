/*
 * Names, at runtime, the database column a field maps to; the name is empty when not given.
 */
package com.evsatia.rpc.support.manager.aspect.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(value={ElementType.FIELD})
@Retention(value=RetentionPolicy.RUNTIME)
public @interface Column {
	/**
	 * 数据库字段名
	 * 
	 * @return
	 */
	String value() default "";
	
}
