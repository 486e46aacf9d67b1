package com.evsatia.rpc.support.manager.aspect.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 参数检查注解<br>
 * 参数格式检查，null检查<br>
 * 
 * @class ParamCheck
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.FIELD, ElementType.PARAMETER })
public @interface ParamCheck {
	/**
	 * 参数格式
	 * 
	 * @return
	 */
	String format() default "";

	/**
	 * 是否允许为空
	 * 
	 * @return
	 */
	boolean allowNull() default false;

	/**
	 * 错误信息
	 * 
	 * @return
	 */
	String errorMsg() default "";

	/**
	 * null检查或关系字段名解析
	 * 
	 * @return
	 */
	String[] orNulls() default {};
}
