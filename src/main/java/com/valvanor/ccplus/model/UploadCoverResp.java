/*
 * Result of a cover upload, adding the preview URL of the uploaded file to the base result.
 */
package com.valvanor.ccplus.model;

public class UploadCoverResp extends BaseResult {
    public String filePreviewUrl;
}
