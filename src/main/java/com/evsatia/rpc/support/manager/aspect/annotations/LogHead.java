/*
 * Kept at runtime for AspectUtil.getClassLog and getMethodLog, which return null without it.
 */
package com.evsatia.rpc.support.manager.aspect.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 日志模块名，写在类或方法上
 * 
 * @class LogHead
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.TYPE, ElementType.METHOD })
public @interface LogHead {
	// An empty module gives no bracket prefix in BaseLogger.
	String value() default "";
}
