/*
 * Example aggregate that pairs one order head with its list of order lines.
 */
package com.tortanix.example;

import com.tortanix.platform.aggframework.api.annotation.AggChild;
import com.tortanix.platform.aggframework.api.annotation.AggHead;
import com.tortanix.platform.aggframework.api.annotation.AggObject;

import java.util.List;

/**
 * 示例：订单聚合对象
 */
@AggObject(name = "订单")
public class ExampleOrderAgg {
	@AggHead(name = "订单表头")
	private ExampleOrder order;
	/**
	 * Each line links to the head through its orderId property, and loaded lines are ordered by
	 * lineNo.
	 */
	@AggChild(foreignField = "orderId", name = "订单明细", no = 1, sortProprety = "lineNo")
	private List<ExampleOrderLine> lines;

	public ExampleOrder getOrder() {
		return order;
	}

	public void setOrder(ExampleOrder order) {
		this.order = order;
	}

	public List<ExampleOrderLine> getLines() {
		return lines;
	}

	public void setLines(List<ExampleOrderLine> lines) {
		this.lines = lines;
	}
}
