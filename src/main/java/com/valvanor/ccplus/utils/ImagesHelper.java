/*
 * Reads every image in the external MediaStore, newest first, drops unusable ones and groups the
 * rest into album buckets. getInstance hands out one lazily created helper. getImageBuckets loads
 * on first use or when asked to reload and returns a new list of the buckets, while getImageList
 * returns the shared image list itself. The list and bucket map are static, and reset empties them
 * before each load, so a reload replaces the data rather than appending to it.
 */
package com.valvanor.ccplus.utils;

import android.content.ContentResolver;
import android.database.Cursor;
import android.provider.MediaStore;
import android.util.Log;

import com.valvanor.ccplus.CCApp;
import com.valvanor.ccplus.model.ImageBucket;
import com.valvanor.ccplus.model.ImageInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

// 这个是单例模式的加载最新的图片的相关操作，
public class ImagesHelper {
    private static ImagesHelper instance;
    private static ArrayList<ImageInfo> imageList = new ArrayList<>();
    /**
     * Keyed by BUCKET_ID; a bucket is created when the first image with that id is met, so each
     * album appears once.
     */
    private static HashMap<String, ImageBucket> bucketMap = new HashMap<>();
    // 获取到整个的相册的数据量
    public int imageCount;
    //全局的内容解析器
    private ContentResolver contentResolver;
    /**
     * True only after the whole cursor was read without an exception; while it is false,
     * getImageBuckets loads again.
     */
    boolean loaded = false;

    private ImagesHelper() {
    }

    public static ImagesHelper getInstance() {
        if (instance == null) {
            instance = new ImagesHelper();
        }
        return instance;
    }

    private void loadImages() {
        long start = System.currentTimeMillis();
        contentResolver = CCApp.getInstance().getContentResolver();
        //先默认的重置一下
        reset();

        String columns[] = new String[]{MediaStore.Images.Media._ID,
                MediaStore.Images.Media.BUCKET_ID, MediaStore.Images.Media.PICASA_ID,
                MediaStore.Images.Media.DATA, MediaStore.Images.Media.DISPLAY_NAME,
                MediaStore.Images.Media.TITLE, MediaStore.Images.Media.SIZE,
                MediaStore.Images.Media.BUCKET_DISPLAY_NAME, MediaStore.Images.Media.DATE_MODIFIED,
                MediaStore.Images.Media.DATE_ADDED};

        // Rows are appended in cursor order, so sorting by DATE_ADDED descending makes imageList
        // and each bucket's images run newest first.
        Cursor cursor = contentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns,
                null, null,
                MediaStore.Images.Media.DATE_ADDED + " desc");


        if (cursor != null) {
            try {
                // The raw row count, taken before filtering, so it can exceed imageList.size()
                // when rows are skipped.
                imageCount = cursor.getCount();
                while (cursor.moveToNext()) {
                    //获取图片的路径
                    String path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
                    File file = new File(path);
                    // The two app paths are matched as substrings anywhere in the full path.
                    if (!file.exists() || file.length() <= 0 || path.contains("ccplus/temp") || path.contains("ccplus/uppic")) {
                        //如果不存在，或者文件的长度不大于0，或者是本应用生成的文件，都不显示
                        continue;
                    }

                    String _id = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID));
                    String name = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DISPLAY_NAME));
                    String title = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.TITLE));
                    String size = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.SIZE));
                    String bucketName = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_DISPLAY_NAME));
                    String bucketId = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_ID));
                    String picasaId = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.PICASA_ID));
                    String dateModified = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATE_MODIFIED));
                    String dateAdded = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATE_ADDED));

                    //得到图片的相册文件夹
                    ImageBucket bucket = bucketMap.get(bucketId);
                    if (bucket == null) {
                        //表明是一个新的文件夹
                        bucket = new ImageBucket();
                        bucketMap.put(bucketId, bucket);
                        bucket.bucketId = bucketId;
                        bucket.bucketName = bucketName;
                    }
                    ImageInfo imageItem = new ImageInfo(_id, path, name, title, size, bucketName, bucketId, picasaId, dateModified, dateAdded);

                    // The same id and path already went to the constructor; they are assigned
                    // again here.
                    imageItem._id = _id;
                    imageItem._data = path;
                    bucket.addImage(imageItem);
                    imageList.add(imageItem);
                }
                loaded = true;
            } catch (Exception e) {
                e.printStackTrace();
                loaded = false;
            } finally {
                cursor.close();
            }
        }

        Log.d("ImagesHelper", "get data use time: " + (System.currentTimeMillis() - start) + " ms");
    }

    public ArrayList<ImageBucket> getImageBuckets(boolean reloaded) {
        if (reloaded || !loaded) {
            loadImages();
        }
        // A new list on each call, in HashMap iteration order, so bucket order does not follow
        // dates.
        ArrayList<ImageBucket> imageBuckets = new ArrayList<>();
        imageBuckets.addAll(bucketMap.values());
        return imageBuckets;
    }

    public ArrayList<ImageInfo> getImageList() {
        // The live static list: the next load clears and refills this same object.
        return imageList;
    }

    public void reset() {
        loaded = false;
        imageList.clear();
        bucketMap.clear();
    }
}
