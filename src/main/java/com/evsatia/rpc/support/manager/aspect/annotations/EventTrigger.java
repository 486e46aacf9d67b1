package com.evsatia.rpc.support.manager.aspect.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 赠送礼物触发器
 * 
 * @class EventTrigger
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface EventTrigger {
	/**
	 * 礼物主键id
	 * 
	 * @return
	 */
	String  value();

	/**
	 * 在参数上的字段
	 * 
	 * @return
	 */
	String giftFieldName() default("");
}
