/*
 * Shared static paths, tag patterns and process-wide flags; the paths are computed once from
 * external storage when the class first loads.
 */
package com.valvanor.ccplus;

import android.os.Environment;

import java.io.File;
import java.util.regex.Pattern;

public class Constants {
    public static final String storageRoot = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator;
    public static final String tempDir = storageRoot + "ccplus" + File.separator + "temp" + File.separator;
    public static final String imageDir = storageRoot + "ccplus" + File.separator + "image" + File.separator;
    /**
     * Matches a #…# tag whose body is only printable ASCII or CJK ideographs with no '#', e.g.
     * "#标签#" in "see #标签# now"; tagPattern accepts any non-# body.
     */
    public static final Pattern cjkTagPattern = Pattern.compile("#[\\p{Print}\\p{InCJKUnifiedIdeographs}&&[^#]]+#");
    public static final Pattern tagPattern = Pattern.compile("#[[^#]]+#");
    public static String cachedPath;
    public static boolean debugEnabled;
}
