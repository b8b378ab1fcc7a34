/*
 * Pairs one page of Library documents with its LibraryPageResult paging data; both are null until
 * set.
 */
package com.fenlario.model.library;

import com.fenlario.common.entity.Group;
import com.fenlario.common.entity.SnsType;

import java.io.Serializable;

/**
 * 知识库实体类
 * 
 * @fileName LibraryResult.java
 */
public class LibraryResult implements SnsType, Serializable {

    private static final long serialVersionUID = 1L;

    private Group<Library> docLibraryList;
    
    /**
     * Set separately from docLibraryList, so nothing in this class keeps the two in step.
     */
    private LibraryPageResult docLibraryPage;

	public Group<Library> getDocLibraryList() {
		return docLibraryList;
	}

	public LibraryPageResult getDocLibraryPage() {
		return docLibraryPage;
	}

	public void setDocLibraryList(Group<Library> docLibraryList) {
		this.docLibraryList = docLibraryList;
	}

	public void setDocLibraryPage(LibraryPageResult docLibraryPage) {
		this.docLibraryPage = docLibraryPage;
	}
}
