/*
 * Holds one stored file's paths, extension and original name. The original file and its thumbnail
 * are separate paths, so lists can load the small picture and open the full one. Setters let a
 * file also be built in code as well as parsed.
 */
package com.fenlario.common.entity;

import java.io.Serializable;

/**
 * A file stored on the file server: filePath is the original, shortpath the thumbnail of a
 * picture, fileType the extension that tells pictures from attachments.
 */
public class ServerFile implements SnsType, Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Both paths are stored exactly as the server gives them; nothing here joins them to a host.
     */
    private String filePath;
    private String fileType;
    private String originalFileName;
    private String shortpath;

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getFileType() {
        return fileType;
    }

    public void setFileType(String fileType) {
        this.fileType = fileType;
    }

    public String getOriginalFileName() {
        return originalFileName;
    }

    public void setOriginalFileName(String originalFileName) {
        this.originalFileName = originalFileName;
    }

    public String getShortpath() {
        return shortpath;
    }

    public void setShortpath(String shortpath) {
        this.shortpath = shortpath;
    }
}
