/*
 * Holds the paging state of a library list: current page, page size and record start, each an int
 * stored exactly as set.
 */
package com.fenlario.model.library;

import com.fenlario.common.entity.SnsType;

import java.io.Serializable;

/**
 * 知识库数据分页数据Bean 实体类
 * @fileName LibraryPageResult.java
 */
public class LibraryPageResult implements SnsType, Serializable {

	private static final long serialVersionUID = 1L;

	private int currentPage;
	
	private int pageSize;
	
	/**
	 * Not computed from currentPage and pageSize here; it defaults to 0 and holds whatever the
	 * setter receives.
	 */
	private int recordStart;

	public int getCurrentPage() {
		return currentPage;
	}

	public int getPageSize() {
		return pageSize;
	}

	public int getRecordStart() {
		return recordStart;
	}

	public void setCurrentPage(int currentPage) {
		this.currentPage = currentPage;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

	public void setRecordStart(int recordStart) {
		this.recordStart = recordStart;
	}
}
