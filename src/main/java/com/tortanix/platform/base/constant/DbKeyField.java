/*
 * Holds database key-field name constants; ID is the column "id".
 */
package com.tortanix.platform.base.constant;

/**
 * 
 * <p>Title:DbKeyField</p>
 * <p>Description:数据库关键字段常量</p>
 */
public interface DbKeyField {
	public final static String ID="id";
}
