/*
 * Converts local file paths into ServerFile records, returned either as a plain list or wrapped
 * one per path in SnsFileItem entries of a Group. Both results keep the input order and hold one
 * entry per path.
 */
package com.fenlario.activity.task;

import com.fenlario.common.entity.Group;
import com.fenlario.common.entity.ServerFile;
import com.fenlario.common.entity.SnsFileItem;
import com.fenlario.common.utils.FileUtil;

import java.util.ArrayList;
import java.util.List;

public class ServerFileConvertor {
    /**
     * Name and type come from FileUtil applied to the path, and the same full path is stored as
     * both the short path and the file path.
     */
    private static ServerFile toServerFile(String path) {
        ServerFile file = new ServerFile();
        file.setOriginalFileName(FileUtil.getFileName(path));
        file.setFileType(FileUtil.getFileType(path));
        file.setShortpath(path);
        file.setFilePath(path);
        return file;
    }

    public static List<ServerFile> toServerFiles(List<String> paths) {
        List<ServerFile> files = new ArrayList<>();
        for (String path : paths) {
            ServerFile file = toServerFile(path);
            files.add(file);
        }

        return files;
    }

    /**
     * 将path转成SnsFileItem
     * 
     * @param paths 文件路径
     * @return SnsFileItem 列表
     */
    public static Group<SnsFileItem> toSnsFileItems(List<String> paths) {
        Group<SnsFileItem> items = new Group<>();
        for (String path : paths) {
            // Each path gets its own SnsFileItem holding a new ServerFile from toServerFile.
            SnsFileItem item = new SnsFileItem();
            ServerFile file = toServerFile(path);
            item.setSnsServerFile(file);
            items.add(item);
        }

        return items;
    }
}
