/*
 * Configures the WebView settings from the Tencent SDK and clears the data that such WebViews
 * leave behind. configureWebView points database, geolocation and app-cache storage at the app's
 * private "database" and "cache" directories, and clearWebViewData deletes those same directories.
 * The two must keep using the same paths. deleteFileRecursively does the file deletion for
 * clearing.
 */
package com.valvanor.ccplus.utils;

import android.util.Log;

import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.valvanor.ccplus.CCApp;

import java.io.File;

import timber.log.Timber;

public class WebViewUtil {

    public static void clearWebViewData() {
        try {
            // deleteDatabase removes each named database in the app's database directory, and the
            // -shm and -wal files are its write-ahead-log companions. Any exception is only
            // printed, so the directory cleanup below still runs.
            CCApp.getAppContext().deleteDatabase("webview.db");
            CCApp.getAppContext().deleteDatabase("webview.db-shm");
            CCApp.getAppContext().deleteDatabase("webview.db-wal");
            CCApp.getAppContext().deleteDatabase("webviewCache.db");
            CCApp.getAppContext().deleteDatabase("webviewCache.db-shm");
            CCApp.getAppContext().deleteDatabase("webviewCache.db-wal");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // getDir with mode 0 (MODE_PRIVATE) returns the private "app_database" and "app_cache"
        // directories, creating them if absent. These are the exact paths configureWebView hands
        // to the WebView.
        String db_path = CCApp.getAppContext().getDir("database", 0).getPath();
        File db_file = new File(db_path);

        String cache_path = CCApp.getAppContext().getApplicationContext().
                getDir("cache", 0).getPath();
        File cache_file = new File(cache_path);

        File webviewCacheDir = new File(CCApp.getAppContext().getCacheDir()
                .getAbsolutePath() + "/webviewCache");

        deleteFileRecursively(db_file);
        deleteFileRecursively(cache_file);
        deleteFileRecursively(webviewCacheDir);
    }

    public static void configureWebView(WebView webView) {
        WebSettings webSettings = webView.getSettings();

        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);

        webSettings.setSaveFormData(false);
        webSettings.setSavePassword(false);

        // Database and geolocation data share one directory, which clearWebViewData later removes
        // as a whole.
        String db_path = CCApp.getAppContext().getDir("database", 0).getPath();
        webSettings.setDatabaseEnabled(true);
        webSettings.setDatabasePath(db_path);
        webSettings.setDomStorageEnabled(true);

        webSettings.setGeolocationEnabled(true);
        webSettings.setGeolocationDatabasePath(db_path);

        // The app cache is capped at 5 * 1024 * 1024 = 5,242,880 bytes.
        webSettings.setAppCacheMaxSize(5 * 1024 * 1024);
        String cache_path = CCApp.getAppContext().getApplicationContext().
                getDir("cache", 0).getPath();
        webSettings.setAppCachePath(cache_path);
        webSettings.setAppCacheEnabled(true);

        webSettings.setAllowFileAccess(true);
        webSettings.setAllowUniversalAccessFromFileURLs(false);
        webSettings.setAllowFileAccessFromFileURLs(false);

        // LOAD_DEFAULT
        webSettings.setCacheMode(-1);

        // Appends " ccplus/" and the app's version name to the default user agent, so served pages
        // can recognise requests from this app.
        String ua = webSettings.getUserAgentString() + " ccplus/" + CCApp.getVersionName(CCApp.getAppContext());
        webSettings.setUserAgentString(ua);
        Timber.d(webSettings.getUserAgentString());
    }

    /**
     * Null is ignored, and a path that does not exist is only logged. A directory's children are
     * deleted depth-first before the directory itself, because delete() on a non-empty directory
     * fails. Failed deletions are not reported.
     */
    public static void deleteFileRecursively(File root) {
        if (null != root) {
            Log.i("WebViewUtil", "delete file path="
                    + root.getAbsolutePath());
            if (root.exists()) {
                if (root.isFile()) {
                    root.delete();
                } else if (root.isDirectory()) {
                    File afiles[] = root.listFiles();
                    for (int i = 0; i < afiles.length; i++) {
                        deleteFileRecursively(afiles[i]);
                    }
                }
                root.delete();
            } else {
                Log.e("WebViewUtil",
                        "delete file no exists " + root.getAbsolutePath());
            }
        }
    }
}
