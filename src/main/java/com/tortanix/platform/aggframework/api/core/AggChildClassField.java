/*
 * Pairs a reflected list field with its AggChild or AggChildGrand annotation and an order number;
 * YmtAggObjectUtil creates these, sorts them by no and keys them by field name. Each annotated
 * constructor sets one annotation and leaves the other null.
 */
package com.tortanix.platform.aggframework.api.core;

import com.tortanix.platform.aggframework.api.annotation.AggChild;
import com.tortanix.platform.aggframework.api.annotation.AggChildGrand;

import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;

public class AggChildClassField {
	private AggChildGrand aggChildGrand;
	private AggChild aggChild;
	private Field field;
	private Integer no;

	public AggChildClassField() {

	}

	public AggChildClassField(AggChild aggChild, Field field, Integer no) {
		this.field = field;
		this.aggChild = aggChild;
		this.no = no;
	}
	
	public AggChildClassField(AggChildGrand aggChildGrand, Field field, Integer no) {
		this.field = field;
		this.aggChildGrand = aggChildGrand;
		this.no = no;
	}

	public Class<?> getChildClass() {
		if (field != null) {
			// Takes the first type argument of the field's generic type, so List<Line> gives Line;
			// a field without type arguments fails the ParameterizedType cast with
			// ClassCastException.
			Class<?> childClass = (Class<?>) ((ParameterizedType) field.getGenericType()).getActualTypeArguments()[0];
			return childClass;
		} else {
			return null;
		}
	}

	public Field getField() {
		return field;
	}

	public void setField(Field field) {
		this.field = field;
	}

	public Integer getNo() {
		return no;
	}

	public void setNo(Integer no) {
		this.no = no;
	}

	public AggChildGrand getAggChildGrand() {
		return aggChildGrand;
	}

	public void setAggChildGrand(AggChildGrand aggChildGrand) {
		this.aggChildGrand = aggChildGrand;
	}

	public AggChild getAggChild() {
		return aggChild;
	}

	public void setAggChild(AggChild aggChild) {
		this.aggChild = aggChild;
	}

}
