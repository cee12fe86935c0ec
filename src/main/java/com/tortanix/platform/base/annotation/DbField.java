/*
 * Runtime-retained field annotation holding a column name, a display name and reference settings:
 * a target class, a key field that defaults to "id", a split pattern, a display field and a
 * display-name property. Every member has a default, so a bare @DbField is valid.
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
public @interface DbField {
	public String dbField() default ""; //dbField  数据库字段名称 一般为id
	public String showName() default ""; 
    public Class<?> referClass() default Object.class;
    public String referField() default "id";
    public String referSplitRegex() default "";
    public String referShowField() default "";
	public String referShowNameProperty() default "";
    
    
}
