package com.melveren.common.annotation.db;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * field上加此注解后，则识别此字段是主键
 *
 */
@Target({ElementType.TYPE,ElementType.FIELD,ElementType.METHOD})
@Retention(RetentionPolicy.RUNTIME)
@Documented
public @interface Id {
	//主键的columnname，默认用等于字段名称
    String name() default "";
    //inease（自增）和uuid（自分配）
    String type() default "";
}
