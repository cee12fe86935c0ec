/*
 * Base class for extension-table entities, whose two columns link a row to its main record.
 * PlatformExtendTableService writes the main entity's id and @Table name into them and finds rows
 * by foreignTableId, and PlatformStart only accepts extension classes that extend this class
 * directly.
 */
package com.tortanix.platform.base.entity;

import javax.persistence.Column;
import javax.persistence.MappedSuperclass;

/**
 *
 *
 * <p>文件名称：SuperBaseExtendEntity.java         </p>
 * <p>文件描述：扩展表实体基础类                         </p>
 *
 */
@MappedSuperclass
public class SuperBaseExtendEntity extends SuperIdEntity{
	private static final long serialVersionUID = 1L;
	/** 外部关联表ID */
	@Column(name = "foreign_table_id")
	private String foreignTableId;
	/** 主表名称 */
	@Column(name = "foreign_table_name")
	private String foreignTableName;

	public String getForeignTableId() {
		return foreignTableId;
	}

	public void setForeignTableId(String foreignTableId) {
		this.foreignTableId = foreignTableId;
	}

	public String getForeignTableName() {
		return foreignTableName;
	}

	public void setForeignTableName(String foreignTableName) {
		this.foreignTableName = foreignTableName;
	}
}
