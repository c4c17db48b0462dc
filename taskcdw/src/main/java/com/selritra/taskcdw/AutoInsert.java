/*
 * Runtime annotation on fields or methods; SystemInitHandler fills each field carrying it with the
 * configuration value stored under the field's name.
 */
package com.selritra.taskcdw;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 标记需要按字段名从配置中自动注入的字段
 */
@Documented
@Inherited
@Target({ElementType.FIELD,ElementType.METHOD})
@Retention(RetentionPolicy.RUNTIME)
public @interface AutoInsert {
    String insert() default "write fail";
}
