/*
 * Paged response of TopicComment items, with page counters and a filePreviewUrl string.
 */
package com.valvanor.ccplus.model;

import java.util.List;

public class ActivityCommentResp extends BaseResult {

    public int totalPages;
    public int currentPage;
    public int pageRows;
    public int totalRecords;
    public String filePreviewUrl;
    public List<TopicComment> list;
}
