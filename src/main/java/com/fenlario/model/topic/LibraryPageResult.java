/*
 * Carries paging data for a library listing as three ints that default to 0: current page, page
 * size and record start. Nothing here computes one from the others, so callers must keep them
 * consistent.
 */
package com.fenlario.model.topic;

import com.fenlario.common.entity.SnsType;

import java.io.Serializable;

public class LibraryPageResult implements SnsType, Serializable {

    private static final long serialVersionUID = 1;

    private int currentPage;
    private int pageSize;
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
