package com.evsatia.rpc.support.manager.aspect.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 时间转换
 * 
 * @class FormatTime
 */
@Target(value={ElementType.FIELD})
@Retention(value=RetentionPolicy.RUNTIME)
public @interface FormatTime {
	/**
	 * 时间格式类型，默认minutes
	 * 
	 * @return
	 */
	String value() default "minutes";

	/**
	 * 默认空值，字符串
	 * 
	 * @return
	 */
	String nullValue() default "";
}
