/*
 * Application object that exposes itself through a static instance set in onCreate. In
 * checkMainProcess it builds the OkHttp client, installs a Picasso singleton backed by
 * ImageDownloader, and queues a background load of Global's preferences and cached database data
 * on a low-priority pool.
 */
package com.fenlario;

import android.graphics.Bitmap;

import com.fenlario.common.entity.ImageInfo;
import com.fenlario.common.httpapi.HttpApi;
import com.fenlario.common.httpapi.OkHttpUtil;
import com.fenlario.common.utils.SmileyAtReplyParser;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.picasso.Picasso;
import com.valvanor.ccplus.BaseApplication;
import com.valvanor.ccplus.imageloader.ImageDownloader;
import com.valvanor.ccplus.publish.PublishTopicDB;

import java.util.LinkedHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class TApplication extends BaseApplication {

    public static int startFlag;
    public static int launchCount;
    public static TApplication instance;
    public static String currentUserName;

    public ExecutorService executor = Executors.newCachedThreadPool();
    /**
     * Created by a field initializer at construction, so the idle pool already exists when
     * checkMainProcess queues the data load.
     */
    public ExecutorService idleExecutor = createIdleExecutor();

    public ImageDownloader imageDownloader;

    private boolean initialized;

    public static LinkedHashMap<String, ImageInfo> imageInfoCache = new LinkedHashMap<String, ImageInfo>();

    public OkHttpClient okHttpClient;

    public static TApplication getInstance() {
        return instance;
    }


    /**
     * RGB_565 stores no alpha and uses half the memory of ARGB_8888 per pixel.
     * Picasso.setSingletonInstance throws if a singleton already exists, so this has to run before
     * anything else obtains Picasso.
     */
    private void initPicasso() {
        Picasso.Builder builder = new Picasso.Builder(this);
        imageDownloader = new ImageDownloader(this);
        builder.defaultBitmapConfig(Bitmap.Config.RGB_565);
        builder.downloader(imageDownloader);
        Picasso.setSingletonInstance(builder.build());
    }

    /**
     * Runs in order: preferences, then the database caches, then markInterrupted. Because this
     * runs off the calling thread, Global fields can still hold their defaults if they are read
     * before the task finishes.
     */
    private void initGlobalData() {
        idleExecutor.execute(new Runnable() {
            @Override
            public void run() {
                Global.loadPreferences(getApplicationContext());
                Global.loadCachedData();

                PublishTopicDB.markInterrupted();
            }
        });
    }

    @Override
    public void checkMainProcess() {
        super.checkMainProcess();

        okHttpClient = OkHttpUtil.getClient(this);

        initPicasso();

        startFlag = 0;
        initialized = false;
        SmileyAtReplyParser.setContext(this);

        initGlobalData();

    }

    public void setInitialized(boolean initialized) {
        this.initialized = initialized;
    }


    /**
     * The priority is set inside the wrapped runnable because setThreadPriority applies to the
     * calling thread; calling it in newThread would change the thread that asked the pool for a
     * new thread. Every thread gets the same name.
     */
    ExecutorService createIdleExecutor() {
        return Executors.newCachedThreadPool(new ThreadFactory() {
            @Override
            public Thread newThread(final Runnable r) {
                Runnable wrappedRunnable = new Runnable() {
                    @Override
                    public void run() {
                        android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
                        r.run();
                    }
                };
                return new Thread(wrappedRunnable, "ccplus-IDLE");
            }
        });
    }

    public HttpApi getHttpApi() {
        return HttpApi.getInstance(this);
    }

    /**
     * The instance is set after super.onCreate, so getInstance returns null until then.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

}
