/*
 * Pairs one page of Library documents, held in a Group, with the LibraryPageResult that describes
 * that page, under the keys docLibraryList and docLibraryPage. Either field is null when absent
 * from the response.
 */
package com.fenlario.model.topic;

import com.fenlario.common.entity.Group;
import com.fenlario.common.entity.SnsType;

import java.io.Serializable;

public class LibraryResult implements SnsType, Serializable {

    private static final long serialVersionUID = 1;

    private Group<Library> docLibraryList;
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
