/*
 * Keeps one lazily created OkHttpClient for the app, with fixed timeouts and a disk response cache
 * sized from the storage that holds the cache directory. getClient builds it on the first call,
 * creating the cache directory and computing the cache size, and then returns the same instance on
 * every later call.
 */
package com.fenlario.common.httpapi;

import android.content.Context;
import android.os.StatFs;

import com.squareup.okhttp.Cache;
import com.squareup.okhttp.OkHttpClient;

import java.io.File;
import java.util.concurrent.TimeUnit;

public class OkHttpUtil {
    /** OkHttpClient 对象 */
    private static OkHttpClient client;
    /** 缓存保存的地址 */
    static File cacheDir;

    /**
     * 根据磁盘总空间的大小来设置适当的缓存大小
     * 最大50M. 最小5M
     */
    private static long getCacheSize(File dir) {
        // This 5 MiB default is kept if StatFs rejects the path.
        long size = 5 * 1024 * 1024;
        try {

            StatFs statFs = new StatFs(dir.getAbsolutePath());
            // Casting before multiplying keeps block count times block size within long range.
            // Total space, not free space, is used; divided by 50 and clamped to 5–50 MiB, 1 GiB
            // gives about 20 MiB and 8 GiB gives 50 MiB.
            long available = (long) statFs.getBlockCount() * statFs.getBlockSize();
            size = available / 50;
        } catch (IllegalArgumentException ignored) {
        }
        return Math.max(Math.min(size, 50 * 1024 * 1024), 5 * 1024 * 1024);
    }

    /**
     * 获取 OkHttpClient 对象.
     */
    public static OkHttpClient getClient(Context context) {
        // Only the first call's context is used; later calls return the cached client unchanged.
        if (client == null) {
            client = new OkHttpClient();
            client.setConnectTimeout(15000, TimeUnit.MILLISECONDS);
            client.setReadTimeout(20000, TimeUnit.MILLISECONDS);
            client.setWriteTimeout(20000, TimeUnit.MILLISECONDS);
            cacheDir = createCacheDir(context);
            client.setCache(new Cache(cacheDir, getCacheSize(cacheDir)));

            configureClient(client);
        }
        return client;
    }

    private static void configureClient(OkHttpClient client) {
    }

    private static File createCacheDir(Context ctx) {
        // Uses the application context so that no activity is held, and places the folder under
        // the app's cache directory.
        File cacheDir = new File(ctx.getApplicationContext().getCacheDir(), "picasso-cache");
        if (!cacheDir.exists()) {
            cacheDir.mkdirs();
        }
        return cacheDir;
    }

}
