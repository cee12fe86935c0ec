/*
 * Base class for main entities: getExtendFiled returns the inherited extendFieldValueMap, and
 * @Transient keeps JPA from mapping it as a column.
 */
package com.tortanix.platform.base.entity;

import java.util.Map;

import javax.persistence.MappedSuperclass;
import javax.persistence.Transient;

/**
 *
 *
 * <p>文件名称：SuperBaseEntity.java         </p>
 * <p>文件描述：实体基础类                   </p>
 *
 */
@MappedSuperclass
public class SuperBaseEntity extends SuperIdEntity{
	private static final long serialVersionUID = 1L;

	@Transient
	public Map<String, Object> getExtendFiled() {
		return super.getExtendFieldValueMap();
	}

}
