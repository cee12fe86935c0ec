/*
 * Declares a runtime field annotation for the head field of an aggregate class;
 * YmtAggObjectUtil.getAggHeadField throws unless exactly one declared field of the class carries
 * it.
 */
package com.tortanix.platform.aggframework.api.annotation;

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
public @interface AggHead {   
    /**
	 * 标识单据主单属性字段是主单对象,该值标识主表的外键
	 */
    public String primaryField() default "id";
    
    /**
     * 标识单据主单属性字段是主单对象,该值标识主单的中文描述
     */
    public String name() default "";
}
