/*
 * Declares a runtime-visible field annotation for grandchild lists declared on a child entity
 * class, read by the grandchild helpers in YmtAggObjectUtil.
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
public @interface AggChildGrand {
    public String foreignField();
    /**
     * 聚合对象子节点实体类的主键字段名
     */
    public String primaryField() default "id";
    
    /**
     * 标识聚合对象子节点实体类字段是一个聚合对象定义,该值标识子节点的排序属性,默认是聚合对象子节点实体类的id字段
     */
    public String sortProprety() default "";
    
    public String desc();
    
    /**
     * Copied into AggChildClassField.no and used to sort grandchild fields ascending.
     */
    public int no();
}
