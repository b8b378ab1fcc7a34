/*
 * Builds the folder paths as static strings once, when the class is first used, under a ccplus
 * folder of Constants.storageRoot. Nothing here creates the folders, so code that writes into them
 * must make them first.
 */
package com.fenlario.common.utils;

import com.valvanor.ccplus.Constants;

import java.io.File;

/**
 * Folders on external storage for downloaded files and cached images. Each path ends with a
 * separator, so a file name can be appended directly.
 */
public class CacheUtil {

    private static final String rootDir = Constants.storageRoot + "ccplus" + File.separator;

    /**
     * Scaled copies of images before they are uploaded.
     */
    public static String cacheDir = rootDir + "cache" + File.separator;

    /**
     * App packages and update files downloaded by the app centre and the updater.
     */
    public static String downloadDir = rootDir + "download" + File.separator;

    /**
     * Images picked, cropped or compressed for publishing.
     */
    public static String imageCacheDir = rootDir + "imagecache" + File.separator;
}
