/*
 * Runtime-retained field annotation that names a referenced class, its key field and the field to
 * show. Unlike DbField, none of the three members has a default, so each use must supply all of
 * them.
 */
package com.tortanix.platform.base.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Documented
@Target(ElementType.FIELD)
@Inherited
@Retention(RetentionPolicy.RUNTIME)
public @interface DbFieldRefer {
	public Class<?> referClass();
	public String referField();
	public String referShowField();
}
