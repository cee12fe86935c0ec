/*
 * Carries one extension service registration for an aggregate object: the service class and the
 * sequence number it is arranged by.
 */
package com.tortanix.platform.aggframework.api.dto;

/**
 * 聚合对象扩展服务：排列序号与服务类
 */
public class AggObjectExtServiceDto {
	/** 排列序号 */
	private Integer no;
	/** 扩展服务类 */
	private Class<?> extService;

	public Integer getNo() {
		return no;
	}

	public void setNo(Integer no) {
		this.no = no;
	}

	public Class<?> getExtService() {
		return extService;
	}

	public void setExtService(Class<?> extService) {
		this.extService = extService;
	}
}
