/*
 * Declares the class-level marker that YmtAggObjectUtil.isAggObject looks for; because it is
 * meta-annotated with @Component, Spring component scanning also registers classes carrying it as
 * beans.
 */
package com.tortanix.platform.aggframework.api.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.springframework.stereotype.Component;

@Documented
@Target(ElementType.TYPE)
@Inherited
@Retention(RetentionPolicy.RUNTIME)
@Component
public @interface AggObject {
	/**
	 * 标识实体类是一个聚合对象定义,该值表示中文描述
	 */
	public String name();
}
