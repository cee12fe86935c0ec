/*
 * Example lot entity at the grandchild level, pointing to its order line through lineId.
 */
package com.tortanix.example;

import com.tortanix.platform.base.entity.SuperBaseEntity;

import javax.persistence.Entity;
import javax.persistence.Table;

/**
 * 示例：明细批次（孙子表）
 */
@Entity
@Table(name = "example_order_lot")
public class ExampleOrderLot extends SuperBaseEntity {
	private static final long serialVersionUID = 1L;

	private String lineId;
	/**
	 * Filled in by save in list order, so the first lot gets 1; the service test checks 1..5 for
	 * five lots.
	 */
	private Integer lotNo;
	private String lot;

	public String getLineId() {
		return lineId;
	}

	public void setLineId(String lineId) {
		this.lineId = lineId;
	}

	public Integer getLotNo() {
		return lotNo;
	}

	public void setLotNo(Integer lotNo) {
		this.lotNo = lotNo;
	}

	public String getLot() {
		return lot;
	}

	public void setLot(String lot) {
		this.lot = lot;
	}
}
