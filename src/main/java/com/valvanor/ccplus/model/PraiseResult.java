/*
 * Extends the base result with one integer, praisedCount.
 */
package com.valvanor.ccplus.model;

public class PraiseResult extends BaseResult {
    public int    praisedCount;
}
