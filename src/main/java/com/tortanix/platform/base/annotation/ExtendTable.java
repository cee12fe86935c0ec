/*
 * Runtime-retained type annotation naming a required source entity class. It is meta-annotated
 * with Spring's @Component, so component scanning registers classes that carry it as beans.
 */
package com.tortanix.platform.base.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.springframework.stereotype.Component;

@Component
@Documented
@Target(ElementType.TYPE)
@Inherited
@Retention(RetentionPolicy.RUNTIME)
public @interface ExtendTable {
	public Class<?> sourceEntity();
}
