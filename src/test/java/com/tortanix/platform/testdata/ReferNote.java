/*
 * Entity in refer_note that points at ExampleOrder and ExampleOrderLine by stored ids, used for
 * refer display filling and index generation. A DbField names the referenced class, the columns to
 * show and the transient properties that receive them. A DbFieldRefer fills a transient property
 * by way of another id field. The @Index on orderId lets startup skip order_id while still
 * proposing an index for order_ids.
 */
package com.tortanix.platform.testdata;

import com.tortanix.example.ExampleOrder;
import com.tortanix.example.ExampleOrderLine;
import com.tortanix.platform.base.annotation.DbField;
import com.tortanix.platform.base.annotation.DbFieldRefer;
import com.tortanix.platform.base.entity.SuperBaseEntity;

import javax.persistence.Entity;
import javax.persistence.Index;
import javax.persistence.Table;
import javax.persistence.Transient;

/**
 * 测试：引用订单与订单明细的实体，order_id 有索引，order_ids 没有
 */
@Entity
@Table(name = "refer_note", indexes = @Index(columnList = "orderId"))
public class ReferNote extends SuperBaseEntity {
	private static final long serialVersionUID = 1L;

	/**
	 * Only referClass is given, so this field adds a foreign relation on order_id but fills
	 * nothing.
	 */
	@DbField(referClass = ExampleOrder.class)
	private String orderId;
	/**
	 * The ids are split on ",", and each show field goes to the property at the same position:
	 * name goes to orderNames and code to orderCodes. For "id1,id2" the results are "甲,乙" and
	 * "R-1,R-2".
	 */
	@DbField(referClass = ExampleOrder.class, referShowField = "name,code", referShowNameProperty = "orderNames,orderCodes", referSplitRegex = ",")
	private String orderIds;
	@Transient
	private String orderNames;
	@Transient
	private String orderCodes;
	/**
	 * Filled with the code of the order whose id is held in orderId; it is not stored, so it is
	 * recomputed on each load.
	 */
	@Transient
	@DbFieldRefer(referClass = ExampleOrder.class, referField = "orderId", referShowField = "code")
	private String orderCode;
	/**
	 * Resolved against ExampleOrderLine, even when the id also matches an order.
	 */
	@DbField(referClass = ExampleOrderLine.class, referShowField = "product", referShowNameProperty = "lineProduct")
	private String lineId;
	@Transient
	private String lineProduct;

	public String getLineId() {
		return lineId;
	}

	public void setLineId(String lineId) {
		this.lineId = lineId;
	}

	public String getLineProduct() {
		return lineProduct;
	}

	public void setLineProduct(String lineProduct) {
		this.lineProduct = lineProduct;
	}

	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public String getOrderIds() {
		return orderIds;
	}

	public void setOrderIds(String orderIds) {
		this.orderIds = orderIds;
	}

	public String getOrderNames() {
		return orderNames;
	}

	public void setOrderNames(String orderNames) {
		this.orderNames = orderNames;
	}

	public String getOrderCodes() {
		return orderCodes;
	}

	public void setOrderCodes(String orderCodes) {
		this.orderCodes = orderCodes;
	}

	public String getOrderCode() {
		return orderCode;
	}

	public void setOrderCode(String orderCode) {
		this.orderCode = orderCode;
	}
}
