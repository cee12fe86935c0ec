/*
 * Holds one page of query results: the page number counted from 1, the page size, the total count,
 * the total pages and the rows of the current page. The setters do no arithmetic, so totalPage is
 * not derived from totalCount and pageSize here. Whoever fills the page must set it consistently;
 * for example, 23 rows at size 10 gives 3 pages.
 */
package com.tortanix.platform.base.bo;

import java.util.List;

/**
 *
 * <p>文件名称：Page                      </p>
 * <p>文件描述：分页对象，页码从1开始        </p>
 *
 */
public class Page<T> {
	/** 页码，从1开始 */
	private Integer pageNo;
	/** 每页条数 */
	private Integer pageSize;
	/** 总条数 */
	private Integer totalCount;
	/** 总页数 */
	private Integer totalPage;
	/** 当前页数据 */
	private List<T> listData;
	/** 临时数据（SQL查询的行Map） */
	private Object tempData;

	public Integer getPageNo() {
		return pageNo;
	}

	public void setPageNo(Integer pageNo) {
		this.pageNo = pageNo;
	}

	public Integer getPageSize() {
		return pageSize;
	}

	public void setPageSize(Integer pageSize) {
		this.pageSize = pageSize;
	}

	public Integer getTotalCount() {
		return totalCount;
	}

	public void setTotalCount(Integer totalCount) {
		this.totalCount = totalCount;
	}

	public Integer getTotalPage() {
		return totalPage;
	}

	public void setTotalPage(Integer totalPage) {
		this.totalPage = totalPage;
	}

	public List<T> getListData() {
		return listData;
	}

	public void setListData(List<T> listData) {
		this.listData = listData;
	}

	/**
	 * tempData is untyped; per the field comment it carries the row maps of an SQL query, so
	 * callers must cast it themselves.
	 */
	public Object getTempData() {
		return tempData;
	}

	public void setTempData(Object tempData) {
		this.tempData = tempData;
	}
}
