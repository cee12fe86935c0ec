/*
 * Declares a class-level annotation naming an aggregate class in aggObject() and an order number
 * in no(); its @Service meta-annotation makes annotated classes Spring beans under component
 * scanning.
 */
package com.tortanix.platform.aggframework.api.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.springframework.stereotype.Service;

@Documented
@Target(ElementType.TYPE)
@Inherited
@Retention(RetentionPolicy.RUNTIME)
@Service
public @interface AggObjectExtService {
	/**
	 * 标识聚合对象来源类名
	 */
	public Class<?> aggObject();
	/**
	 * 该值表示排列序号
	 */
	public int no();
}
