/*
 * Groups several CacheWipe entries on one method, since CacheWipe itself has no Repeatable marker;
 * the list defaults to empty.
 */
package com.evsatia.rpc.support.manager.aspect.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 缓存清除
 * 
 * @class CacheWipes
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.METHOD })
public @interface CacheWipes {
	CacheWipe[] value() default {};
}
