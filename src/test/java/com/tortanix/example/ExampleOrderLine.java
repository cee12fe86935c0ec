/*
 * Example order line entity: a child of the order head through orderId, and itself the parent of
 * lot rows.
 */
package com.tortanix.example;

import com.tortanix.platform.aggframework.api.annotation.AggChildGrand;
import com.tortanix.platform.base.entity.SuperBaseEntity;

import java.util.List;

import javax.persistence.Entity;
import javax.persistence.Table;
import javax.persistence.Transient;

/**
 * 示例：订单明细（子表），按 lineNo 排序
 */
@Entity
@Table(name = "example_order_line")
public class ExampleOrderLine extends SuperBaseEntity {
	private static final long serialVersionUID = 1L;

	private String orderId;
	/**
	 * Filled in by save; the service test expects 1..n in list order, renumbered after a line is
	 * removed.
	 */
	private Integer lineNo;
	private String product;
	@Transient
	@AggChildGrand(foreignField = "lineId", sortProprety = "lotNo", desc = "明细批次", no = 1)
	private List<ExampleOrderLot> lots;

	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public Integer getLineNo() {
		return lineNo;
	}

	public void setLineNo(Integer lineNo) {
		this.lineNo = lineNo;
	}

	public String getProduct() {
		return product;
	}

	public void setProduct(String product) {
		this.product = product;
	}

	public List<ExampleOrderLot> getLots() {
		return lots;
	}

	public void setLots(List<ExampleOrderLot> lots) {
		this.lots = lots;
	}
}
