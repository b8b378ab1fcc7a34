/*
 * Paged comment response like ActivityCommentResp, with a separate total field alongside
 * totalRecords.
 */
package com.valvanor.ccplus.model;

import java.util.List;

public class FreshCommentResp extends BaseResult {

    public int totalPages;
    public int currentPage;
    public int pageRows;
    public int totalRecords;
    public int total;
    public String filePreviewUrl;
    public List<TopicComment> list;
}
