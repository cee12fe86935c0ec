/*
 * Declares a runtime-visible field annotation that marks a child list on an aggregate class;
 * YmtAggObjectUtil reads it through Field.getAnnotation to collect those fields and to order them
 * by no().
 */
package com.tortanix.platform.aggframework.api.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Only fields declared directly on the annotated class are scanned, because the reading code uses
 * getDeclaredFields.
 */
@Documented
@Target(ElementType.FIELD)
@Inherited
@Retention(RetentionPolicy.RUNTIME)
public @interface AggChild {
	/**
	 * 聚合对象子节点实体类的外键在主表的字段名
	 */
    public String primaryField() default "id";
    /**
     * 聚合对象子节点实体类的外键字段名
     */
    public String foreignField();
    /**
     * 标识单据子节点实体类字段是一个聚合对象定义，该值表示中文描述
     */
    public String name();
    /**
     * 标识聚合对象子节点实体类字段是一个聚合对象定义,该值表示排列序号
     */
    public int no();
    /**
     * 标识聚合对象子节点实体类字段是一个聚合对象定义,该值标识子节点的排序属性,默认是聚合对象子节点实体类的id字段
     */
    public String sortProprety() default "";
    /**
     * 标识聚合对象子节点实体类字段是一个聚合对象定义,该值标识子节点的排序方向：默认是"asc"
     */
    public String sortDirection() default "asc";
}
