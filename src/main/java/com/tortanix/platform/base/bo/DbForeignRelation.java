/*
 * Describes one foreign-key reference to a table. It records which table refers, the referring
 * entity class, and the referring column both as a Java property name and as a database column
 * name. It is a plain holder with no logic.
 */
package com.tortanix.platform.base.bo;

/**
 *
 * <p>文件名称：DbForeignRelation          </p>
 * <p>文件描述：表外键引用关系               </p>
 *
 */
public class DbForeignRelation {
	/** 引用方的表名称 */
	private String dbName;
	/** 引用方的属性名称 */
	private String propertyField;
	/** 引用方的字段名称，如 user_id */
	private String relationField;
	/** 引用方的实体类 */
	private Class<?> entityClass;

	public String getDbName() {
		return dbName;
	}

	public void setDbName(String dbName) {
		this.dbName = dbName;
	}

	public String getPropertyField() {
		return propertyField;
	}

	public void setPropertyField(String propertyField) {
		this.propertyField = propertyField;
	}

	/**
	 * relationField is the column form, such as user_id, while propertyField holds the matching
	 * property; nothing here keeps the two in step.
	 */
	public String getRelationField() {
		return relationField;
	}

	public void setRelationField(String relationField) {
		this.relationField = relationField;
	}

	public Class<?> getEntityClass() {
		return entityClass;
	}

	public void setEntityClass(Class<?> entityClass) {
		this.entityClass = entityClass;
	}
}
