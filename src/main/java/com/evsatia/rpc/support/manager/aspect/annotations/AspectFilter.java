/*
 * Runtime method marker carrying a class list and an integer pr, both read through reflection.
 */
package com.evsatia.rpc.support.manager.aspect.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 切面过滤标签
 * 
 * pr默认为0
 * 
 * @class AspectFilter.java
 */
@Target(value = { ElementType.METHOD })
@Retention(value = RetentionPolicy.RUNTIME)
public @interface AspectFilter {

	// When no classes are given, the list holds only AspectFilter itself.
	public abstract Class<?>[] value() default {AspectFilter.class};
	public abstract int pr() default 0;
}
