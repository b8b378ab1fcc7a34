/*
 * Reply-deletion result that adds commentCount to the BaseResult fields.
 */
package com.valvanor.ccplus.model;

public class DeleteReplyResp extends BaseResult {

    public int commentCount;
}
