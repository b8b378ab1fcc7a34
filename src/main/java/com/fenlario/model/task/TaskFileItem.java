/*
 * Describes one stored task file, with ids, size, paths and creator data kept as plain fields
 * behind accessors. Two static helpers compare a string against extension lists loaded from the
 * app's resources: isAttachment uses R.array.attachfileExt and isPicture uses R.array.picfileExt.
 * Both need a Context and reload the array on every call, and neither reads the instance fields.
 */
package com.fenlario.model.task;

import android.content.Context;

import com.valvanor.ccplus.R;

import java.io.Serializable;
import java.util.Arrays;
import java.util.List;

public class TaskFileItem implements Serializable {

    /**
     * Fixed serial version. Changing it breaks deserialization of instances written with the old
     * value.
     */
    private static final long serialVersionUID = 1L;
    int categoryId;
    int createMbrId;
    String createMbrName;
    String createTime;
    int extId;
    /**
     * An int, so the largest size it can hold is Integer.MAX_VALUE bytes.
     */
    int fileBytes;
    String filePath;
    String fileType;
    int id;
    /**
     * A numeric flag with no boolean accessor, so callers compare the number themselves.
     */
    int isDel;
    String originalFileName;
    int ownerOrgId;
    String saveOperation;
    String shortpath;
    String swfpath;

    /**
     * Returns true only when fileUrl equals a whole entry of the array. List.contains uses equals,
     * so the match is exact and case-sensitive. For example, if the array had the entry pdf, then
     * pdf would return true but report.pdf would return false. An empty resource array makes this
     * always false.
     */
    public static boolean isAttachment(Context context, String fileUrl) {
        List<String> exts = Arrays.asList(context.getResources().
                getStringArray(R.array.attachfileExt));
        if (exts.contains(fileUrl)) {
            return true;
        }
        return false;
    }

    /**
     * Same exact-match rule as isAttachment, applied to the picture array. A string found in both
     * arrays passes both checks.
     */
    public static boolean isPicture(Context context, String fileUrl) {
        List<String> exts = Arrays.asList(context.getResources().
                getStringArray(R.array.picfileExt));
        if (exts.contains(fileUrl)) {
            return true;
        }
        return false;
    }

    public int getCategoryId() {
        return categoryId;
    }

    public int getCreateMbrId() {
        return createMbrId;
    }

    public String getCreateMbrName() {
        return createMbrName;
    }

    public String getCreateTime() {
        return createTime;
    }

    public int getExtId() {
        return extId;
    }

    public int getFileBytes() {
        return fileBytes;
    }

    public String getFilePath() {
        return filePath;
    }

    public String getFileType() {
        return fileType;
    }

    public int getId() {
        return id;
    }

    public int getIsDel() {
        return isDel;
    }

    public String getOriginalFileName() {
        return originalFileName;
    }

    public int getOwnerOrgId() {
        return ownerOrgId;
    }

    public String getSaveOperation() {
        return saveOperation;
    }

    public String getShortpath() {
        return shortpath;
    }

    public String getSwfpath() {
        return swfpath;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    public void setCreateMbrId(int createMbrId) {
        this.createMbrId = createMbrId;
    }

    public void setCreateMbrName(String createMbrName) {
        this.createMbrName = createMbrName;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setExtId(int extId) {
        this.extId = extId;
    }

    public void setFileBytes(int fileBytes) {
        this.fileBytes = fileBytes;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public void setFileType(String fileType) {
        this.fileType = fileType;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setIsDel(int isDel) {
        this.isDel = isDel;
    }

    public void setOriginalFileName(String originalFileName) {
        this.originalFileName = originalFileName;
    }

    public void setOwnerOrgId(int ownerOrgId) {
        this.ownerOrgId = ownerOrgId;
    }

    public void setSaveOperation(String saveOperation) {
        this.saveOperation = saveOperation;
    }

    public void setShortpath(String shortpath) {
        this.shortpath = shortpath;
    }

    public void setSwfpath(String swfpath) {
        this.swfpath = swfpath;
    }
}
