/*
 * Attachment rows are built from two parallel comma-separated strings, with each path's extension
 * choosing the row icon. Opening a local file starts an ACTION_VIEW activity whose type
 * MimeTypeMap derives from the same extension. Several public methods are plain aliases that
 * return or do exactly what parseAttaches or openFile does.
 */
package com.fenlario.common.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import com.fenlario.common.entity.Attach;
import com.fenlario.common.entity.Group;
import com.valvanor.ccplus.R;

import java.io.File;
import java.util.Locale;

/**
 * Attachment lists and opening downloaded attachments with another app.
 */
public class AttachHelper {

    /**
     * The icon of an attachment row, chosen by the extension of its path, e.g. "a/b.docx" gives
     * the Word icon.
     */
    public static int getAttachType(String path) {
        // The comparison uses the lower-cased extension, so "B.DOCX" also matches. A path without
        // an extension falls through to the generic icon.
        String ext = getExtension(path);
        if (ext.equals("doc") || ext.equals("docx") || ext.equals("wps")) {
            return R.drawable.ic_attach_doc;
        } else if (ext.equals("xls") || ext.equals("xlsx") || ext.equals("et")) {
            return R.drawable.ic_attach_xls;
        } else if (ext.equals("ppt") || ext.equals("pptx") || ext.equals("dps")) {
            return R.drawable.ic_attach_ppt;
        } else if (ext.equals("pdf")) {
            return R.drawable.ic_attach_pdf;
        } else if (ext.equals("jpg") || ext.equals("jpeg") || ext.equals("png") || ext.equals("gif")
                || ext.equals("bmp")) {
            return R.drawable.ic_attach_pic;
        }
        return R.drawable.ic_attach_other;
    }

    /**
     * Pairs comma-separated server paths with comma-separated display names by position, e.g.
     * ("f/a.doc,f/b.pdf", "a.doc,b.pdf") gives two attachments. A missing name falls back to the
     * file name of the path; an empty path string gives an empty group.
     */
    public static Group<Attach> parseAttaches(String paths, String names) {
        Group<Attach> group = new Group<Attach>();
        if (TextUtils.isEmpty(paths)) {
            return group;
        }
        // split drops trailing empty pieces, so "a.doc,b.pdf," gives two paths.
        String[] pathArray = paths.split(",");
        String[] nameArray = names == null ? new String[0] : names.split(",");
        for (int i = 0; i < pathArray.length; i++) {
            String path = pathArray[i];
            // An empty piece from ",," is skipped but the index still advances, so names stay
            // matched by position: "a.doc,,b.pdf" with "x,y,z" pairs b.pdf with z.
            if (TextUtils.isEmpty(path)) {
                continue;
            }
            // When there are fewer names than paths, or a name is empty, the file name from the
            // path is used.
            String name = i < nameArray.length && !TextUtils.isEmpty(nameArray[i])
                    ? nameArray[i] : FileUtil.getFileName(path);
            // Only the icon, name and path are passed; the remaining constructor arguments are
            // null.
            group.add(new Attach(null, getAttachType(path), name, path, null));
        }
        return group;
    }

    /**
     * This method and the next two return exactly what parseAttaches returns for the same
     * arguments.
     */
    public static Group<Attach> buildAttachGroup(String paths, String names) {
        return parseAttaches(paths, names);
    }

    public static Group<Attach> toAttachGroup(String paths, String names) {
        return parseAttaches(paths, names);
    }

    public static Group<Attach> parseAttachGroup(String paths, String names) {
        return parseAttaches(paths, names);
    }

    /**
     * Opens a downloaded file in an app that views its type. A missing file or no such app shows
     * a toast instead.
     */
    public static void openFile(Context context, String localPath) {
        // The existence check comes first, so a missing download shows the load-failed toast
        // instead of opening a viewer.
        if (!FileUtil.isFileExists(localPath)) {
            CustomToast.show(context, R.string.attach_load_failed);
            return;
        }
        File file = new File(localPath);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // startActivity is called on any Context, and a context that is not an activity can only
        // start an activity in a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setDataAndType(Uri.fromFile(file), getMimeType(localPath));
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // With no matching app, startActivity throws ActivityNotFoundException, which becomes
            // a toast instead of a crash.
            CustomToast.show(context, R.string.attach_no_app);
        }
    }

    /**
     * This method and the next two do exactly what openFile does.
     */
    public static void openAttach(Context context, String localPath) {
        openFile(context, localPath);
    }

    public static void open(Context context, String localPath) {
        openFile(context, localPath);
    }

    public static void openLocalFile(Context context, String localPath) {
        openFile(context, localPath);
    }

    private static String getMimeType(String path) {
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(getExtension(path));
        return type == null ? "*/*" : type;
    }

    /**
     * Lower-case extension without the dot, "" when there is none.
     */
    private static String getExtension(String path) {
        String type = FileUtil.getFileType(path);
        return type.length() > 0 ? type.substring(1).toLowerCase(Locale.US) : "";
    }
}
