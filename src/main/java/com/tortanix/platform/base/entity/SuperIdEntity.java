/*
 * Mapped superclass that gives entities a string primary key column named id.
 */
package com.tortanix.platform.base.entity;

import com.tortanix.platform.base.bo.BaseBO;

import javax.persistence.Column;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.MappedSuperclass;

import org.hibernate.annotations.GenericGenerator;

/**
 *
 *
 * <p>文件名称：SuperIdEntity.java         </p>
 * <p>文件描述：主键实体基础类，id 为空时由 Hibernate 生成 </p>
 *
 */
@MappedSuperclass
public class SuperIdEntity extends BaseBO {
	private static final long serialVersionUID = 1L;

	/**
	 * Hibernate's uuid2 strategy produces a 36-character UUID string, which is why the column
	 * length is 36.
	 */
	@Id
	@GeneratedValue(generator = "uuid")
	@GenericGenerator(name = "uuid", strategy = "uuid2")
	@Column(name = "id", length = 36)
	private String id;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}
}
