/*
 * Read-only holder for the current page number of a question list reply.
 */
package com.fenlario.common.entity;

import java.io.Serializable;

/**
 * Paging state of a question list reply ("umQuestionPage").
 */
public class PageEnity implements SnsType, Serializable {

    private static final long serialVersionUID = 1L;

    private int currentPage;

    public int getCurrentPage() {
        return currentPage;
    }
}
