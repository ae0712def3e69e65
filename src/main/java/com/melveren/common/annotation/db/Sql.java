/*
 * Runtime annotation for methods and types. Its SQL string defaults to empty, and its class array
 * defaults to no entries.
 */
package com.melveren.common.annotation.db;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.springframework.web.bind.annotation.Mapping;

/**
 * 此字段用于分析sql
 */
@Target({ ElementType.METHOD, ElementType.TYPE })
@Retention(RetentionPolicy.RUNTIME)
@Documented
@Mapping
public @interface Sql {
	String value() default "";
	Class<?>[] type() default {};
}
