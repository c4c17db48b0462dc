/*
 * Runtime-retained marker for fields or methods; RmiServer reads it on a class's declared fields
 * and fills each marked field from its clazzMap by field name.
 */
package com.selritra.taskcdw.rmiclient;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 标记Rmi服务对象中需要自动注入的字段
 */
@Documented
@Inherited
@Target(value = { ElementType.FIELD, ElementType.METHOD })
@Retention(RetentionPolicy.RUNTIME)
public @interface AutoRmi {

	public String insert() default "";
	
}
