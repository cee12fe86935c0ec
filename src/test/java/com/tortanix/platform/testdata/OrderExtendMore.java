/*
 * Second extension table for ExampleOrder, stored in order_extend_more and adding a priority
 * column. It extends SuperBaseExtendEntity directly, which startup requires before registering it.
 */
package com.tortanix.platform.testdata;

import com.tortanix.example.ExampleOrder;
import com.tortanix.platform.base.annotation.ExtendTable;
import com.tortanix.platform.base.entity.SuperBaseExtendEntity;

import javax.persistence.Entity;
import javax.persistence.Table;

/**
 * 测试：订单表头的第二张扩展表
 */
@Entity
@Table(name = "order_extend_more")
@ExtendTable(sourceEntity = ExampleOrder.class)
public class OrderExtendMore extends SuperBaseExtendEntity {
	private static final long serialVersionUID = 1L;

	private Integer priority;

	public Integer getPriority() {
		return priority;
	}

	public void setPriority(Integer priority) {
		this.priority = priority;
	}
}
