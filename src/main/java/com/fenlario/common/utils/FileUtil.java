/*
 * Small checks and name helpers for local paths. The three existence methods all use isFileExists,
 * and getFileType works on the result of getFileName.
 */
package com.fenlario.common.utils;

import android.text.TextUtils;

import java.io.File;

/**
 * Checks and names for local files.
 */
public class FileUtil {

    /**
     * True when path names an existing file; a null or empty path gives false.
     */
    public static boolean isFileExists(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        File file = new File(path);
        // A directory at the path gives false; only regular files count.
        return file.exists() && file.isFile();
    }

    public static boolean isFileExist(String path) {
        return isFileExists(path);
    }

    public static boolean fileExists(String path) {
        return isFileExists(path);
    }

    /**
     * Creates the folder and any missing parents; true when it exists afterwards.
     */
    public static boolean makeDirs(String dirPath) {
        if (TextUtils.isEmpty(dirPath)) {
            return false;
        }
        File dir = new File(dirPath);
        // An existing folder gives true without calling mkdirs; a regular file at the path gives
        // false.
        return dir.isDirectory() || dir.mkdirs();
    }

    /**
     * The last path segment, e.g. "/a/b/c.jpg" gives "c.jpg".
     */
    public static String getFileName(String path) {
        if (path == null) {
            return "";
        }
        // With no separator, lastIndexOf gives -1, so the whole string is returned; a path ending
        // in a separator gives an empty name.
        return path.substring(path.lastIndexOf(File.separatorChar) + 1);
    }

    /**
     * The extension of the file name with its dot, e.g. "/a/b/c.jpg" gives ".jpg"; "" without one.
     */
    public static String getFileType(String path) {
        String name = getFileName(path);
        // Searching only the name keeps a dot in a folder, e.g. "/a.b/c", from counting as an
        // extension; ".hidden" gives the whole name.
        int index = name.lastIndexOf('.');
        if (index == -1) {
            return "";
        }
        return name.substring(index);
    }
}
