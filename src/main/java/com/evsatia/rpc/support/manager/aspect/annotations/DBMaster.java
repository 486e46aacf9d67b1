/*
 * Method marker whose string value, defaulting to "jdbcTemplate", is kept at runtime for
 * reflective lookup.
 */
package com.evsatia.rpc.support.manager.aspect.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 总数据库
 * 
 * @class DBMaster
 */
@Target({ ElementType.METHOD })
@Retention(RetentionPolicy.RUNTIME)
public @interface DBMaster {
	String value() default "jdbcTemplate";
}
