/*
 * Binds lists of server or SNS file entries to picture grids and attachment lists, and routes
 * clicks either to the photo browser or to an HTTP download. collectUrls and toAttachGroup
 * normalize each item the same way, so adapters and click handlers index items in the same order.
 * Attachment clicks use the row's progress bar as shared state: its tag is read as the local path
 * of a finished download, and its progress shows whether a download has begun. Completion is
 * handled by a listener set on the passed loader, which opens the file named by the tag.
 */
package com.fenlario.common.utils;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.fenlario.Global;
import com.fenlario.activity.commonadapter.AttachAdapter;
import com.fenlario.activity.commonadapter.PictureAdapter;
import com.fenlario.common.entity.Attach;
import com.fenlario.common.entity.Group;
import com.fenlario.common.entity.ServerFile;
import com.fenlario.common.entity.SnsFileItem;
import com.fenlario.common.ui.photo.PhotoBrowseActivity;
import com.valvanor.ccplus.R;

import java.util.ArrayList;
import java.util.List;

public class PicHelper {

    /**
     * index selects the starting picture; urls and originalUrls are parallel arrays sent as the
     * thumbnails and originals extras.
     */
    public static void openPhotoBrowser(Context context, int index, String[] urls, String[] originalUrls) {
        Intent intent = new Intent(context, PhotoBrowseActivity.class);
        intent.putExtra("position", index);
        intent.putExtra("thumbnails", urls);
        intent.putExtra("originals", originalUrls);
        context.startActivity(intent);
    }

    public static <T> void bindPictureGrid(final Context context, GridView grid, int maxNumColumns, List<T> picList) {
        // urls[0] holds thumbnails and urls[1] originals, so a clicked grid position addresses the
        // same picture in both arrays.
        final String[][] urls = collectUrls(picList);
        PictureAdapter adapter = new PictureAdapter(context, maxNumColumns, urls[0]/* small pics url */);
        grid.setAdapter(adapter);

        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                openPhotoBrowser(context, position, urls[0], urls[1]);
            }
        });
    }

    public static <T> void bindAttachList(final Context context, ListView list, final HttpFileLoader httpFileLoader, List<T> attachList) {
        // The group is final so the click listener can look up the attachment by the row position
        // the adapter shows.
        final Group<Attach> group = toAttachGroup(attachList);
        AttachAdapter adapter = new AttachAdapter(context);
        list.setAdapter(adapter);
        adapter.setGroup(group);

        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.progressbar_attach);
                // The progress bar is made visible before the click is handled, even when the file
                // only needs to be opened.
                progressBar.setVisibility(View.VISIBLE);
                Attach attach = group.get(position);
                handleAttachClick(context, attach, progressBar, httpFileLoader);
            }
        });

        // bind a FileLoader.OnLoadCompleteListener to httpFileLoader if needed
        if (httpFileLoader != null) {
            httpFileLoader.setOnLoadCompleteListener(new FileLoader.OnLoadCompleteListener() {
                @Override
                public void onLoadComplete(ProgressBar progressBar) {
                    Object o = progressBar.getTag();
                    // The tag is cast to String, so whatever completes the load must have stored
                    // the local path there.
                    AttachHelper.openAttach(context.getApplicationContext(), (String) o);
                }
            });
        }
    }


    /**
     * Splits a comma-separated list of relative paths and prefixes each with the file server base,
     * e.g. "a.jpg,b.jpg" gives two full URLs; null or empty input gives an empty array.
     */
    public static String[] toFullUrls(String urlsStr) {
        String urls[];
        if (TextUtils.isEmpty(urlsStr)) {
            urls = new String[0];
        } else {
            urls = urlsStr.split(",");
            for (int i = 0; i < urls.length; i++) {
                urls[i] = Global.getBaseFileServer() + urls[i];
            }
        }
        return urls;
    }

    public static <T> String[][] collectUrls(List<T> pics) {
        List<String> urlsInList, originalUrlsInList;
        urlsInList = new ArrayList<>();
        originalUrlsInList = new ArrayList<>();
        // Items of other types are skipped, so the result can be shorter than pics.
        for (T o : pics) {
            ServerFile serverFile = null;
            SnsFileItem snsFileItem = null;
            if (o instanceof ServerFile) {
                serverFile = (ServerFile) o;
            } else if (o instanceof SnsFileItem) {
                SnsFileItem photo = (SnsFileItem) o;
                // An SNS item with an attached ServerFile is treated as that ServerFile; the
                // item's own paths are used only when there is none.
                ServerFile snsServerFile = photo.getSnsServerFile();
                if (snsServerFile != null) {
                    serverFile = snsServerFile;
                } else {
                    snsFileItem = photo;
                }
            }

            if (serverFile != null || snsFileItem != null) {
                if (serverFile != null) {
                    urlsInList.add(Global.getBaseFileServer() + serverFile.getShortpath());
                    originalUrlsInList.add(Global.getBaseFileServer() + serverFile.getFilePath());
                } else if (snsFileItem != null) {
                    urlsInList.add(Global.getBaseFileServer() + snsFileItem.getShortPath());
                    originalUrlsInList.add(Global.getBaseFileServer() + snsFileItem.getFilePath());
                }
            }
        }
        // The zero-length arrays only tell toArray the element type; it allocates arrays of the
        // right size.
        String[] urls = new String[0];
        String[] originalUrls = new String[0];
        return new String[][]{urlsInList.toArray(urls), originalUrlsInList.toArray(originalUrls)};
    }

    /**
     * Builds one Attach per usable item, taking the type from the file path and the display name
     * from the original or item file name, with the same ServerFile-first rule as collectUrls.
     */
    public static <T> Group<Attach> toAttachGroup(List<T> attachs) {
        Group<Attach> group = new Group<>();
        for (T o : attachs) {
            ServerFile serverFile = null;
            SnsFileItem snsFileItem = null;
            if (o instanceof ServerFile) {
                serverFile = (ServerFile) o;
            } else if (o instanceof SnsFileItem) {
                SnsFileItem photo = (SnsFileItem) o;
                ServerFile snsServerFile = photo.getSnsServerFile();
                if (snsServerFile != null) {
                    serverFile = snsServerFile;
                } else {
                    snsFileItem = photo;
                }
            }

            if (serverFile != null || snsFileItem != null) {
                if (serverFile != null) {
                    int attachType = AttachHelper.getAttachType(serverFile.getFilePath());
                    Attach attach = new Attach(null, attachType, serverFile.getOriginalFileName(), serverFile.getFilePath(), null);
                    group.add(attach);
                } else if (snsFileItem != null) {
                    int attachType = AttachHelper.getAttachType(snsFileItem.getFilePath());
                    Attach attach = new Attach(null, attachType, snsFileItem.getFileName(), snsFileItem.getFilePath(), null);
                    group.add(attach);
                }
            }
        }
        return group;
    }

    private static void handleAttachClick(Context context, Attach attach, ProgressBar progressBar, HttpFileLoader httpFileLoader) {
        Object object = progressBar.getTag();
        // A download starts only when the tag is null and progress is 0; a null tag with nonzero
        // progress makes the click do nothing, and without a loader nothing starts either.
        if (object == null) {
            if (progressBar.getProgress() == 0) {
                if (httpFileLoader != null) {
                    httpFileLoader.load(Global.getBaseFileServer() + attach.attachUrl, progressBar);
                }
            }
        } else {
            String localPath = (String) object;
            AttachHelper.openAttach(context, localPath);
        }
    }
}
