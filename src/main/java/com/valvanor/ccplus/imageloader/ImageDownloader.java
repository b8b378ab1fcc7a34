/*
 * Implements Picasso's Downloader on an OkUrlFactory built from the client in CCApp, so image
 * requests run through openConnection, which sets connect and read timeouts, and then load, which
 * rejects error statuses and reports whether the body came from the HTTP cache. The saveToPictures
 * overloads pass work to a caller-supplied Executor. On that thread saveImage calls load, copies
 * the stream into a file, optionally has the media scanner index it, and posts the listener
 * callback to the main looper. getOriginalFile maps a URL to a file name under the directory
 * created in the constructor, and shutdown closes the client's cache.
 */
package com.valvanor.ccplus.imageloader;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Handler;
import android.os.StatFs;

import com.squareup.okhttp.Cache;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.OkUrlFactory;
import com.squareup.okhttp.internal.Util;
import com.squareup.picasso.Downloader;
import com.squareup.picasso.NetworkPolicy;
import com.valvanor.ccplus.CCApp;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.concurrent.Executor;

import timber.log.Timber;

public class ImageDownloader implements Downloader{

    /**
      * X-Android-Response-Source: CACHE 200
      */
     static final String RESPONSE_SOURCE_ANDROID = "X-Android-Response-Source";
     /**
      * OkHttp-Response-Source: CONDITIONAL_CACHE 304
      */
     static final String RESPONSE_SOURCE_OKHTTP = "OkHttp-Response-Source";
     static final int DEFAULT_CONNECT_TIMEOUT_MILLIS = 15 * 1000; // 15s
     static final int DEFAULT_READ_TIMEOUT_MILLIS = 20 * 1000; // 20s
     static final int DEFAULT_WRITE_TIMEOUT_MILLIS = 20 * 1000; // 20s

     /**
      * Subdirectory name under the application context's cache directory, resolved by
      * createDefaultCacheDir.
      */
     private static final String PICASSO_CACHE = "picasso-cache";
     private static final int MIN_DISK_CACHE_SIZE = 5 * 1024 * 1024; // 5MB
     private static final int MAX_DISK_CACHE_SIZE = 50 * 1024 * 1024; // 50MB

     private final OkUrlFactory urlFactory;
     File cacheDir;
     private Context mContext;

     /**
      * Takes 2% of the volume holding dir and clamps it to 5–50 MB. A 100 MB volume gives 2 MB,
      * raised to 5 MB, and a 64 GB volume gives about 1.3 GB, capped at 50 MB. If StatFs throws
      * IllegalArgumentException, the initial 5 MB is returned.
      */
     private long calculateDiskCacheSize(File dir) {
             long size = MIN_DISK_CACHE_SIZE;
             try {
                 StatFs statFs = new StatFs(dir.getAbsolutePath());
                 // The count is cast to long so that the product is computed in long and does not
                 // overflow int on volumes over 2 GB.
                 long available = statFs.getBlockSize() * ((long) statFs.getBlockCount());
                 // Target 2% of the total space.
                 size = available / 50;
             } catch (IllegalArgumentException ignored) {
             }
             // Bound inside min/max size for disk cache.
             return Math.max(Math.min(size, MAX_DISK_CACHE_SIZE), MIN_DISK_CACHE_SIZE);
         }
     /**
      * Creates the directory and any missing parents when it does not exist yet; the File is
      * returned either way.
      */
     private File createDefaultCacheDir(Context context) {
             File cache = new File(context.getApplicationContext().getCacheDir(), PICASSO_CACHE);
             if (!cache.exists()) {
                 //noinspection ResultOfMethodCallIgnored
                 cache.mkdirs();
             }
             return cache;
         }
     /**
      * The Context is kept for the media scanner and the main-looper Handler in saveImage. If
      * creating the directory throws, the exception is printed and cacheDir stays null.
      */
     public ImageDownloader(Context context) {
            mContext = context;
            // The factory wraps the application's shared OkHttpClient, so its HTTP cache is the
            // one load reads and shutdown closes.
            this.urlFactory = new OkUrlFactory(CCApp.getInstance().okHttpClient);
            try {
                this.cacheDir = createDefaultCacheDir(context);
            } catch (Exception e) {
                e.printStackTrace();
            }
     }

     /**
      * Only a first word of CACHE, or CONDITIONAL_CACHE followed by 304, counts as cached. For
      * example "CONDITIONAL_CACHE 200" splits to ["CONDITIONAL_CACHE", "200"] and gives false.
      * Null, one-word or non-numeric values also give false.
      */
     static boolean parseResponseSourceHeader(String header) {
             if (header == null) {
                 return false;
             }
             // A limit of 2 keeps everything after the first space in parts[1].
             String[] parts = header.split(" ", 2);
             if ("CACHE".equals(parts[0])) {
                 return true;
             }
             if (parts.length == 1) {
                 return false;
             }
             try {
                 return "CONDITIONAL_CACHE".equals(parts[0]) && Integer.parseInt(parts[1]) == 304;
             } catch (NumberFormatException e) {
                 return false;
             }
         }

     protected OkHttpClient getClient() {
            return urlFactory.client();
        }
     /**
      * The name is the MD5 hex of the full URL plus ".1", so the same URL always yields the same
      * file. Whether the file exists is not checked.
      */
     public File getOriginalFile(String fileUrl)  {

        String key = Util.md5Hex(fileUrl);
        Timber.d("image key: " + key);

        String name = key + ".1";
        Timber.d("image name: " + name);

        return new File(cacheDir, name);
    }
     /**
      * Runs on the main thread. newUri is the scanner's result when a scan was requested, and null
      * otherwise.
      */
     public interface OnPictureSavedListener {
       void onPictureSaved(String path, Uri newUri);
     }
     /**
      * Creates the parent directories, then copies the body in 1 KB chunks. Any exception,
      * including a ResponseException from load for an error status, is printed and the listener is
      * not called.
      */
     private void saveImage(Uri uri, String path, final OnPictureSavedListener listener, boolean scannerNotify) {
        try {
                File picture = new File(path);
                picture.getParentFile().mkdirs();

                // Policy 0 sets no NetworkPolicy flags, so the request may use the network or the
                // cache.
                InputStream in = load(uri, 0).getInputStream();
                FileOutputStream out = new FileOutputStream(picture);

                byte[] buffer = new byte[1024];
                int len = 0;
                while ( (len = in.read(buffer)) != -1 ){
                    out.write(buffer, 0, len);
                }
                in.close();
                out.close();

                if (scannerNotify) {
                    // The scanner callback re-posts to the main looper so the listener always runs
                    // there, and it receives the scanner's path and Uri.
                    MediaScannerConnection.scanFile(
                        mContext, new String[]{ picture.toString() }, null,
                        new MediaScannerConnection.OnScanCompletedListener() {

                            @Override
                            public void onScanCompleted(final String path, final Uri uri) {
                                if (listener != null) {
                                    new Handler(mContext.getMainLooper())
                                    .post(new Runnable() {

                                        @Override
                                        public void run() {
                                            listener.onPictureSaved(path, uri);
                                        }
                                    });
                                }
                            }
                        }
                    );
                } else if (listener != null) {
                    // Without a scan, the listener still gets a main-thread call, with the
                    // original path and a null Uri.
                    new Handler(mContext.getMainLooper())
                    .post(new Runnable() {

                        @Override
                        public void run() {
                            listener.onPictureSaved(path, null);
                        }
                    });
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
     }

    /**
     * setUseCaches(true) lets the shared client answer from its HTTP cache.
     */
    @Override
    public Response load(Uri uri, int networkPolicy) throws IOException {
            HttpURLConnection connection = openConnection(uri);
            connection.setUseCaches(true);
            // For offline-only requests, only-if-cached with max-age Integer.MAX_VALUE accepts a
            // stored response of any age.
            if (NetworkPolicy.isOfflineOnly(networkPolicy)) {
                connection.setRequestProperty("Cache-Control", "only-if-cached,max-age=" + Integer.MAX_VALUE);
            }

            int responseCode = connection.getResponseCode();
            // Any status of 300 or more disconnects before the throw, so no body is read. The
            // exception carries the policy and the code.
            if (responseCode >= 300) {
                connection.disconnect();
                throw new ResponseException(responseCode + " " + connection.getResponseMessage(), networkPolicy, responseCode);
            }
            // The OkHttp header takes precedence and the Android header is the fallback. If
            // neither is present, fromCache is false.
            String responseSource = connection.getHeaderField(RESPONSE_SOURCE_OKHTTP);
            if (responseSource == null) {
              responseSource = connection.getHeaderField(RESPONSE_SOURCE_ANDROID);
            }

            // A missing or unparsable Content-Length becomes -1, which is passed on as an unknown
            // length.
            long contentLength = connection.getHeaderFieldInt("Content-Length", -1);
            boolean fromCache = parseResponseSourceHeader(responseSource);

            // The stream stays open, and the caller must consume and close it.
            return new Response(connection.getInputStream(), fromCache, contentLength);
    }

    /**
     * The Uri's string form goes through java.net.URL, which throws MalformedURLException for
     * schemes it does not know. The write timeout constant is not applied here.
     */
    protected HttpURLConnection openConnection(Uri path) throws MalformedURLException {
          HttpURLConnection connection = urlFactory.open(new URL(path.toString()));
          connection.setConnectTimeout(DEFAULT_CONNECT_TIMEOUT_MILLIS);
          connection.setReadTimeout(DEFAULT_READ_TIMEOUT_MILLIS);

          return connection;
    }
    /**
     * Always requests a media scan. When run is null nothing happens, and a rejected task is
     * caught and printed.
     */
    public void saveToPictures(Executor run, final Uri uri, final String path, final OnPictureSavedListener listener) {
        if (run != null) {
            try {
                run.execute(new Runnable() {

                    @Override
                    public void run() {
                        saveImage(uri, path, listener, true);
                    }

                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * Same as the overload above, but the caller chooses whether to scan.
     */
    public void saveToPictures(Executor run, final Uri uri, final String path, final OnPictureSavedListener listener, final boolean scannerNotify) {
        if (run != null) {
            try {
                run.execute(new Runnable() {

                    @Override
                    public void run() {
                        saveImage(uri, path, listener, scannerNotify);
                    }

                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * Parses the string with Uri.parse and delegates to the scanning overload.
     */
    public void saveToPictures(Executor run, final String uriString, final String path, final OnPictureSavedListener listener) {
        saveToPictures(run, Uri.parse(uriString), path, listener);
    }
    @Override
    public void shutdown() {
        // This cache belongs to the client shared through CCApp, so closing it here closes it for
        // that client. Close errors are ignored.
        Cache cache = urlFactory.client().getCache();
        if (cache != null) {
            try {
                cache.close();
            } catch (IOException ignored) {
            }
        }
    }

}
