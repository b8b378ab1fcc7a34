/*
 * Extends the base result with a single string id.
 */
package com.valvanor.ccplus.model;

public class TopReleaseResp extends BaseResult {
    /**
     * 专题编号
     */
    public String id;
}
