/*
 * Example order head entity mapped to the table example_order, adding a code and a display name to
 * the base entity's fields.
 */
package com.tortanix.example;

import com.tortanix.platform.base.entity.SuperBaseEntity;

import javax.persistence.Entity;
import javax.persistence.Table;

/**
 * 示例：订单表头
 */
@Entity
@Table(name = "example_order")
public class ExampleOrder extends SuperBaseEntity {
	private static final long serialVersionUID = 1L;

	private String code;
	private String name;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
