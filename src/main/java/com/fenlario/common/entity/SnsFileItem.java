/*
 * Read-only holder for a file attached to a post, reply or document. The file sits either in a
 * nested ServerFile or in the flat name, path, type and thumbnail fields.
 */
package com.fenlario.common.entity;

import java.io.Serializable;

/**
 * A file attached to a post, reply or document. Posts carry the file in snsServerFile; library
 * documents carry it in the flat fields, so readers check snsServerFile first.
 */
public class SnsFileItem implements SnsType, Serializable {

    private static final long serialVersionUID = 1L;

    private ServerFile snsServerFile;
    private String fileName;
    private String filePath;
    private String fileType;
    /**
     * Written shortPath, with a capital P, unlike ServerFile's shortpath. It holds the flat
     * thumbnail path.
     */
    private String shortPath;

    public ServerFile getSnsServerFile() {
        return snsServerFile;
    }

    public void setSnsServerFile(ServerFile snsServerFile) {
        this.snsServerFile = snsServerFile;
    }

    public String getFileName() {
        return fileName;
    }

    public String getFilePath() {
        return filePath;
    }

    public String getFileType() {
        return fileType;
    }

    public String getShortPath() {
        return shortPath;
    }
}
