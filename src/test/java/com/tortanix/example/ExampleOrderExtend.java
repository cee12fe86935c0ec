/*
 * Example extension table example_order_extend, attached to ExampleOrder through @ExtendTable and
 * holding a remark column; ExampleApplication puts a remark entry into the head's extension map.
 */
package com.tortanix.example;

import com.tortanix.platform.base.annotation.ExtendTable;
import com.tortanix.platform.base.entity.SuperBaseExtendEntity;

import javax.persistence.Entity;
import javax.persistence.Table;

/**
 * 示例：订单表头的扩展表
 */
@Entity
@Table(name = "example_order_extend")
@ExtendTable(sourceEntity = ExampleOrder.class)
public class ExampleOrderExtend extends SuperBaseExtendEntity {
	private static final long serialVersionUID = 1L;

	private String remark;

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}
}
